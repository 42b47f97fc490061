package com.github.selvarel.springboot.faster.jackson.converter;

import java.util.function.Function;

public interface JsonConverterFactory {

    /**
     * A null key means the lookup key is built from the class and method name.
     */
    default void register(Class<?> clazz, String method) {
        register(null, clazz, method);
    }

    void register(String key, Class<?> clazz, String method);

    /**
     * Registers a plain function under a key, with no reflection involved.
     */
    void register(String key, Function<String, String> method);

}
