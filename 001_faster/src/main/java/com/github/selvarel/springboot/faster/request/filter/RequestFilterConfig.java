/*
 * Configuration registered by RequestFilterImportRegistrar that puts a new
 * HttpServletRequestWrapperFilter in a FilterRegistrationBean named requestWrapperFilter. The
 * registration is mapped to the annotation's URL patterns and ordered by
 * Constants.FILTER_ORDER_REQUESTWRAPPER. It is skipped when an HttpServletRequestWrapperFilter
 * bean already exists.
 */
package com.github.selvarel.springboot.faster.request.filter;

import com.github.selvarel.springboot.faster.Constants;

import java.util.Arrays;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.util.ObjectUtils;

public class RequestFilterConfig {

    private String[] urls;

    public RequestFilterConfig(String[] urls) {
        this.urls = urls;
    }

    @Bean
    @ConditionalOnMissingBean(HttpServletRequestWrapperFilter.class)
    public FilterRegistrationBean<HttpServletRequestWrapperFilter> requestBodyFilter() {
        FilterRegistrationBean<HttpServletRequestWrapperFilter> registration = new FilterRegistrationBean<>();
        // An empty pattern array leaves the registration disabled, so the filter is not applied to
        // any path.
        registration.setEnabled(!ObjectUtils.isEmpty(urls));
        registration.setFilter(new HttpServletRequestWrapperFilter());
        registration.setUrlPatterns(Arrays.asList(urls));
        registration.setName("requestWrapperFilter");
        registration.setOrder(Constants.FILTER_ORDER_REQUESTWRAPPER);
        return registration;
    }

}
