/*
 * Runs every SecurityFilter bean from the Spring context, in bean order, around controller work.
 * The before pass continues only if all filters agree, and the after pass calls each filter in
 * turn. The filter list is looked up once and then kept in a static field.
 */
package com.github.selvarel.springboot.faster.security.util;

import com.github.selvarel.springboot.faster.security.SecurityFilter;
import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public class SecurityFilterHelper {

    private static List<SecurityFilter> securityFilterList;

    /**
     * 控制层功能执行之前
     */
    public static boolean beforeFilter(HttpServletRequest request, HttpServletResponse response, Object data) {
        // allMatch stops at the first filter that returns false, so later filters are not called.
        // With no filters, the result is true.
        return getSecurityFilterList().stream().allMatch(filter -> filter.beforeFilter(request, response, data));
    }

     /**
     * 控制层功能执行之前
     */
    public static boolean beforeFilter(Object data) {
        // The request and response come from ServletUtils and are fetched again for each filter.
        return getSecurityFilterList().stream().allMatch(filter -> filter.beforeFilter(ServletUtils.httpServletRequest(), ServletUtils.httpServletResponse(), data));
    }

    /**
     * 控制层功能执行之后
     */
    public static void afterFilter(HttpServletRequest request, HttpServletResponse response, Object data) {
        getSecurityFilterList().stream().forEach(filter -> filter.afterFilter(request, response, data));
    }

     /**
     * 控制层功能执行之后
     */
    public static void afterFilter(Object data) {
        getSecurityFilterList().stream().forEach(filter -> filter.afterFilter(ServletUtils.httpServletRequest(), ServletUtils.httpServletResponse(), data));
    }

    /**
     * 权限过滤器列表
     */
    public static List<SecurityFilter> getSecurityFilterList() {
        if(securityFilterList == null) {
            // The list found on this first call is kept for all later calls, even if it was empty.
            securityFilterList = SpringContext.getBeansSafe(SecurityFilter.class);
        }
        return securityFilterList;
    }

}
