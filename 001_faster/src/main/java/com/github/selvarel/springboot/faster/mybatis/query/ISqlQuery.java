/*
 * Exposes a query's SQL text, result type and named parameters.
 */
package com.github.selvarel.springboot.faster.mybatis.query;

import java.util.Map;

public interface ISqlQuery<T> {
    String getSql();

    Class<T> getResultType();

    Map<String, Object> getParameters();
}
