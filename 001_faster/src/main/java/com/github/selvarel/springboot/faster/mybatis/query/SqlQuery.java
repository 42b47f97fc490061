/*
 * A query that is its own parameter map: the SQL and result type sit in fields, the named
 * parameters in the inherited entries, which is what getParameters returns.
 */
package com.github.selvarel.springboot.faster.mybatis.query;

import com.github.selvarel.springboot.faster.mybatis.util.ReflectUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SqlQuery<T> extends LinkedHashMap<String, Object> implements ISqlQuery<T> {
    private String sql;
    private Class<T> resultType;
    
    protected SqlQuery() {
    }

    public SqlQuery(String sql, Class<T> resultType, Map<String, Object> parameters) {
        this.sql = sql;
        this.resultType = resultType;
        // Copies the entries, so later changes to the given map do not reach this query; the map
        // must be non-null.
        this.putAll(parameters);
    }

    public static <T> SqlQuery<T> of(String sql, Class<T> resultType, Object parameters) {
        return new SqlQuery<T>(sql, resultType, ReflectUtils.objectToMap(parameters));
    }

    public String getSql() {
        return sql;
    }

    public Class<T> getResultType() {
        return resultType;
    }
    
    public Map<String, Object> getParameters() {
        return this;
    }
}
