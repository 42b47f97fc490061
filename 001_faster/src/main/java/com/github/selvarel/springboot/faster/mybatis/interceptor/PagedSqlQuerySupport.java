/*
 * Counts the rows of a paged MyBatis query and rewrites its bound SQL to fetch a single page.
 * calculatePageCount first derives a count query from the original SQL using JSqlParser; if that
 * fails, it wraps the SQL in an outer COUNT(*). It then asks the dialect for the page SQL and its
 * parameters and stores them in the caller's bound SQL. Finally it runs the count and records the
 * total on the query object. The dialect is resolved on every call from the fields that the
 * interceptor sets.
 */
package com.github.selvarel.springboot.faster.mybatis.interceptor;

import com.github.selvarel.springboot.faster.mybatis.core.DbType;
import com.github.selvarel.springboot.faster.mybatis.core.DelegateBoundSql;
import com.github.selvarel.springboot.faster.mybatis.core.DialectPaginationModel;
import com.github.selvarel.springboot.faster.mybatis.dialect.DialectFactory;
import com.github.selvarel.springboot.faster.mybatis.dialect.IDialect;
import com.github.selvarel.springboot.faster.mybatis.query.IPagedSqlQuery;
import com.github.selvarel.springboot.faster.mybatis.util.JdbcUtils;
import com.github.selvarel.springboot.faster.mybatis.util.MybatisUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Distinct;
import net.sf.jsqlparser.statement.select.GroupByElement;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class PagedSqlQuerySupport implements PagedSqlQueryAdaptor {

	private static final Logger logger = LoggerFactory.getLogger(PagedSqlQuerySupport.class);
	/**
	 * When set, this dialect is used on every call, ahead of dbType and ahead of detecting the
	 * database from the executor.
	 */
	private IDialect dialect;
    private DbType dbType;

    @Override
    public long calculatePageCount(IPagedSqlQuery pagedSqlQuery, String orginalSql, ResultHandler<?> resultHandler, RowBounds rowBounds, BoundSql boundSql, MappedStatement ms, Executor executor) throws Throwable {
        // The count runs through a statement built from ms with Long as its result type, so the
        // single count row does not use the list's row type.
        MappedStatement countMs = MybatisUtils.buildGenericTypeMappedStatement(ms, Long.class, "AutoCount");
        // Built from the original SQL text, with the query object as its parameter, so the count
        // covers the whole filtered set rather than one page.
        BoundSql countBoundSql = new BoundSql(countMs.getConfiguration(), getCountSql(orginalSql), boundSql.getParameterMappings(), pagedSqlQuery);
        IDialect dialect = findIDialect(executor);
        // The window comes from offset() and getPageSize(). For example, an offset of 20 and a
        // page size of 10 asks for rows 21 to 30.
        DialectPaginationModel dialectPaginationModel = dialect.pagination(orginalSql, pagedSqlQuery.offset(), pagedSqlQuery.getPageSize());
        DelegateBoundSql pageBoundSql = new DelegateBoundSql(boundSql);
        Map<String, Object> additionalParameters = pageBoundSql.getAdditionalParameters();
        List<ParameterMapping> parameterMappings = pageBoundSql.getParameterMappings();
        dialectPaginationModel.consume(ms.getConfiguration(),parameterMappings,additionalParameters);
        // The wrapper writes the page SQL into the bound SQL itself; the count statement still runs
        // the unpaged count query.
        pageBoundSql.setSql(dialectPaginationModel.getPaginationSql());
        pageBoundSql.setParameterMappings(parameterMappings);
        // Copied after consume has run, so the count bound SQL resolves the same additional values
        // as the page bound SQL, including whatever consume put there.
        additionalParameters.forEach(countBoundSql::setAdditionalParameter);
        CacheKey cacheKey = executor.createCacheKey(countMs, pagedSqlQuery, rowBounds, countBoundSql);
        // The count row is returned, never handed to the caller's result handler.
        Object result = executor.query(countMs, pagedSqlQuery, rowBounds, Executor.NO_RESULT_HANDLER, cacheKey, countBoundSql).get(0);
        // A null count row counts as 0. Otherwise the value is parsed from its text, so a
        // non-numeric result throws NumberFormatException to the caller.
        long totalCount = result==null?0L:Long.parseLong(result.toString());
        pagedSqlQuery.setTotalCount(totalCount);
        return totalCount;
    }

    /**
     * Example: SELECT a, b FROM t WHERE x = ? ORDER BY a becomes SELECT COUNT(*) FROM t WHERE x =
     * ?. A statement that is not a Select, or that fails to parse, is wrapped whole by
     * lowLevelCountSql.
     */
    private String getCountSql(String originalSql) {
        try {
        	Statement statement = CCJSqlParserUtil.parse(originalSql);
            if(statement instanceof Select select) {
                PlainSelect plainSelect = select.getPlainSelect();
                Distinct distinct = plainSelect.getDistinct();
                List<OrderByElement> orderByElements = plainSelect.getOrderByElements();
                GroupByElement groupBy = plainSelect.getGroupBy();
                // A placeholder in the select list or the ordering has a parameter mapping, so such a
                // select is wrapped whole to keep every placeholder.
                if (String.valueOf(plainSelect.getSelectItems()).contains("?") || String.valueOf(orderByElements).contains("?")) return lowLevelCountSql(originalSql);
                // Ordering does not change a count, so it is dropped. This runs after the
                // placeholder check, so no ? is lost with it.
                if (!CollectionUtils.isEmpty(orderByElements)) plainSelect.setOrderByElements(null);
                // With DISTINCT or GROUP BY, replacing the select list by COUNT(*) would count the
                // wrong thing, so the order-free select is wrapped instead. For example, SELECT
                // COUNT(*) FROM (SELECT a FROM t GROUP BY a) TOTAL counts groups, not rows.
                if (distinct != null || null != groupBy) return lowLevelCountSql(select.toString());
                plainSelect.setSelectItems(Collections.singletonList(defaultCountSelectItem()));
                return select.toString();
            }
        } catch (JSQLParserException e) {
            logger.warn("failed to concat orderBy from IPage, exception:\n" + e.getCause());
        } catch (Exception e) {
            // Any other failure while reshaping the statement also ends in the wrapping fallback
            // below.
            logger.warn("failed to concat orderBy from IPage, exception:\n" + e);
        }
        return lowLevelCountSql(originalSql);
    }

    /**
     * Builds the COUNT(*) expression that replaces the whole select list.
     */
    private static SelectItem defaultCountSelectItem() {
        Function function = new Function();
        function.setName("COUNT");
        ExpressionList expressionListCount = new ExpressionList();
        expressionListCount.addExpressions(Collections.singletonList(new Column("*")));
        function.setParameters(expressionListCount);
        return new SelectItem(function);
    }

    private String lowLevelCountSql(String originalSql) {
        // The outer count keeps the inner SQL intact, placeholders and ordering included, so the
        // parameter mappings still line up. TOTAL names the derived table.
        return String.format("SELECT COUNT(*) FROM (%s) TOTAL", originalSql);
    }

    /**
     * Resolves in this order: the explicit dialect, then the configured dbType, then the type
     * JdbcUtils reads from the executor. Nothing is cached, so detection repeats on every paged
     * query when neither field is set.
     */
    private IDialect findIDialect(Executor executor) {
        if (dialect != null) {
            return dialect;
        } else {
            if (dbType == null) {
                return DialectFactory.getDialect(JdbcUtils.getDbType(executor));
            }
            return DialectFactory.getDialect(dbType);
        }
    }

    @Override
    public void setDialect(IDialect dialect) {
        this.dialect = dialect;
    }

    @Override
    public void setDbType(DbType dbType) {
        this.dbType = dbType;
    }

}
