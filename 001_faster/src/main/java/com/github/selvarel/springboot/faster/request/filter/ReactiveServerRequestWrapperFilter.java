package com.github.selvarel.springboot.faster.request.filter;

import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.core.io.buffer.DataBufferUtils;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpRequestDecorator;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * 请求重新处理允许重复读Body内容
 *
 * The body is read into memory once and the request is replaced by one whose body hands out a
 * fresh buffer over those bytes on every subscription.
 */
public class ReactiveServerRequestWrapperFilter implements WebFilter {

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        // join merges all body chunks into one buffer; a request with no body gives an empty Mono.
        return DataBufferUtils.join(exchange.getRequest().getBody()).map(dataBuffer -> {
            byte[] bytes = new byte[dataBuffer.readableByteCount()];
            dataBuffer.read(bytes);
            // The joined buffer is released once its bytes are copied onto the heap.
            DataBufferUtils.release(dataBuffer);
            return bytes;
        }).defaultIfEmpty(new byte[0]).flatMap(bytes -> {
            // A request without a body is passed on unchanged.
            if (bytes.length == 0) {
                return chain.filter(exchange);
            }
            // Everything after this filter sees the decorated request.
            return chain.filter(exchange.mutate().request(cachedBodyRequest(exchange, bytes)).build());
        });
    }

    private ServerHttpRequest cachedBodyRequest(ServerWebExchange exchange, byte[] bytes) {
        // defer wraps the bytes anew on each subscription, so every reader starts at the first
        // byte.
        Flux<DataBuffer> cachedFlux = Flux.defer(() -> Mono.just(exchange.getResponse().bufferFactory().wrap(bytes)));
        return new ServerHttpRequestDecorator(exchange.getRequest()) {
            @Override
            public Flux<DataBuffer> getBody() {
                return cachedFlux;
            }
        };
    }
}
