/*
 * Wires servlet-side rate limiting. A single ServletRatelimitRequestFilter bean is built and
 * handed to both the MVC interceptor and the imported security filter, so all three read the same
 * per-request match flag. The filter only caches whether a request matches; the interceptor and
 * the security filter apply the limit. Activation requires OncePerRequestFilter on the classpath.
 */
package com.github.selvarel.springboot.faster.request.ratelimit.servlet;

import com.github.selvarel.springboot.faster.Constants;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitContext;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitFilterDecision;
import com.github.selvarel.springboot.faster.request.ratelimit.security.SecurityRatelimitFilter;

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

@Import({ServletRatelimitRequestConfiguration.RatelimitRequestInterceptorConfig.class, SecurityRatelimitFilter.class})
@ConditionalOnClass(OncePerRequestFilter.class)
public class ServletRatelimitRequestConfiguration {

    // The project constant sets this filter's position among the servlet filters.
    @Order(Constants.FILTER_ORDER_RATELIMIT_REQUEST)
    @Bean
    public ServletRatelimitRequestFilter servletRatelimitRequestFilter(
            ServletRatelimitRequestKeyResolver keyResolver,
            RatelimitFilterDecision filterDecision,
            RatelimitContext context) {
        ServletRatelimitRequestFilter filter = new ServletRatelimitRequestFilter(keyResolver,
                filterDecision, context);
        return filter;
    }

    // Default key resolver, defined only when no other ServletRatelimitRequestKeyResolver bean
    // exists.
    @ConditionalOnMissingBean
    @Bean
    public ServletRatelimitRequestKeyResolver servletRatelimitRequestKeyResolver() {
        return new DefaultServletRatelimitRequestKeyResolver();
    }

    @ConditionalOnClass(WebMvcConfigurer.class)
    @Configuration
    public static class RatelimitRequestInterceptorConfig implements WebMvcConfigurer {

        private ServletRatelimitRequestInterceptor interceptor;

        /**
         * The interceptor wraps the same filter bean, so per-method annotations reuse its match
         * cache and its limit logic.
         */
        public RatelimitRequestInterceptorConfig(ServletRatelimitRequestFilter servletRatelimitRequestFilter) {
            interceptor = new ServletRatelimitRequestInterceptor(servletRatelimitRequestFilter);
        }

        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            InterceptorRegistration registration = registry.addInterceptor(interceptor);
            // Registered for every path. The interceptor itself passes any request that neither
            // matches the context's matchers nor has an enabled annotation on its method.
            registration.addPathPatterns("/**");
        }

    }
}
