/*
 * Builds the WebFlux rate-limit key from the caller, the HTTP method and the path, so each caller
 * is counted separately per endpoint, and returns it as an already completed Mono.
 */
package com.github.selvarel.springboot.faster.request.ratelimit.reactive;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * default implement
 * read the Authorization header and method and request path to bulid reqString
 * override for controller
 *
 */
public class DefaultReactiveServerRatelimitRequestKeyResolver implements ReactiveServerRatelimitRequestKeyResolver {

    private static Logger logger = LoggerFactory.getLogger(DefaultReactiveServerRatelimitRequestKeyResolver.class);

    public DefaultReactiveServerRatelimitRequestKeyResolver() {

    }

    @Override
    public Mono<String> resolveRequestKey(ServerWebExchange exchange) {
        ServerHttpRequest request = exchange.getRequest();
        return retrieveKeyPrefix(request, exchange);
    }

    /**
     * reqString: 对一特定用户；对一特定uri的访问
     */
    protected Mono<String> retrieveKeyPrefix(ServerHttpRequest request, ServerWebExchange exchange) {
        // The Authorization header identifies the caller; the client host is used only when that
        // header is absent.
        String requestHeader = request.getHeaders().getFirst(HttpHeaders.AUTHORIZATION);
        if (requestHeader == null && request.getRemoteAddress() != null) {
            requestHeader = request.getRemoteAddress().getHostString();
        }
        String reqString = requestHeader + ":" + request.getMethod() + ":" + request.getURI().getPath();
        return Mono.just(reqString);
    }

}
