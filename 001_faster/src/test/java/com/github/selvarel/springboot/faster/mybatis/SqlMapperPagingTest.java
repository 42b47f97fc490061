/*
 * Drives SqlQueryInterceptor directly with a mocked MyBatis Executor and the selectByQuery
 * statement from a Configuration that has SqlMapper added. Each executor query is recorded by its
 * BoundSql, so the first recorded call is the count and the second the page. assertPaging repeats
 * the setup for one DbType and checks the count SQL, the page SQL of that dialect, the totals and
 * the bound offset and size. The other test passes a ResultHandler and a placeholder in the select
 * list.
 */
package com.github.selvarel.springboot.faster.mybatis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.github.selvarel.springboot.faster.mybatis.core.DbType;
import com.github.selvarel.springboot.faster.mybatis.interceptor.PagedSqlQuerySupport;
import com.github.selvarel.springboot.faster.mybatis.interceptor.SqlQueryInterceptor;
import com.github.selvarel.springboot.faster.mybatis.mapper.SqlMapper;
import com.github.selvarel.springboot.faster.mybatis.query.PagedSqlQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.junit.jupiter.api.Test;

/**
 * SqlMapper.selectByQuery with a paged query: the interceptor runs the count SQL, then the page SQL
 * of the dialect with the offset and size bound as parameters.
 */
class SqlMapperPagingTest {

    /**
     * The expected text after the #{ids} list of two has been expanded to "(?, ?)"; each dialect's
     * page SQL is built around it.
     */
    private static final String SQL = "SELECT id, name FROM t_user WHERE dept_id IN (?, ?) ORDER BY id";

    @Test
    void countAndPageSqlPerDialect() throws Throwable {
        // Page 3 of size 10: MySQL binds the offset (3 - 1) * 10 = 20 first, then the size 10.
        assertPaging(DbType.MYSQL, SQL + " LIMIT ?,?", 20L, 10L);
        // The ROWNUM form binds the upper bound 3 * 10 = 30 first and the lower bound 20 second,
        // in the order of its two ? marks.
        assertPaging(DbType.ORACLE, "SELECT * FROM ( SELECT TMP.*, ROWNUM ROW_ID FROM ( " + SQL + " ) TMP WHERE ROWNUM <= ?) WHERE ROW_ID > ?", 30L, 20L);
        // Oracle 12c and SQL Server share the OFFSET/FETCH form: offset 20, then 10 rows.
        assertPaging(DbType.ORACLE_12C, SQL + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", 20L, 10L);
        assertPaging(DbType.SQL_SERVER, SQL + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", 20L, 10L);
    }

    /** a caller's result handler gets the page rows, not the count row; a placeholder in the select list stays in the count */
    @Test
    void countWithResultHandlerAndSelectListPlaceholder() throws Throwable {
        Configuration configuration = new Configuration();
        configuration.addMapper(SqlMapper.class);
        MappedStatement ms = configuration.getMappedStatement(SqlMapper.class.getName() + ".selectByQuery");
        SqlQueryInterceptor interceptor = new SqlQueryInterceptor();
        interceptor.setPagedSqlQueryAdaptor(new PagedSqlQuerySupport());
        interceptor.setDbType(DbType.MYSQL);
        List<BoundSql> executed = new ArrayList<>();
        Executor executor = mock(Executor.class);
        // Any cache key asked of the mock is a real CacheKey rather than the mock's default null.
        when(executor.createCacheKey(any(), any(), any(), any())).thenReturn(new CacheKey());
        // as in MyBatis, rows handed to a result handler are not returned
        when(executor.query(any(), any(), any(), any(), any(), any())).thenAnswer(call -> {
            executed.add(call.getArgument(5));
            // Argument 3 is the ResultHandler. Only a call with a null handler gets 25, and the
            // total of 25 is asserted, so the count must run without the caller's handler while
            // the page keeps it.
            return call.getArgument(3) != null ? List.of() : List.of(25L);
        });

        // Page 1 of 10, with the #{main} placeholder before FROM and a two-item list after it.
        PagedSqlQuery<Map> query = new PagedSqlQuery<>("SELECT id, dept_id = #{main} AS main FROM t_user WHERE dept_id IN #{ids}",
                Map.class, Map.of("main", 1, "ids", List.of(1, 2)), 1, 10);
        ResultHandler<Object> handler = context -> { };
        Object[] args = { ms, query, RowBounds.DEFAULT, handler };
        interceptor.intercept(new Invocation(executor, Executor.class.getMethod("query",
                MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class), args));

        assertEquals(25L, query.getTotalCount());
        BoundSql count = executed.get(0);
        // Each ? in the count SQL needs one parameter mapping. If the count dropped the select
        // list but kept the mapping for main, the two numbers would differ.
        assertEquals(count.getParameterMappings().size(), count.getSql().chars().filter(c -> c == '?').count());
        assertEquals(2, executed.size());
    }

    private void assertPaging(DbType dbType, String pageSql, long first, long second) throws Throwable {
        Configuration configuration = new Configuration();
        configuration.addMapper(SqlMapper.class);
        MappedStatement ms = configuration.getMappedStatement(SqlMapper.class.getName() + ".selectByQuery");
        SqlQueryInterceptor interceptor = new SqlQueryInterceptor();
        interceptor.setPagedSqlQueryAdaptor(new PagedSqlQuerySupport());
        interceptor.setDbType(dbType);

        List<BoundSql> executed = new ArrayList<>();
        Executor executor = mock(Executor.class);
        when(executor.createCacheKey(any(), any(), any(), any())).thenReturn(new CacheKey());
        when(executor.query(any(), any(), any(), any(), any(), any())).thenAnswer(call -> {
            executed.add(call.getArgument(5));
            // The first call answers the count with 25; any later call returns one row as the
            // page.
            return executed.size() == 1 ? List.of(25L) : List.of(Map.of("id", 21));
        });

        PagedSqlQuery<Map> query = new PagedSqlQuery<>("SELECT id, name FROM t_user WHERE dept_id IN #{ids} ORDER BY id",
                Map.class, Map.of("ids", List.of(1, 2)), 3, 10);
        // A null ResultHandler, so the page rows come back as the return value.
        Object[] args = { ms, query, RowBounds.DEFAULT, null };
        Object rows = interceptor.intercept(new Invocation(executor, Executor.class.getMethod("query",
                MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class), args));

        assertEquals(List.of(Map.of("id", 21)), rows);
        assertEquals(25L, query.getTotalCount());
        // 25 rows at 10 per page round up to 3 pages.
        assertEquals(3L, query.getPageCount());
        // The count drops the select list and ORDER BY but keeps the WHERE text with the expanded
        // list.
        assertEquals("SELECT COUNT(*) FROM t_user WHERE dept_id IN (?, ?)", executed.get(0).getSql());
        BoundSql page = executed.get(1);
        assertEquals(pageSql, page.getSql());
        List<ParameterMapping> mappings = page.getParameterMappings();
        // Two mappings for the ids items, then two for the paging values, whose properties name
        // additional parameters on the BoundSql.
        assertEquals(4, mappings.size());
        assertEquals("ids[0]", mappings.get(0).getProperty());
        // Mappings 2 and 3 hold first and second in the order their ? marks appear in pageSql.
        assertEquals(first, page.getAdditionalParameter(mappings.get(2).getProperty()));
        assertEquals(second, page.getAdditionalParameter(mappings.get(3).getProperty()));
    }
}
