/*
 * Declares the beans that wire request logging into the container: an auto-proxy creator, the
 * advisor, and the interceptor it wraps, which receives RequestLogger by injection.
 */
package com.github.selvarel.springboot.faster.logging.aop;

import com.github.selvarel.springboot.faster.logging.RequestLogger;

import org.springframework.aop.framework.autoproxy.DefaultAdvisorAutoProxyCreator;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Role;

public class RequestLogAspect {
	@Bean
	@Role(BeanDefinition.ROLE_INFRASTRUCTURE)
	public static DefaultAdvisorAutoProxyCreator defaultAdvisorAutoProxyCreator() {
		DefaultAdvisorAutoProxyCreator advisorAutoProxyCreator = new DefaultAdvisorAutoProxyCreator();
		// With the prefix on, only advisor beans whose names start with logAdvisor are applied,
		// and the advisor bean below is named to meet that.
		advisorAutoProxyCreator.setAdvisorBeanNamePrefix("logAdvisor");
		advisorAutoProxyCreator.setUsePrefix(true);
		return advisorAutoProxyCreator;
	}

	@Bean("logAdvisor")
	@Role(BeanDefinition.ROLE_INFRASTRUCTURE)
	public LogPointcutAdvisor logPointcutAdvisor(LogMethodAdvice logMethodAdvice) {
		return new LogPointcutAdvisor(logMethodAdvice);
	}

	@Bean
	@Role(BeanDefinition.ROLE_INFRASTRUCTURE)
	public LogMethodAdvice logMethodAdvice(RequestLogger requestLogger) {
		return new LogMethodAdvice(requestLogger);
	}
}
