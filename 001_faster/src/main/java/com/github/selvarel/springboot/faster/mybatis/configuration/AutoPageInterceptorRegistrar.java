/*
 * Registers the default paging adaptor only when JSqlParser is on the classpath;
 * AutoInterceptorRegistrar picks this bean up and sets it on the SqlQueryInterceptor.
 */
package com.github.selvarel.springboot.faster.mybatis.configuration;

import com.github.selvarel.springboot.faster.mybatis.interceptor.PagedSqlQueryAdaptor;
import com.github.selvarel.springboot.faster.mybatis.interceptor.PagedSqlQuerySupport;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

@ConditionalOnClass({ CCJSqlParserUtil.class })
public class AutoPageInterceptorRegistrar {

	private final static Logger logger = LoggerFactory
			.getLogger(AutoPageInterceptorRegistrar.class);

	// Skipped when the application defines its own PagedSqlQueryAdaptor, so a custom adaptor
	// replaces PagedSqlQuerySupport rather than competing with it.
	@Bean
	@ConditionalOnMissingBean
	public PagedSqlQueryAdaptor pagedSqlQuerySupport() {
		PagedSqlQuerySupport interceptor = new PagedSqlQuerySupport();
		logger.info("Registering PagedSqlQueryAdaptor: {}", interceptor);
		return interceptor;
	}
}
