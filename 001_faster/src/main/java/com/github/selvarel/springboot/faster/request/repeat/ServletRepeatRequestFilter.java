/*
 * Servlet filter that rejects a request when an identical one was seen within the configured
 * timeout. Each request goes from doFilterInternal to isRepeatRequest. There, the context's
 * matchers decide whether it is checked, the key resolver turns it into a key, and the decision
 * store reports and records keys. A first request is recorded and passed down the chain. A repeat
 * gets a response written here, and the chain stops.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.common.domain.ResultCode;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import jakarta.annotation.Resource;
import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 重复请求过滤器
 */
public class ServletRepeatRequestFilter extends OncePerRequestFilter implements Filter {

    private static Logger logger = LoggerFactory.getLogger(ServletRepeatRequestFilter.class);

    private RepeatContext repeatContext;

    /**
     * Both this and the key resolver are reached through lazy proxies, so the real beans are
     * resolved at first use.
     */
    @Resource
    @Lazy
    private RepeatFilterDecision repeatFilterDecision;

    @Resource
    @Lazy
    private RepeatRequestKeyResolver repeatRequestKeyResolver;

    private ObjectMapper objectMapper = new ObjectMapper();

    public ServletRepeatRequestFilter(RepeatContext repeatContext) {
        this.repeatContext = repeatContext;
    }

    public boolean shouldFilter(HttpServletRequest request) {
        // True if any configured matcher accepts the request; with no matchers, nothing is
        // checked.
        return repeatContext.getRequestMatcherList().stream().anyMatch(t -> t.matches(request));
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // When isRepeatRequest returns true, the response is already written, so the chain must
        // not continue.
        if (!isRepeatRequest(request, response)) {
            filterChain.doFilter(request, response);
        }
    }

    public boolean isRepeatRequest(HttpServletRequest request, HttpServletResponse response) {
        if (shouldFilter(request)) {
            String reqString = repeatRequestKeyResolver.resolveRequestKey(request);
            if (logger.isDebugEnabled()) {
                logger.debug("request body: {}", reqString);
            }
            // Checking and saving run under one lock, so two identical requests arriving together
            // cannot both pass.
            boolean repeat;
            synchronized (this) {
                repeat = repeatFilterDecision.isRepeat(reqString);
                if (!repeat) {
                    // The value saved is the current time in milliseconds, kept for the context's
                    // timeout.
                    repeatFilterDecision.save(reqString, "" + System.currentTimeMillis(), repeatContext.getTimeout());
                }
            }
            if (repeat) {
                // A configured callback writes the whole response. Otherwise, a JSON error result
                // with the NOT_ACCEPTABLE code and message is sent.
                if (repeatContext.getResponseCallback() != null) {
                    repeatContext.getResponseCallback().accept(request, response);
                } else {
                    try {
                        ServletUtils.responseWithJson(response, objectMapper.writeValueAsString(
                                Result.error(ResultCode.NOT_ACCEPTABLE.getCode(), ResultCode.NOT_ACCEPTABLE.getMessage())));
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                        // If serializing the error result fails, fall back to a 406 status with a
                        // null body.
                        ServletUtils.responseWithJson(response, HttpStatus.NOT_ACCEPTABLE.value(), null);
                    }
                }
                return true;
            }
        }
        return false;
    }

}
