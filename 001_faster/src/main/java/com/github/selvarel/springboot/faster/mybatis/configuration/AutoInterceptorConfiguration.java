/*
 * Attaches the shared SqlQueryInterceptor bean to every MyBatis SqlSessionFactory in the context
 * once this configuration bean's properties are set. The imported registrars define that
 * interceptor, its paging adaptor and the mapper scan. The whole setup is active only when
 * AutoSqlInterceptorCondition matches, and it runs after the data source auto-configuration. The
 * constructor resolves both collaborators through ObjectProvider, and afterPropertiesSet then
 * walks the factories and adds the interceptor wherever it is not yet present.
 */
package com.github.selvarel.springboot.faster.mybatis.configuration;

import com.github.selvarel.springboot.faster.mybatis.condition.AutoSqlInterceptorCondition;
import com.github.selvarel.springboot.faster.mybatis.interceptor.SqlQueryInterceptor;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Import;
import org.springframework.util.CollectionUtils;

@AutoConfiguration
@AutoConfigureAfter({ DataSourceAutoConfiguration.class })
@Import({ AutoInterceptorRegistrar.class, AutoPageInterceptorRegistrar.class,
		AutoMapperRegistrar.class })
@Conditional({ AutoSqlInterceptorCondition.class })
public class AutoInterceptorConfiguration implements InitializingBean {

	private final static Logger logger = LoggerFactory
			.getLogger(AutoInterceptorConfiguration.class);
	
	private final List<SqlSessionFactory> sqlSessionFactories;

	private final SqlQueryInterceptor sqlQueryInterceptor;

	public AutoInterceptorConfiguration(
			ObjectProvider<List<SqlSessionFactory>> sqlSessionFactoriesProvider,
			ObjectProvider<SqlQueryInterceptor> sqlQueryInterceptorProvider) {
		// getIfAvailable yields null when no SqlSessionFactory bean exists; the isEmpty check in
		// afterPropertiesSet treats that the same as an empty list, so nothing is attached.
		this.sqlSessionFactories = sqlSessionFactoriesProvider.getIfAvailable();
		this.sqlQueryInterceptor = sqlQueryInterceptorProvider.getIfAvailable();
	}

	@Override
	public void afterPropertiesSet() {
		if (!CollectionUtils.isEmpty(sqlSessionFactories)) {
			for (SqlSessionFactory sqlSessionFactory : sqlSessionFactories) {
				// Skips a factory whose configuration already holds an equal interceptor, so the
				// same instance is never added to one factory twice.
				if (sqlSessionFactory.getConfiguration().getInterceptors().stream()
						.noneMatch(interceptor -> interceptor
								.equals(sqlQueryInterceptor))) {
					sqlSessionFactory.getConfiguration().addInterceptor(sqlQueryInterceptor);
					logger.info("Added SqlQueryInterceptor [{}] to SqlSessionFactory [{}]",
							sqlQueryInterceptor, sqlSessionFactory);
				}
			}
		}
	}
}
