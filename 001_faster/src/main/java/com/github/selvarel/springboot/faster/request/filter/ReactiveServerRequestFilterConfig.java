/*
 * Configuration registered by ReactiveServerRequestFilterImportRegistrar that provides a
 * ReactiveServerRequestWrapperFilter bean, ordered by Constants.FILTER_ORDER_REQUESTWRAPPER. It
 * applies only when WebFilter and Mono are on the classpath and no bean of that type exists yet.
 */
package com.github.selvarel.springboot.faster.request.filter;

import com.github.selvarel.springboot.faster.Constants;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.web.server.WebFilter;

import reactor.core.publisher.Mono;

@SuppressWarnings("unused")
public class ReactiveServerRequestFilterConfig {

    private String[] urls;

    public ReactiveServerRequestFilterConfig(String[] urls) {
        this.urls = urls;
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnClass({ WebFilter.class, Mono.class })
    @Order(Constants.FILTER_ORDER_REQUESTWRAPPER)
    public ReactiveServerRequestWrapperFilter reactiveServerRequestWrapperFilter() {
        return new ReactiveServerRequestWrapperFilter();
    }
    
}
