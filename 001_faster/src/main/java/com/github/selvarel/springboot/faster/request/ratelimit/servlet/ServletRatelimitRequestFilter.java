/*
 * Holds the servlet rate-limit logic in two roles. As a filter, it decides once per request
 * whether any context matcher accepts the request and caches that answer in a request attribute
 * for the rest of the chain; it never declines a request itself. isRequestDeclined is called by
 * the MVC interceptor and the security filter. It resolves the key, takes the window and count
 * from the per-call options or the context, asks the shared decision, and writes the limit
 * response when the key is over its limit.
 */
package com.github.selvarel.springboot.faster.request.ratelimit.servlet;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.common.domain.ResultCode;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitContext;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitFilterDecision;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitRequestOptions;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.filter.OncePerRequestFilter;

public class ServletRatelimitRequestFilter extends OncePerRequestFilter implements Filter {

    private static Logger logger = LoggerFactory.getLogger(ServletRatelimitRequestFilter.class);

    /**
     * Request attribute that holds the cached match decision as a Boolean; when it is absent, no
     * decision has been made yet.
     */
    private final String requestAttribute = "ratelimitRequest";

    private ServletRatelimitRequestKeyResolver ratelimitRequestKeyResolver;

    private RatelimitFilterDecision ratelimitFilterDecision;

    private RatelimitContext ratelimitContext;

    private ObjectMapper objectMapper = new ObjectMapper();

    public ServletRatelimitRequestFilter(ServletRatelimitRequestKeyResolver ratelimitRequestKeyResolver,
                                         RatelimitFilterDecision ratelimitFilterDecision,
                                         RatelimitContext ratelimitContext) {
        this.ratelimitRequestKeyResolver = ratelimitRequestKeyResolver;
        this.ratelimitFilterDecision = ratelimitFilterDecision;
        this.ratelimitContext = ratelimitContext;
        logger.debug("RatelimitConfig: count: {}, time: {}", ratelimitContext.getCount(), ratelimitContext.getTime());
    }

    /**
     * Returns the cached decision when one is present, so a flag that the interceptor forced to
     * true wins over the matchers. Otherwise it evaluates the matchers once and stores the result.
     */
    public boolean filterRequest(HttpServletRequest request) {
        Object value = request.getAttribute(requestAttribute);
        if (Boolean.TRUE.equals(value)) {
            return true;
        }
        if (Boolean.FALSE.equals(value)) {
            return false;
        }
        if (ratelimitContext.getRequestMatcherList().stream().anyMatch(matcher -> matcher.matches(request))) {
            setRequestFiltered(request, true);
            return true;
        } else {
            setRequestFiltered(request, false);
            return false;
        }
    }

    public void setRequestFiltered(HttpServletRequest request, boolean filtered) {
        request.setAttribute(requestAttribute, filtered);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        filterRequest(request);
        try {
            filterChain.doFilter(request, response);
        } finally {
            // Removed in finally so the cached decision does not outlive this pass, even when the
            // chain throws; a later dispatch of the same request decides again.
            request.removeAttribute(requestAttribute);
        }
    }

    public boolean isRequestDeclined(HttpServletRequest request, HttpServletResponse response) {
        return isRequestDeclined(request, response, null);
    }

    public boolean isRequestDeclined(HttpServletRequest request, HttpServletResponse response, RatelimitRequestOptions options) {
        if (filterRequest(request)) {
            String reqString = ratelimitRequestKeyResolver.resolveRequestKey(request);
            if (logger.isDebugEnabled()) {
                logger.debug("ratelimit request: {}", request.getRequestURI());
            }
            // An option overrides the context only when it is positive. Example: an options time
            // of 500 ms has getSeconds() 0 and falls back to the context window, while an options
            // count of 5 with a context count of 100 limits the key to 5.
            Duration time = (options != null && options.getTime() != null && options.getTime().getSeconds() > 0) ? options.getTime() : ratelimitContext.getTime();
            Long maxCount = (options != null && options.getCount() != null && options.getCount() > 0) ? options.getCount() : ratelimitContext.getCount();
            // isLimit is consulted only when both values are usable, so a missing or non-positive
            // setting turns limiting off without calling the decision.
            if (time != null && time.getSeconds() > 0 && maxCount != null && maxCount > 0 && ratelimitFilterDecision.isLimit(reqString, maxCount, time)) {
                if (ratelimitContext.getResponseCallback() != null) {
                    // The callback takes over writing the response. Either way, true is returned,
                    // and the caller must not let the request proceed.
                    ratelimitContext.getResponseCallback().accept(request, response);
                } else {
                    try {
                        ServletUtils.responseWithJson(response, objectMapper.writeValueAsString(Result.error(ResultCode.TOO_MANY_REQUESTS.getCode(), ResultCode.TOO_MANY_REQUESTS.getMessage())));
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                        // If serialization fails, status 429 is still sent, with no body.
                        ServletUtils.responseWithJson(response, HttpStatus.TOO_MANY_REQUESTS.value(), null);
                    }
                }
                return true;
            }
        }
        return false;
    }

}
