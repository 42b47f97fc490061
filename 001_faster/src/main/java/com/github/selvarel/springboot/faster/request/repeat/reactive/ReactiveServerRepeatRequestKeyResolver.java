package com.github.selvarel.springboot.faster.request.repeat.reactive;

import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * 请求防重复校验
 */
public interface ReactiveServerRepeatRequestKeyResolver {
    /**
     * 根据请求和请求体，得到缓存key
     * 
     *  如果需要扩展，请实现ReactiveServerRepeatRequestKeyResolver，然后注册成Spring Bean，即可自动识别。
     * @param exchange 当前请求
     * @return 缓存key
     */
    Mono<String> resolveRequestKey(ServerWebExchange exchange);

}
