/*
 * Servlet filter that passes each request down the chain wrapped in XssHttpServletRequestWrapper,
 * so later filters and handlers read parameters and body through the rule.
 */
package com.github.selvarel.springboot.faster.request.xss;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.filter.OncePerRequestFilter;

public class XssRequestFilter extends OncePerRequestFilter implements Filter {
    private static Logger logger = LoggerFactory.getLogger(XssRequestFilter.class);
    private XssRule xssRule;

    public XssRequestFilter(XssRule xssRule) {
        this.xssRule = xssRule;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // A new wrapper for each request keeps the parameter cache scoped to that request; the
        // wrapper's constructor declares IOException, which this method passes on.
        filterChain.doFilter(new XssHttpServletRequestWrapper(request, xssRule), response);
    }
}
