/*
 * Defines hooks run around controller work: beforeFilter returns whether processing may go on, and
 * afterFilter runs afterwards. By default both do nothing, and beforeFilter allows.
 */
package com.github.selvarel.springboot.faster.security;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * 安全过滤器
 */
public interface SecurityFilter {

    /**
     * 功能执行之前
     */
    default boolean beforeFilter(HttpServletRequest request, HttpServletResponse response, Object data) {
        return true;
    }

    /**
     * 功能执行之后
     */
    default void afterFilter(HttpServletRequest request, HttpServletResponse response, Object data) {
        
    }
}
