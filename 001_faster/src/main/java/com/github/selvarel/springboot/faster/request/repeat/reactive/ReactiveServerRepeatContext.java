/*
 * Fluent settings holder for reactive repeat-request filtering. It holds the path matchers that
 * select requests, how long a recorded request counts as a repeat, and an optional callback that
 * writes the repeat response. Each setter returns this, so calls can be chained.
 */
package com.github.selvarel.springboot.faster.request.repeat.reactive;

import com.github.selvarel.springboot.faster.request.repeat.PathRequestMatcher;
import com.github.selvarel.springboot.faster.request.repeat.RequestMatcher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.http.HttpMethod;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.util.Assert;

import reactor.core.publisher.Mono;

/**
 * WEB请求重复提交过滤配置的上下文,用于配置重复请求结果缓存时间、匹配的请求路径等相关配置
 */
public class ReactiveServerRepeatContext implements InitializingBean {

    /**
     * Matchers accumulate in call order; nothing removes or deduplicates them.
     */
    private List<RequestMatcher> requestMatcherList = new ArrayList<>();
    /**
     * Stays null until timeout is called.
     */
    private Duration timeout;
    private BiFunction<ServerHttpRequest, ServerHttpResponse, Mono<Void>> responseCallback;

    public ReactiveServerRepeatContext requestMatcher(RequestMatcher requestMatcher) {
        this.requestMatcherList.add(requestMatcher);
        return this;
    }

    /**
     * Without a method, these patterns match requests of any HTTP method.
     */
    public ReactiveServerRepeatContext requestMatcher(String... patterns) {
        this.requestMatcherList.add(new PathRequestMatcher(patterns));
        return this;
    }

    public ReactiveServerRepeatContext requestMatcher(HttpMethod httpMethod, String... patterns) {
        this.requestMatcherList.add(new PathRequestMatcher(patterns, httpMethod));
        return this;
    }

    /**
     * Adds one matcher per method, all sharing the same pattern array; an empty method array adds
     * nothing.
     */
    public ReactiveServerRepeatContext requestMatcher(HttpMethod[] httpMethods, String... patterns) {
        for (HttpMethod httpMethod : httpMethods) {
            this.requestMatcherList.add(new PathRequestMatcher(patterns, httpMethod));
        }
        return this;
    }

    public ReactiveServerRepeatContext requestMatcherAll() {
        // Matches every path with any method.
        this.requestMatcherList.add(new PathRequestMatcher(new String[] { "/**" }));
        return this;
    }

    /**
     * 重复请求结果缓存多少时间以内认为是重复提交
     */
    public ReactiveServerRepeatContext timeout(Duration timeout) {
        // No check is made here; a null timeout is stored as given.
        this.timeout = timeout;
        return this;
    }

    /**
     * 自定义重复请求结果响应内容
     */
    public ReactiveServerRepeatContext responseCallback(
            BiFunction<ServerHttpRequest, ServerHttpResponse, Mono<Void>> responseCallback) {
        this.responseCallback = responseCallback;
        return this;
    }

    /**
     * Returns the live list, so additions through it also change this context.
     */
    public List<RequestMatcher> getRequestMatcherList() {
        return requestMatcherList;
    }

    public Duration getTimeout() {
        return timeout;
    }

    public BiFunction<ServerHttpRequest, ServerHttpResponse, Mono<Void>> getResponseCallback() {
        return responseCallback;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Throws IllegalArgumentException if no matcher was added.
        Assert.notEmpty(requestMatcherList, "requestMatcherList must not be empty");
    }

}
