/*
 * WebFilter that rejects requests judged to be repeats. For an exchange matched by any matcher in
 * RepeatContext, it resolves a key, then asks RepeatFilterDecision with the current time and the
 * context timeout. A repeat is answered by the context's response callback, or else by a JSON
 * error. Anything else continues down the chain. The helpers build a request decorator that
 * replays a byte array as the body and a Netty buffer holding given bytes.
 */
package com.github.selvarel.springboot.faster.request.repeat.reactive;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.common.domain.ResultCode;
import com.github.selvarel.springboot.faster.request.repeat.RepeatContext;
import com.github.selvarel.springboot.faster.request.repeat.RepeatFilterDecision;
import com.github.selvarel.springboot.faster.util.ReactiveServerUtils;

import io.netty.buffer.ByteBufAllocator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.core.io.buffer.NettyDataBufferFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.codec.HttpMessageReader;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpRequestDecorator;
import org.springframework.web.reactive.function.server.HandlerStrategies;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@ConditionalOnClass({ WebFilter.class, Mono.class })
public class ReactiveServerRepeatRequestFilter implements WebFilter {
    private static Logger logger = LoggerFactory.getLogger(ReactiveServerRepeatRequestFilter.class);

    // Default WebFlux message readers, fetched once in the constructor.
    private final List<HttpMessageReader<?>> messageReaders;

    private RepeatContext repeatContext;

    private RepeatFilterDecision repeatFilterDecision;

    private ReactiveServerRepeatRequestKeyResolver repeatRequestKeyResolver;

    // Default-configured mapper used to serialize the rejection Result.
    private ObjectMapper objectMapper = new ObjectMapper();

    public ReactiveServerRepeatRequestFilter(ReactiveServerRepeatRequestKeyResolver repeatRequestKeyResolver,
            RepeatFilterDecision repeatFilterDecision, RepeatContext repeatContext) {
        this.repeatRequestKeyResolver = repeatRequestKeyResolver;
        this.repeatFilterDecision = repeatFilterDecision;
        this.repeatContext = repeatContext;
        messageReaders = HandlerStrategies.withDefaults().messageReaders();
    }

    // An empty matcher list means no request is checked.
    public boolean shouldFilter(ServerWebExchange exchange) {
        return repeatContext.getRequestMatcherList().stream().anyMatch(matcher -> matcher.matches(exchange));
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        // Unmatched requests skip key resolution, so their bodies are not read by this filter.
        if (!shouldFilter(exchange)) {
            return chain.filter(exchange);
        }

        // If the resolver emits no key, flatMap never runs and the returned Mono completes without
        // calling the chain.
        return this.repeatRequestKeyResolver.resolveRequestKey(exchange).flatMap(reqString -> {
            ServerHttpRequest request = exchange.getRequest();
            // The timestamp is the epoch-millisecond count passed as a decimal string.
            if (repeatFilterDecision.isRepeat(reqString, "" + System.currentTimeMillis(), repeatContext.getTimeout())) {

                // A configured callback takes precedence and produces the response itself. The
                // chain is not called for a repeat.
                if (repeatContext.getReactiveResponseCallback() != null) {
                    return repeatContext.getReactiveResponseCallback().apply(request, exchange.getResponse());
                }

                try {
                    // Default rejection is a Result.error built from the NOT_ACCEPTABLE code and
                    // message, serialized to JSON.
                    return ReactiveServerUtils.responseWithJson(exchange.getResponse(),
                            objectMapper.writeValueAsString(Result.error(ResultCode.NOT_ACCEPTABLE.getCode(),
                                    ResultCode.NOT_ACCEPTABLE.getMessage())));
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                    // If serialization fails, passes HttpStatus.NOT_ACCEPTABLE with a null body
                    // instead.
                    return ReactiveServerUtils.responseWithJson(exchange.getResponse(), HttpStatus.NOT_ACCEPTABLE, null);
                }

            }
            return chain.filter(exchange);
        });
    }

    // Flux.defer wraps the byte array in a fresh buffer on every subscription, so the decorated
    // body can be subscribed to more than once.
    ServerHttpRequestDecorator generateNewRequest(ServerWebExchange exchange, final HttpHeaders headers, byte[] bytes) {
        Flux<DataBuffer> cachedFlux = Flux.defer(() -> {
            DataBuffer buffer = exchange.getResponse().bufferFactory().wrap(bytes);
            return Mono.just(buffer);
        });
        // 重写ServerHttpRequestDecorator，从新构造请求
        return new ServerHttpRequestDecorator(exchange.getRequest()) {
            @Override
            public HttpHeaders getHeaders() {
                // Headers are copied on each call, leaving the passed-in headers untouched. For 12
                // bytes, Content-Length becomes 12. For an empty array, Content-Length is removed
                // and Transfer-Encoding is set to chunked.
                long contentLength = bytes.length;
                HttpHeaders httpHeaders = new HttpHeaders();
                httpHeaders.putAll(headers);
                httpHeaders.remove(HttpHeaders.CONTENT_LENGTH);
                if (contentLength > 0) {
                    httpHeaders.setContentLength(contentLength);
                } else {
                    httpHeaders.set(HttpHeaders.TRANSFER_ENCODING, "chunked");
                }
                return httpHeaders;
            }

            @Override
            public Flux<DataBuffer> getBody() {
                return cachedFlux;
            }
        };
    }


    // Allocates from the default Netty allocator rather than the exchange's buffer factory, sized
    // exactly to the input and filled with it.
    private DataBuffer stringBuffer(byte[] bytes) {
        NettyDataBufferFactory nettyDataBufferFactory = new NettyDataBufferFactory(ByteBufAllocator.DEFAULT);
        DataBuffer buffer = nettyDataBufferFactory.allocateBuffer(bytes.length);
        buffer.write(bytes);
        return buffer;
    }

}
