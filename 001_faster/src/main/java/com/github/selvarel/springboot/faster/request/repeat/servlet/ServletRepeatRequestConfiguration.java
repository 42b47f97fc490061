/*
 * Wires up the servlet repeat-request check. It builds one ServletRepeatRequestFilter from a key
 * resolver, a decision bean and the RepeatContext, and supplies a default key resolver when none
 * exists. It also imports a Spring MVC interceptor configuration and SecurityRepeatFilter. That
 * single filter instance is used in three places: as a servlet filter that marks requests up
 * front, through the interceptor for annotated handlers, and through the security hook. All three
 * share the request attribute that holds the match decision.
 */
package com.github.selvarel.springboot.faster.request.repeat.servlet;

import com.github.selvarel.springboot.faster.Constants;
import com.github.selvarel.springboot.faster.request.EnableRequestWrapperFilter;
import com.github.selvarel.springboot.faster.request.repeat.RepeatContext;
import com.github.selvarel.springboot.faster.request.repeat.RepeatFilterDecision;
import com.github.selvarel.springboot.faster.request.repeat.security.SecurityRepeatFilter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.annotation.Order;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.servlet.config.annotation.InterceptorRegistration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@EnableRequestWrapperFilter
@ConditionalOnClass({ OncePerRequestFilter.class })
@Import({ ServletRepeatRequestConfiguration.RepeatRequestInterceptorConfig.class, SecurityRepeatFilter.class })
public class ServletRepeatRequestConfiguration {

    // A project constant fixes this filter's position among the other request filters;
    // RepeatFilterDecision and RepeatContext must be available as beans for this method to run.
    @Bean
    @Order(Constants.FILTER_ORDER_REPEAT_REQUEST)
    public ServletRepeatRequestFilter servletRepeatRequestFilter(ServletRepeatRequestKeyResolver keyResolver,
            RepeatFilterDecision filterDecision, RepeatContext context) {
        return new ServletRepeatRequestFilter(keyResolver, filterDecision, context);
    }

    // Backs off when the application defines its own resolver, so a custom way of deriving keys
    // replaces the default one.
    @Bean
    @ConditionalOnMissingBean
    public ServletRepeatRequestKeyResolver servletRepeatRequestKeyResolver() {
        return new DefaultServletRepeatRequestKeyResolver();
    }

    @ConditionalOnClass({ WebMvcConfigurer.class })
    @Configuration
    public static class RepeatRequestInterceptorConfig implements WebMvcConfigurer {
        private ServletRepeatRequestInterceptor interceptor;

        // The interceptor wraps the same filter bean, so it reads and overrides the same cached
        // match mark as the servlet filter.
        public RepeatRequestInterceptorConfig(ServletRepeatRequestFilter filter) {
            this.interceptor = new ServletRepeatRequestInterceptor(filter);
        }

        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            InterceptorRegistration registration = registry.addInterceptor(this.interceptor);
            // Applies to every path; the interceptor decides for each request whether the check
            // runs.
            registration.addPathPatterns("/**");
        }
    }
}
