/*
 * Connects the servlet repeat-request check to the project's security filter hook. Before the
 * chain runs, it asks the shared ServletRepeatRequestFilter whether the request is declined and
 * returns false if it is. The bean is only registered when the servlet, SecurityFilterChain and
 * Authentication classes are on the classpath, and it runs at order 2.
 */
package com.github.selvarel.springboot.faster.request.repeat.security;

import com.github.selvarel.springboot.faster.request.repeat.servlet.ServletRepeatRequestFilter;
import com.github.selvarel.springboot.faster.security.SecurityFilter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.core.annotation.Order;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.SecurityFilterChain;

@ConditionalOnClass({ HttpServletRequest.class, SecurityFilterChain.class, Authentication.class })
@Order(2)
public class SecurityRepeatFilter implements SecurityFilter {
    private ServletRepeatRequestFilter servletRepeatRequestFilter;


    public SecurityRepeatFilter(ServletRepeatRequestFilter servletRepeatRequestFilter) {
        this.servletRepeatRequestFilter = servletRepeatRequestFilter;
    }

    @Override
    public boolean beforeFilter(HttpServletRequest request, HttpServletResponse response, Object data) {
        // When isRequestDeclined returns true it has already written the response, so returning
        // false only reports that outcome to the caller; the data argument is not used.
        if (servletRepeatRequestFilter.isRequestDeclined(request, response)) {
            return false;
        }
        return true;
    }
}
