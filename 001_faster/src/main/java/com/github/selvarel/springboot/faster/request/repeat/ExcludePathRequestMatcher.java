/*
 * Combines two matchers so that a request matches when the include matcher accepts it and the
 * exclude matcher does not. Exclusion is checked first, and both request-type overloads apply the
 * same rule.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.web.server.ServerWebExchange;

/**
 * 排除指定路径请求匹配器
 */
public class ExcludePathRequestMatcher implements RequestMatcher {

    private RequestMatcher include;
    private RequestMatcher exclude;

    public ExcludePathRequestMatcher(RequestMatcher include, RequestMatcher exclude) {
        this.include = include;
        this.exclude = exclude;
    }

    @Override
    public boolean matches(HttpServletRequest request) {
        // A null matcher skips its check, so with both matchers null every request matches.
        if (exclude != null && exclude.matches(request)) {
            return false;
        }
        if (include != null && !include.matches(request)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean matches(ServerWebExchange exchange) {
        if (exclude != null && exclude.matches(exchange)) {
            return false;
        }
        if (include != null && !include.matches(exchange)) {
            return false;
        }
        return true;
    }

}
