/*
 * Single-method contract for builders that produce a finished object.
 */
package com.github.selvarel.springboot.faster.mybatis.query;

public interface IQueryBuilder<T> {
    T build();
}
