package com.github.selvarel.springboot.faster.mybatis.util;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;

public class MybatisUtils {

	/**
	 * Gains one entry per distinct id and is never cleared, so copies live as long as this class.
	 */
	private static final Map<String, MappedStatement> statementCache = new ConcurrentHashMap<>();

	/**
	 * Copy of the statement whose rows map to the given type; cached per statement id, type and
	 * suffix. A null type keeps the statement as it is. Example: "a.b.selectByQuery" with Long and
	 * suffix "AutoCount" gives the id "a.b.selectByQuery_java.lang.Long_AutoCount".
	 */
	public static MappedStatement buildGenericTypeMappedStatement(MappedStatement ms, Class<?> resultType, String suffix) {
		if (resultType == null) {
			return ms;
		}
		String id = ms.getId() + "_" + resultType.getName() + (suffix == null ? "" : "_" + suffix);
		// computeIfAbsent builds each copy at most once, even when calls run concurrently.
		return statementCache.computeIfAbsent(id, key -> {
			// A result map with no mappings: columns map to resultType through MyBatis
			// auto-mapping.
			ResultMap resultMap = new ResultMap.Builder(ms.getConfiguration(), key + "-Inline", resultType, Collections.emptyList()).build();
			MappedStatement.Builder builder = new MappedStatement.Builder(ms.getConfiguration(), key, ms.getSqlSource(), ms.getSqlCommandType())
					.resource(ms.getResource())
					.fetchSize(ms.getFetchSize())
					.timeout(ms.getTimeout())
					.statementType(ms.getStatementType())
					.keyGenerator(ms.getKeyGenerator())
					.databaseId(ms.getDatabaseId())
					.lang(ms.getLang())
					.parameterMap(ms.getParameterMap())
					.resultOrdered(ms.isResultOrdered())
					.resultSetType(ms.getResultSetType())
					.resultMaps(Collections.singletonList(resultMap))
					.flushCacheRequired(ms.isFlushCacheRequired())
					.useCache(ms.isUseCache())
					.cache(ms.getCache());
			// The builder takes one comma-separated string, so {"id", "code"} becomes "id,code".
			if (ms.getKeyProperties() != null) {
				builder.keyProperty(String.join(",", ms.getKeyProperties()));
			}
			return builder.build();
		});
	}
}
