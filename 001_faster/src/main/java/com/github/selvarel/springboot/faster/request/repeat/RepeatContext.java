/*
 * Collects the settings for duplicate-request filtering: which requests to match, how long a key
 * counts as repeated, and the callbacks that write the response for a rejected request in servlet
 * or reactive stacks. RepeatRequestConfiguration builds one instance and passes it through each
 * RepeatRequestConfigurer in turn. The setters return this, so calls can be chained. A later call
 * replaces an earlier timeout or callback, while matchers accumulate.
 */
package com.github.selvarel.springboot.faster.request.repeat;


import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.http.HttpMethod;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;

import reactor.core.publisher.Mono;

public class RepeatContext implements InitializingBean {

    /**
     * Each requestMatcher call appends to this list, and duplicates are kept.
     */
    private List<RequestMatcher> requestMatcherList = new ArrayList<>();

    /**
     * A one-second window is used when no configurer calls timeout.
     */
    private Duration timeout = Duration.ofSeconds(1);

    /**
     * Stays null unless a configurer sets it; the reactive callback below works the same way.
     */
    private BiConsumer<HttpServletRequest, HttpServletResponse> responseCallback;

    private BiFunction<ServerHttpRequest, ServerHttpResponse, Mono<Void>> reactiveResponseCallback;

    public RepeatContext requestMatcher(RequestMatcher requestMatcher) {
        requestMatcherList.add(requestMatcher);
        return this;
    }

    public RepeatContext requestMatcher(String... patterns) {
        requestMatcherList.add(new PathRequestMatcher(patterns));
        return this;
    }

    public RepeatContext requestMatcher(HttpMethod httpMethod, String... patterns) {
        requestMatcherList.add(new PathRequestMatcher(patterns, httpMethod));
        return this;
    }

    /**
     * Adds one matcher per method, each with the same patterns, so an empty array adds nothing.
     */
    public RepeatContext requestMatcher(HttpMethod[] httpMethods, String... patterns) {
        for (HttpMethod httpMethod : httpMethods) {
            requestMatcherList.add(new PathRequestMatcher(patterns, httpMethod));
        }
        return this;
    }

    public RepeatContext requestMatcherAll() {
        requestMatcherList.add(new PathRequestMatcher(new String[]{"/**"}));
        return this;
    }

    public RepeatContext timeout(Duration timeout) {
        this.timeout = timeout;
        return this;
    }


    public RepeatContext responseCallback(BiConsumer<HttpServletRequest, HttpServletResponse> responseCallback) {
        this.responseCallback = responseCallback;
        return this;
    }

    public RepeatContext reactiveResponseCallback(BiFunction<ServerHttpRequest, ServerHttpResponse, Mono<Void>> reactiveResponseCallback) {
        this.reactiveResponseCallback = reactiveResponseCallback;
        return this;
    }

    public List<RequestMatcher> getRequestMatcherList() {
        return requestMatcherList;
    }

    public Duration getTimeout() {
        return timeout;
    }

    public BiConsumer<HttpServletRequest, HttpServletResponse> getResponseCallback() {
        return responseCallback;
    }

    public BiFunction<ServerHttpRequest, ServerHttpResponse, Mono<Void>> getReactiveResponseCallback() {
        return reactiveResponseCallback;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
    }
}
