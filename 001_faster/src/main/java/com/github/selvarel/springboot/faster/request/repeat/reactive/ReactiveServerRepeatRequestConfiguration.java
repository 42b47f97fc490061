/*
 * Registers the reactive repeat-request beans only when WebFilter, Reactor's Mono and
 * HandlerStrategies are on the classpath, and also carries
 * @EnableReactiveServerRequestWrapperFilter. The key resolver defaults to
 * DefaultReactiveServerRepeatRequestKeyResolver. The filter is built from that resolver together
 * with RepeatFilterDecision and RepeatContext beans taken from the context.
 */
package com.github.selvarel.springboot.faster.request.repeat.reactive;

import com.github.selvarel.springboot.faster.request.EnableReactiveServerRequestWrapperFilter;
import com.github.selvarel.springboot.faster.request.repeat.RepeatContext;
import com.github.selvarel.springboot.faster.request.repeat.RepeatFilterDecision;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.web.reactive.function.server.HandlerStrategies;
import org.springframework.web.server.WebFilter;

import reactor.core.publisher.Mono;

@ConditionalOnClass({WebFilter.class, Mono.class, HandlerStrategies.class})
@EnableReactiveServerRequestWrapperFilter
public class ReactiveServerRepeatRequestConfiguration {

	// @ConditionalOnMissingBean lets any user-registered resolver bean replace this default.
	@Bean
	@ConditionalOnMissingBean
	public ReactiveServerRepeatRequestKeyResolver reactiveServerRepeatRequestKeyResolver() {
		return new DefaultReactiveServerRepeatRequestKeyResolver();
	}

	// Context startup fails if no RepeatFilterDecision or RepeatContext bean can be injected here.
	@Bean
	public ReactiveServerRepeatRequestFilter reactiveServerRepeatRequestFilter(
			ReactiveServerRepeatRequestKeyResolver keyResolver, RepeatFilterDecision filterDecision, RepeatContext context) {
		return new ReactiveServerRepeatRequestFilter(keyResolver, filterDecision, context);
	}
	
}
