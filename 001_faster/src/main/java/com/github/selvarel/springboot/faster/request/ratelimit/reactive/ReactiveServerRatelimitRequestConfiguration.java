/*
 * Declares the WebFlux rate-limit beans when the WebFilter, Reactor and functional handler classes
 * are on the classpath. The filter is assembled from a key resolver, the shared limit decision and
 * the limit context.
 */
package com.github.selvarel.springboot.faster.request.ratelimit.reactive;

import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitContext;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitFilterDecision;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.web.reactive.function.server.HandlerStrategies;
import org.springframework.web.server.WebFilter;

import reactor.core.publisher.Mono;

@ConditionalOnClass({WebFilter.class, Mono.class, HandlerStrategies.class})
public class ReactiveServerRatelimitRequestConfiguration {

	@Bean
	public ReactiveServerRatelimitRequestFilter reactiveServerRatelimitRequestFilter(
			ReactiveServerRatelimitRequestKeyResolver keyResolver,
			RatelimitFilterDecision filterDecision,
			RatelimitContext context) {
		ReactiveServerRatelimitRequestFilter filter = new ReactiveServerRatelimitRequestFilter(keyResolver,
				filterDecision, context);
		return filter;
	}

	// Defines the default resolver only when the application has no
	// ReactiveServerRatelimitRequestKeyResolver bean, so supplying one changes how keys are built
	// without touching the filter.
	@ConditionalOnMissingBean
	@Bean
	public ReactiveServerRatelimitRequestKeyResolver reactiveServerRatelimitRequestKeyResolver() {
		return new DefaultReactiveServerRatelimitRequestKeyResolver();
	}

}
