/*
 * Defines the pagination step that the query interceptor hands off to. An implementation is given
 * a dialect or a database type, then counts a paged query's total rows and prepares its bound SQL
 * for the page.
 */
package com.github.selvarel.springboot.faster.mybatis.interceptor;

import com.github.selvarel.springboot.faster.mybatis.core.DbType;
import com.github.selvarel.springboot.faster.mybatis.dialect.IDialect;
import com.github.selvarel.springboot.faster.mybatis.query.IPagedSqlQuery;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

public interface PagedSqlQueryAdaptor {

		void setDialect(IDialect dialect);

		void setDbType(DbType dbType);

		/**
		 * Returns the total row count. The interceptor skips the list query when this is zero.
		 */
		long calculatePageCount(IPagedSqlQuery pagedSqlQuery, String orginalSql, ResultHandler<?> resultHandler, RowBounds rowBounds, BoundSql boundSql, MappedStatement ms,Executor executor)
						throws Throwable;

}
