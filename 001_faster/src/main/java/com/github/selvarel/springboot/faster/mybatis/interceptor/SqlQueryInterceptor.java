/*
 * Intercepts both MyBatis Executor.query overloads so that two kinds of query run under a result
 * type chosen at call time rather than by the mapper. A parameter implementing ISqlQuery has any
 * remaining ${} text substituted. If it is an IPagedSqlQuery, it is counted and paged through the
 * PagedSqlQueryAdaptor. It then runs under a statement built for its own result type. A call
 * through SqlMapper.selectBySql runs the same way, taking its result type from its parameters.
 * Every other query proceeds unchanged. The dialect, dbType and adaptor are set through setters in
 * any order.
 */
package com.github.selvarel.springboot.faster.mybatis.interceptor;

import com.github.selvarel.springboot.faster.mybatis.core.DbType;
import com.github.selvarel.springboot.faster.mybatis.dialect.IDialect;
import com.github.selvarel.springboot.faster.mybatis.mapper.SqlMapper;
import com.github.selvarel.springboot.faster.mybatis.query.IPagedSqlQuery;
import com.github.selvarel.springboot.faster.mybatis.query.ISqlQuery;
import com.github.selvarel.springboot.faster.mybatis.util.MybatisUtils;
import com.github.selvarel.springboot.faster.mybatis.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.builder.annotation.ProviderSqlSource;
import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.TextSqlNode;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ReflectionUtils;

@Intercepts({@Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
@Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class }) })
public class SqlQueryInterceptor implements Interceptor {
	
	protected static final Map<String,MappedStatement> countMsCache = new ConcurrentHashMap<>();
	private static final Logger logger = LoggerFactory.getLogger(SqlQueryInterceptor.class);
	// The selectBySql mapper method; used to recognise statements built from it.
	private static final Method MAPPER_SQL_METHOD = ReflectionUtils.findMethod(SqlMapper.class, "selectBySql", String.class, Class.class, Object.class);
	private Properties properties = new Properties();
	private IDialect dialect;
	private DbType dbType;
	private PagedSqlQueryAdaptor pagedSqlQueryAdaptor;
	
	@SuppressWarnings("unchecked")
	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		final Object target = invocation.getTarget();
		// args[0] to args[3] exist in both intercepted signatures. For the six-argument form, the
		// incoming cache key and bound SQL are not used; both are rebuilt below.
		final Object[] args = invocation.getArgs();
		final Executor executor = (Executor) target;
		final MappedStatement ms = (MappedStatement) args[0];
		final Object parameter = args[1];
		final RowBounds rowBounds = (RowBounds) args[2];
		final ResultHandler<?> resultHandler = (ResultHandler<?>) args[3];
		
		if(parameter instanceof ISqlQuery) {
			final ISqlQuery<?> sqlQuery = (ISqlQuery<?>) parameter;
			// This bound SQL object is the one the adaptor rewrites and the list query later runs,
			// so it must stay the same object up to the final query.
			BoundSql boundSql = ms.getBoundSql(parameter);
			String orginSql = boundSql.getSql();
			// Leftover ${} text is resolved against the parameter with a TextSqlNode. For example,
			// ORDER BY ${sort} with sort = "name" becomes ORDER BY name. The result is written
			// into BoundSql's private sql field by reflection, since BoundSql has no setter for
			// it.
			if(orginSql.indexOf("${")>-1) {
				DynamicContext context = new DynamicContext(ms.getConfiguration(), parameter);
				TextSqlNode sqlNode = new TextSqlNode(orginSql);
				sqlNode.apply(context);
				orginSql = context.getSql();
				ReflectUtils.setFieldValue(boundSql, "sql", orginSql);
			}
			if(sqlQuery instanceof IPagedSqlQuery) {
				// Without an adaptor the paged query still runs, but unpaged and with no total
				// count set.
				if(pagedSqlQueryAdaptor==null) {
					logger.warn("Pagination Failed: No Bean of PagedSqlQueryAdaptor Exists. Perhaps you forget to import JAR: com.github.jsqlparser:jsqlparser?");
				}else {
					IPagedSqlQuery<?> pagedSqlQuery = (IPagedSqlQuery<?>) sqlQuery;
					long totalCount = pagedSqlQueryAdaptor.calculatePageCount(pagedSqlQuery, orginSql, resultHandler, rowBounds, boundSql, ms, executor);
					// A zero total returns an empty list at once, so the list query never runs.
					if(totalCount==0L) {
						return Collections.emptyList();
					}
				}
			}
			// The list query reuses the same bound SQL, into which the adaptor has written the page
			// SQL.
			MappedStatement listMs = MybatisUtils.buildGenericTypeMappedStatement(ms, sqlQuery.getResultType(),null);
			// The key is built from the rewritten bound SQL, so different pages get different
			// cache keys.
			CacheKey cacheKey = executor.createCacheKey(listMs, parameter, rowBounds, boundSql);
			return executor.query(listMs, parameter, rowBounds, resultHandler, cacheKey, boundSql);
		}else if(ms.getId().endsWith(".selectBySql") && ms.getSqlSource() instanceof ProviderSqlSource) {
			Method mapperMethod = null;
			try {
				// Reads ProviderSqlSource's private mapperMethod field by reflection. Any failure
				// leaves it null, and the call then proceeds untouched.
				mapperMethod = (Method) ReflectUtils.getFieldValue(ms.getSqlSource(), "mapperMethod");
			}catch(Exception e) {
				
			}
			if(mapperMethod!=null && mapperMethod.equals(MAPPER_SQL_METHOD)) {
				Map<String,Object> map = ReflectUtils.objectToMap(parameter);
				// The query binds a copy of the parameter map, with nested maps copied too, rather
				// than the caller's parameter object.
				Map<String,Object> newParameter = copyMap(map);
				BoundSql boundSql = ms.getBoundSql(newParameter);
				String orginSql = boundSql.getSql();
				if(orginSql.indexOf("${")>-1) {
					// The substitution here is resolved against the original parameter, not the
					// copy.
					DynamicContext context = new DynamicContext(ms.getConfiguration(), parameter);
					TextSqlNode sqlNode = new TextSqlNode(orginSql);
					sqlNode.apply(context);
					ReflectUtils.setFieldValue(boundSql, "sql", context.getSql());
				}
				// The row type is whatever Class the parameter map holds under the resultType key.
				MappedStatement listMs = MybatisUtils.buildGenericTypeMappedStatement(ms, (Class<?>) map.get("resultType"),null);
				CacheKey cacheKey = executor.createCacheKey(listMs, newParameter, rowBounds, boundSql);
				return executor.query(listMs, newParameter, rowBounds, resultHandler, cacheKey, boundSql);
			}
		}
		// Reached by every other query, and by a selectBySql whose mapperMethod could not be read
		// or matched.
		return invocation.proceed();
	}
	
	// Copies into a LinkedHashMap, keeping key order. Map values are copied recursively, other
	// values are shared, and a null source gives an empty map.
	private <K, V> Map<K, V> copyMap(Map<K, V> source) {
        Map<K, V> newMap = new LinkedHashMap<>();
        if(source!=null) {
	        for (Map.Entry<K, V> entry : source.entrySet()) {
	            V v = entry.getValue();
	            
	            if (v instanceof Map) {
	                newMap.put(entry.getKey(), (V) copyMap((Map<?,?>)v));
	            } else {
	                newMap.put(entry.getKey(), entry.getValue());
	            }
	        }
        }
        return newMap;
    }
	
	@Override
	public Object plugin(Object target) {
		// Only executors are wrapped, matching the @Intercepts signatures; other targets pass
		// through as they are.
		if (target instanceof Executor) {
			return Plugin.wrap(target, this);
		} else {
			return target;
		}
	}
	
	@Override
	public void setProperties(Properties properties) {
		this.properties = properties;
	}
	
	public void setDialect(IDialect dialect) {
		this.dialect = dialect;
		// Forwarded at once if an adaptor exists; otherwise setPagedSqlQueryAdaptor forwards it
		// later, so the setters may be called in any order.
		if(pagedSqlQueryAdaptor!=null) {
			pagedSqlQueryAdaptor.setDialect(dialect);
		}
	}

	public void setDbType(DbType dbType) {
		this.dbType = dbType;
		if(pagedSqlQueryAdaptor!=null) {
			pagedSqlQueryAdaptor.setDbType(dbType);
		}
	}

	// Pushes the current dbType and dialect, either of which may be null, into the new adaptor.
	public void setPagedSqlQueryAdaptor(PagedSqlQueryAdaptor pagedSqlQueryAdaptor) {
		this.pagedSqlQueryAdaptor = pagedSqlQueryAdaptor;
		if(this.pagedSqlQueryAdaptor!=null) {
			this.pagedSqlQueryAdaptor.setDbType(dbType);
			this.pagedSqlQueryAdaptor.setDialect(dialect);
		}
	}

}
