/*
 * Checks the selectBySql path. A ParamMap carrying the SQL text, the result class and a map of
 * named values goes through SqlQueryInterceptor to a mocked Executor. The MappedStatement and
 * BoundSql it receives are captured to show what would run. A second test checks that
 * SqlQueryBuilder keeps values added with QueryParameter.put.
 */
package com.github.selvarel.springboot.faster.mybatis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.github.selvarel.springboot.faster.mybatis.interceptor.SqlQueryInterceptor;
import com.github.selvarel.springboot.faster.mybatis.mapper.SqlMapper;
import com.github.selvarel.springboot.faster.mybatis.query.QueryParameter;
import com.github.selvarel.springboot.faster.mybatis.query.SqlQueryBuilder;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.binding.MapperMethod;
import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.junit.jupiter.api.Test;

/**
 * SqlMapper.selectBySql: the interceptor runs the ad-hoc SQL with a collection parameter expanded and
 * the rows mapped to the asked result type.
 */
class SqlMapperSelectBySqlTest {

    @Test
    void runsWithExpandedCollectionAndResultType() throws Throwable {
        Configuration configuration = new Configuration();
        configuration.addMapper(SqlMapper.class);
        MappedStatement ms = configuration.getMappedStatement(SqlMapper.class.getName() + ".selectBySql");
        Executor executor = mock(Executor.class);
        when(executor.createCacheKey(any(), any(), any(), any())).thenReturn(new CacheKey());
        // Slot 0 keeps the MappedStatement and slot 1 the BoundSql handed to the executor, for the
        // checks after the call.
        Object[] executed = new Object[2];
        when(executor.query(any(), any(), any(), any(), any(), any())).thenAnswer(call -> {
            executed[0] = call.getArgument(0);
            executed[1] = call.getArgument(5);
            return List.of(Map.of("id", 1));
        });

        // The interceptor takes the SQL text, the result class and the named values from these
        // three keys.
        MapperMethod.ParamMap<Object> parameter = new MapperMethod.ParamMap<>();
        parameter.put("sql", "SELECT id FROM t_order WHERE status IN #{status} AND id > #{min}");
        parameter.put("resultType", Map.class);
        // status is a two-item list and min a single value, so only status is expanded.
        parameter.put("parameters", Map.of("status", List.of("paid", "sent"), "min", 0));
        Object[] args = { ms, parameter, RowBounds.DEFAULT, null };
        Object rows = new SqlQueryInterceptor().intercept(new Invocation(executor, Executor.class.getMethod("query",
                MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class), args));

        assertEquals(List.of(Map.of("id", 1)), rows);
        // The statement passed on carries a result map of type Map, the resultType given above.
        assertEquals(Map.class, ((MappedStatement) executed[0]).getResultMaps().get(0).getType());
        BoundSql boundSql = (BoundSql) executed[1];
        // The list of two becomes "(?, ?)" and the single value one "?", three placeholders in
        // all.
        assertEquals("SELECT id FROM t_order WHERE status IN (?, ?) AND id > ?", boundSql.getSql());
        // List items bind by index as status[0] and status[1], then min, in SQL order.
        assertEquals(List.of("status[0]", "status[1]", "min"), boundSql.getParameterMappings().stream().map(m -> m.getProperty()).toList());
    }

    /** pairs chained on a QueryParameter with put reach the built query */
    @Test
    void builderKeepsChainedParameters() {
        // of starts the set with status and put adds min to it, so both pairs reach the built
        // query.
        Map<String, Object> parameters = SqlQueryBuilder.from("SELECT id FROM t_order", Map.class)
                .sql(" WHERE status = #{status} AND id > #{min}", QueryParameter.of("status", "paid").put("min", 0)).build().getParameters();
        assertEquals(Map.of("status", "paid", "min", 0), parameters);
    }
}
