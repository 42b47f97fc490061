/*
 * Contract for turning a WebFlux exchange into the key that requests are counted under.
 */
package com.github.selvarel.springboot.faster.request.ratelimit.reactive;

import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

public interface ReactiveServerRatelimitRequestKeyResolver {

	Mono<String> resolveRequestKey(ServerWebExchange webExchange);
	
}
