/*
 * Assembles SQL text and named parameters step by step, then snapshots them into a SqlQuery or,
 * through page, a PagedSqlQuery. Most sql overloads append to one buffer and merge parameter pairs
 * into one map. Optional predicates decide whether a fragment and its pairs are added together. A
 * later pair with the same name overwrites an earlier one.
 */
package com.github.selvarel.springboot.faster.mybatis.query;

import com.github.selvarel.springboot.faster.mybatis.util.ReflectUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class SqlQueryBuilder<T> implements IQueryBuilder<ISqlQuery<T>> {
    private StringBuilder sqlBuilder;
    private Class<T> resultType;
    private Map<String, Object> parameters;

    public SqlQueryBuilder() {
        this.sqlBuilder = new StringBuilder();
        this.parameters = new LinkedHashMap<>();
    }

    /**
     * Uses the given map itself rather than a copy, so parameters added later also land in the
     * caller's map.
     */
    protected SqlQueryBuilder(String sql, Class<T> resultType, Map<String, Object> parameters) {
        this.sqlBuilder = new StringBuilder(sql);
        this.resultType = resultType;
        this.parameters = parameters;
    }

    public static <T> SqlQueryBuilder<T> from(Class<T> resultType) {
        SqlQueryBuilder<T> sqlQuery = new SqlQueryBuilder<>();
        sqlQuery.resultType(resultType);

        return sqlQuery;
    }

    public static <T> SqlQueryBuilder<T> from(String sql, Class<T> resultType) {
        SqlQueryBuilder<T> sqlQuery = new SqlQueryBuilder<>();        
        sqlQuery.sql(sql);
        sqlQuery.resultType(resultType);

        return sqlQuery;
    }

    /**
     * Also resets the result type to null and starts a fresh map, detaching any map given to the
     * protected constructor.
     */
    public void clear() {
        sqlBuilder = new StringBuilder();
        resultType = null;
        parameters = new LinkedHashMap<>();
    }

    /**
     * Replaces the whole buffer, unlike the other sql overloads, which append.
     */
    public SqlQueryBuilder<T> sql(String sql) {
        sqlBuilder = new StringBuilder(sql);

        return this;
    }

    /**
     * position counts characters in the current buffer and must lie between 0 and its length, or
     * StringBuilder throws.
     */
    public SqlQueryBuilder<T> addSql(int position, String sql) {
        sqlBuilder.insert(position, sql);

        return this;
    }

    /**
     * The predicate is tested against the SQL fragment itself, not a parameter value.
     */
    public SqlQueryBuilder<T> sql(String sql, Predicate<Object> sqlCondition) {
        if (sqlCondition.test(sql)) {
            sqlBuilder.append(sql);
        }
        
        return this;
    }

    public SqlQueryBuilder<T> sql(String sql, QueryParameter queryParameter) {
        sqlBuilder.append(sql);

        // Every pair of the QueryParameter is added, including those chained on with put.
        parameters.putAll(queryParameter);

        return this;
    }

    /**
     * Only the first pair's value is tested; pairs chained on with put are added or skipped along
     * with it.
     */
    public SqlQueryBuilder<T> sql(String sql, QueryParameter queryParameter, Predicate<Object> sqlCondition) {
        Object value = queryParameter.getParameterValue();
        if (sqlCondition.test(value)) {
            sqlBuilder.append(sql);

            parameters.putAll(queryParameter);
        }
        
        return this;
    }

    public SqlQueryBuilder<T> sql(String sql, List<QueryParameter> queryParameters) {
        sqlBuilder.append(sql);

        // parameters is null only if the protected constructor got null; the SQL is then still
        // appended but the pairs are dropped.
        if (parameters != null) {
            for (QueryParameter queryParameter : queryParameters) {
                parameters.putAll(queryParameter);
            }
        }

        return this;
    }

    public SqlQueryBuilder<T> sql(String sql, List<QueryParameter> queryParameters, Predicate<List<QueryParameter>> sqlCondition) {
        // The predicate sees the whole list, and the SQL and every pair are added or skipped
        // together.
        if (sqlCondition.test(queryParameters)) {
            sqlBuilder.append(sql);

            if (parameters != null) {
                for (QueryParameter queryParameter : queryParameters) {
                    parameters.putAll(queryParameter);
                }
            }
        }
        
        return this;
    }    

    public SqlQueryBuilder<T> clearParameter() {
        parameters = new LinkedHashMap<>();

        return this;
    }

    /**
     * Overwrites any value already stored under key.
     */
    public SqlQueryBuilder<T> parameter(String key, Object value) {
        parameters.put(key, value);

        return this;
    }

    public SqlQueryBuilder<T> parameter(Object param) {
        ReflectUtils.objectToMap(param, parameters);

        return this;
    }

    public SqlQueryBuilder<T> resultType(Class<T> resultType) {
        this.resultType = resultType;

        return this;
    }

    /**
     * The returned builder reads this builder's SQL, result type and parameters when its build
     * runs, so changes made here in between are included.
     */
    public SqlQueryBuilder<T>.PagedSqlQueryBuilder<T> page(long pageIndex, long pageSize) {
        PagedSqlQueryBuilder<T> sqlQuery = new PagedSqlQueryBuilder<>();
        sqlQuery.page(pageIndex, pageSize);

        return sqlQuery;
    }

    public String getSql() {
        return this.sqlBuilder.toString();
    }
    
    public Class<T> getResultType() {
        return resultType;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public ISqlQuery<T> build() {
        // SqlQuery copies the map, so later builder calls do not change the built query.
        return new SqlQuery<T>(this.sqlBuilder.toString(), this.resultType, this.parameters);
    }

    /**
     * Inner class bound to the enclosing builder instance; it holds only the paging values.
     */
    public class PagedSqlQueryBuilder<T> {
        private long pageIndex = 0;
        private long pageSize = 0;

        public PagedSqlQueryBuilder<T> page(long pageIndex, long pageSize) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;

            return this;
        }

        // The inner T shadows the builder's T, so the builder's result type is cast over
        @SuppressWarnings("unchecked")
        public IPagedSqlQuery<T> build() {
            return new PagedSqlQuery<T>(sqlBuilder.toString(), (Class<T>) resultType, parameters, pageIndex, pageSize);
        }
    }
}
