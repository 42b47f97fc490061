/*
 * Defines the default SqlQueryInterceptor bean and hands it whatever paging adaptor the context
 * offers.
 */
package com.github.selvarel.springboot.faster.mybatis.configuration;

import com.github.selvarel.springboot.faster.mybatis.interceptor.PagedSqlQueryAdaptor;
import com.github.selvarel.springboot.faster.mybatis.interceptor.SqlQueryInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

public class AutoInterceptorRegistrar {
	
	private final static Logger logger = LoggerFactory.getLogger(AutoInterceptorRegistrar.class);

	/**
	 * Created only when no SqlQueryInterceptor bean is defined elsewhere;
	 * AutoInterceptorConfiguration then attaches this instance to each SqlSessionFactory.
	 */
	@Bean
	@ConditionalOnMissingBean
	public SqlQueryInterceptor addSqlInterceptor(
			ObjectProvider<PagedSqlQueryAdaptor> pagedSqlQueryAdaptor) {
		SqlQueryInterceptor interceptor = new SqlQueryInterceptor();
		// getIfUnique gives null when no adaptor bean exists or several compete, so the
		// interceptor can end up without one.
		interceptor.setPagedSqlQueryAdaptor(pagedSqlQueryAdaptor.getIfUnique());
		logger.info("Registering SqlQueryInterceptor: {}", interceptor);
		return interceptor;
	}

}
