/*
 * Holds two values side by side, fixed at construction; either may be null, and the getters return
 * them unchanged.
 */
package com.github.selvarel.springboot.faster.function;

/**
 * Two values carried together.
 */
public class Tuple2<T1, T2> {

    private final T1 first;

    private final T2 second;

    public Tuple2(T1 first, T2 second) {
        this.first = first;
        this.second = second;
    }

    public T1 getFirst() {
        return first;
    }

    public T2 getSecond() {
        return second;
    }
}
