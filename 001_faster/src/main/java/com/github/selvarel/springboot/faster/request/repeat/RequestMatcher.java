/*
 * Tests a servlet request or a reactive exchange. An overload that is not overridden returns
 * false, so that request type never matches.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.web.server.ServerWebExchange;

/**
 * HTTP请求匹配对象
 */
public interface RequestMatcher {

    default boolean matches(HttpServletRequest request) {
        return false;
    }

    default boolean matches(ServerWebExchange exchange) {
        return false;
    }
}
