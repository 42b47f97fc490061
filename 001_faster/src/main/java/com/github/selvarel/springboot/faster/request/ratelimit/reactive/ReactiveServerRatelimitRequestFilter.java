/*
 * Applies the rate limit to WebFlux requests. A request that no context matcher accepts passes
 * straight through. For the others, the key resolver produces a key asynchronously, and the shared
 * decision is asked whether that key is over the global count within the global window. A limited
 * request is answered here, through the context's reactive callback or a JSON error body, and
 * never reaches the chain. There is no per-method override on this path; only the context's time
 * and count apply.
 */
package com.github.selvarel.springboot.faster.request.ratelimit.reactive;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.common.domain.ResultCode;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitContext;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitFilterDecision;
import com.github.selvarel.springboot.faster.util.ReactiveServerUtils;

import java.time.Duration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.http.HttpStatus;
import org.springframework.http.codec.HttpMessageReader;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.reactive.function.server.HandlerStrategies;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

@ConditionalOnClass({WebFilter.class, Mono.class})
public class ReactiveServerRatelimitRequestFilter implements WebFilter {

    private static Logger logger = LoggerFactory.getLogger(ReactiveServerRatelimitRequestFilter.class);

    private final List<HttpMessageReader<?>> messageReaders;

    private ReactiveServerRatelimitRequestKeyResolver ratelimitRequestKeyResolver;

    private RatelimitFilterDecision ratelimitFilterDecision;

    private RatelimitContext ratelimitContext;

    // Serializes the too-many-requests Result body with Jackson's default settings, not with any
    // mapper configured in the application.
    private ObjectMapper objectMapper = new ObjectMapper();

    public ReactiveServerRatelimitRequestFilter(ReactiveServerRatelimitRequestKeyResolver ratelimitRequestKeyResolver,
                                                RatelimitFilterDecision ratelimitFilterDecision,
                                                RatelimitContext ratelimitContext) {
        this.ratelimitRequestKeyResolver = ratelimitRequestKeyResolver;
        this.ratelimitFilterDecision = ratelimitFilterDecision;
        this.ratelimitContext = ratelimitContext;
        this.messageReaders = HandlerStrategies.withDefaults().messageReaders();
    }

    public boolean shouldFilter(ServerWebExchange exchange) {
        // A request is limited when any matcher accepts it; with an empty matcher list nothing is
        // limited.
        return ratelimitContext.getRequestMatcherList().stream().anyMatch(matcher -> matcher.matches(exchange));
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        if (!shouldFilter(exchange)) {
            return chain.filter(exchange);
        }
        return ratelimitRequestKeyResolver.resolveRequestKey(exchange).flatMap(reqString -> {
            ServerHttpRequest request = exchange.getRequest();
            Duration time = ratelimitContext.getTime();
            Long maxCount = ratelimitContext.getCount();
            // Short-circuit order matters: isLimit is reached only when the window is at least one
            // second and the count is positive, so with limiting unset the decision is never asked
            // about the key. A window under one second has getSeconds() 0 and turns limiting off.
            if (time != null && time.getSeconds() > 0 && maxCount != null && maxCount > 0 && ratelimitFilterDecision.isLimit(reqString, maxCount, time)) {
                if (ratelimitContext.getReactiveResponseCallback() != null) {
                    // The callback's Mono takes the place of the rest of the chain, so the
                    // callback is responsible for writing the response.
                    return ratelimitContext.getReactiveResponseCallback().apply(request, exchange.getResponse());
                } else {
                    try {
                        return ReactiveServerUtils.responseWithJson(exchange.getResponse(), objectMapper.writeValueAsString(Result.error(ResultCode.TOO_MANY_REQUESTS.getCode(), ResultCode.TOO_MANY_REQUESTS.getMessage())));
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                        // If the body cannot be serialized, status 429 is still sent, with no
                        // body.
                        return ReactiveServerUtils.responseWithJson(exchange.getResponse(), HttpStatus.TOO_MANY_REQUESTS, null);
                    }
                }
            } else {
                return chain.filter(exchange);
            }
        });

    }

}
