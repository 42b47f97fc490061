/*
 * Base servlet filter that runs a subclass hook on requests its RequestMatcher accepts and turns
 * hook exceptions into a handleError call instead of a failed request. The hook's boolean result
 * decides whether the chain continues: false stops it, while an exception stops it unless
 * continueIfError is set.
 */
package com.github.selvarel.springboot.faster.request.filter;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.util.matcher.AnyRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * A Filter base class that guarantees to be just executed once per request, on any servlet container.
 */
public abstract class ErrorCatchingRequestFilter extends OncePerRequestFilter {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Off by default, so a failed hook ends the request after handleError has run.
     */
    private boolean continueIfError = false;

    /**
     * Matches every request until a setter replaces it.
     */
    private RequestMatcher requestMatcher = AnyRequestMatcher.INSTANCE;

    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        boolean isError = false;
        try {
            // Requests that don't match skip the hook and go straight down the chain.
            if (requestMatcher.matches(request)) {
                // A false return ends processing here; the rest of the chain never runs, so the
                // response is whatever the hook wrote.
                if (!doFilterInternal(request, response)) {
                    return;
                }
            }
        } catch (Exception e) {
            isError = true;
            try {
                handleError(request, response, e);
            } catch (Exception e1) {
            }
        }
        // Example: the hook throws with continueIfError false, so the chain is skipped; with it
        // true, the request continues as if the hook had passed.
        if (!isError || continueIfError) {
            filterChain.doFilter(request, response);
        }
    }

    protected abstract boolean doFilterInternal(HttpServletRequest request, HttpServletResponse response) throws Exception;

    /**
     * Override to write an error response; the default only logs the exception.
     */
    protected void handleError(HttpServletRequest request, HttpServletResponse response, Throwable e) throws Exception {
        logger.error(e.getMessage(), e);
    }

    public void setContinueIfError(boolean continueIfError) {
        this.continueIfError = continueIfError;
    }

    public void setRequestMatcher(RequestMatcher requestMatcher) {
        this.requestMatcher = requestMatcher;
    }
}
