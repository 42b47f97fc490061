/*
 * Decides whether a request is a repeat and, if it is, writes the rejection response.
 * filterRequest tests the request against the context's matchers once and caches the result as a
 * Boolean request attribute. doFilterInternal computes that mark up front and removes it when the
 * chain finishes, so the interceptor and the security hook reuse it within the same request.
 * isRequestDeclined resolves a key from the request, picks a timeout, and asks the decision bean
 * whether that key counts as a repeat within the timeout.
 */
package com.github.selvarel.springboot.faster.request.repeat.servlet;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.common.domain.ResultCode;
import com.github.selvarel.springboot.faster.request.repeat.RepeatContext;
import com.github.selvarel.springboot.faster.request.repeat.RepeatFilterDecision;
import com.github.selvarel.springboot.faster.request.repeat.RepeatRequestOptions;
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

public class ServletRepeatRequestFilter extends OncePerRequestFilter implements Filter {
    private static Logger logger = LoggerFactory.getLogger(ServletRepeatRequestFilter.class);
    /**
     * Request attribute that caches the match result: TRUE means check, FALSE means skip, and
     * absent means not yet decided.
     */
    private final String requestAttribute = "repeatRequest";

    private RepeatContext repeatContext;

    private ServletRepeatRequestKeyResolver repeatRequestKeyResolver;

    private RepeatFilterDecision repeatFilterDecision;

    private ObjectMapper objectMapper;

    public ServletRepeatRequestFilter(ServletRepeatRequestKeyResolver repeatRequestKeyResolver,
            RepeatFilterDecision repeatFilterDecision, RepeatContext repeatContext) {
        this.objectMapper = new ObjectMapper();
        this.repeatRequestKeyResolver = repeatRequestKeyResolver;
        this.repeatFilterDecision = repeatFilterDecision;
        this.repeatContext = repeatContext;
    }

    /**
     * Returns whether repeat checking applies to the request. A cached TRUE or FALSE always wins,
     * so a later setRequestFiltered(true), as the interceptor does for annotated handlers,
     * overrides the matcher outcome.
     */
    public boolean filterRequest(HttpServletRequest request) {
        Object value = request.getAttribute(requestAttribute);
        if (Boolean.TRUE.equals(value)) {
            return true;
        }
        if (Boolean.FALSE.equals(value)) {
            return false;
        }
        // One matching matcher is enough; with an empty matcher list every request is marked as
        // not filtered.
        if (repeatContext.getRequestMatcherList().stream().anyMatch(m -> m.matches(request))) {
            setRequestFiltered(request, true);
            return true;
        }
        setRequestFiltered(request, false);
        return false;
    }

    public void setRequestFiltered(HttpServletRequest request, boolean filtered) {
        request.setAttribute(requestAttribute, filtered);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // 预过滤
        filterRequest(request);
        // The finally clears the mark even when the chain throws, so no decision outlives this
        // pass through the chain.
        try {
            filterChain.doFilter(request, response);
        } finally {
            request.removeAttribute(requestAttribute);
        }
    }

    public boolean isRequestDeclined(HttpServletRequest request, HttpServletResponse response) {
        return isRequestDeclined(request, response, null);
    }

    /**
     * Returns true only when the request is marked, a timeout is known and the decision bean
     * reports a repeat; in that case the response has already been written.
     */
    public boolean isRequestDeclined(HttpServletRequest request, HttpServletResponse response, RepeatRequestOptions options) {
        if (filterRequest(request)) {
            String reqString = this.repeatRequestKeyResolver.resolveRequestKey(request);
            if (logger.isDebugEnabled()) {
                logger.debug("request body: {}", reqString);
            }
            // The options timeout is used only when it is positive in whole seconds. For example,
            // 500 ms gives getSeconds() of 0, so the context timeout is used instead.
            Duration timeout = options != null && options.getTimeout() != null && options.getTimeout().getSeconds() > 0 ? options.getTimeout() : this.repeatContext.getTimeout();
            // The current time in milliseconds is passed as a string alongside the key; a null
            // timeout skips the check entirely.
            if (timeout != null && this.repeatFilterDecision.isRepeat(reqString, ""+System.currentTimeMillis(), timeout)) {
                // 识别为重复请求，直接返回
                if (this.repeatContext.getResponseCallback() != null) {
                    // A configured callback takes over the whole response; without one, a JSON
                    // error built from the NOT_ACCEPTABLE result code and message is written.
                    this.repeatContext.getResponseCallback().accept(request, response);
                } else {
                    try {
                        ServletUtils.responseWithJson(response, ResultCode.NOT_ACCEPTABLE.getCode(), objectMapper.writeValueAsString(
                                Result.error(ResultCode.NOT_ACCEPTABLE.getCode(), ResultCode.NOT_ACCEPTABLE.getMessage())));
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                        ServletUtils.responseWithJson(response, HttpStatus.NOT_ACCEPTABLE.value(), null);
                    }
                }
                return true;
            }
        }
        return false;
    }
}
