package com.github.selvarel.springboot.faster.request.ratelimit;

import com.github.selvarel.springboot.faster.request.repeat.PathRequestMatcher;
import com.github.selvarel.springboot.faster.request.repeat.RequestMatcher;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import org.springframework.http.HttpMethod;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;

import reactor.core.publisher.Mono;

/**
 * Holds the settings built up by every RatelimitRequestConfigurer: at most count requests with the
 * same key are allowed within time. Each setter returns this so calls can be chained.
 */
public class RatelimitContext {

    /**
     * Matchers only accumulate, so repeated calls add to the list and never replace earlier
     * entries.
     */
    private List<RequestMatcher> requestMatcherList = new ArrayList<>();

    /**
     * Without a time or a count no request is limited, except by a method annotation giving both.
     */
    private Duration time;

    /**
     * Set the same way as time: each call replaces the earlier value and the last configurer wins.
     */
    private Long count;

    /**
     * The servlet and reactive callbacks are separate; setting one leaves the other as it was.
     */
    private BiConsumer<HttpServletRequest, HttpServletResponse> responseCallback;

    private BiFunction<ServerHttpRequest, ServerHttpResponse, Mono<Void>> reactiveResponseCallback;

    /**
     * Adds one matcher covering all the given patterns; earlier matchers stay.
     */
    public RatelimitContext requestMatcher(String... patterns) {
        requestMatcherList.add(new PathRequestMatcher(patterns));
        return this;
    }

    public RatelimitContext requestMatcher(HttpMethod httpMethod, String... patterns) {
        requestMatcherList.add(new PathRequestMatcher(patterns, httpMethod));
        return this;
    }

    public RatelimitContext requestMatcherAll() {
        requestMatcherList.add(new PathRequestMatcher(new String[]{"/**"}));
        return this;
    }

    /**
     * Replaces any earlier value, so the last configurer to run wins.
     */
    public RatelimitContext time(Duration time) {
        this.time = time;
        return this;
    }

    /**
     * Passing null clears a count set by an earlier configurer.
     */
    public RatelimitContext count(Long count) {
        this.count = count;
        return this;
    }

    public RatelimitContext responseCallback(BiConsumer<HttpServletRequest, HttpServletResponse> responseCallback) {
        this.responseCallback = responseCallback;
        return this;
    }

    public RatelimitContext reactiveResponseCallback(BiFunction<ServerHttpRequest, ServerHttpResponse, Mono<Void>> reactiveResponseCallback) {
        this.reactiveResponseCallback = reactiveResponseCallback;
        return this;
    }

    /**
     * Returns the list itself, so adding to it changes this context.
     */
    public List<RequestMatcher> getRequestMatcherList() {
        return requestMatcherList;
    }

    public Duration getTime() {
        return time;
    }

    public Long getCount() {
        return count;
    }

    public BiConsumer<HttpServletRequest, HttpServletResponse> getResponseCallback() {
        return responseCallback;
    }

    public BiFunction<ServerHttpRequest, ServerHttpResponse, Mono<Void>> getReactiveResponseCallback() {
        return reactiveResponseCallback;
    }
}
