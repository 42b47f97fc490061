/*
 * Starts a WebFlux application on Reactor Netty with the library's repeat guard (timeout 2000) and
 * rate limit (time 10000, count 3) installed as reactive web filters. The two configurer beans
 * choose which requests each filter covers. The two handlers only echo the posted body or answer
 * "ok", so what a client sees beyond that is decided by the filters.
 */
package com.github.selvarel.springboot.example.reactive;

import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitRequestConfigurer;
import com.github.selvarel.springboot.faster.request.ratelimit.annotation.EnableRequestRatelimitFilter;
import com.github.selvarel.springboot.faster.request.repeat.RepeatRequestConfigurer;
import com.github.selvarel.springboot.faster.request.repeat.annotation.EnableRequestRepeatFilter;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.embedded.netty.NettyReactiveWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpMethod;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

/**
 * The WebFlux start: the same repeat guard and rate limit as reactive web filters.
 */
@SpringBootApplication
@RestController
@EnableRequestRepeatFilter(timeout = 2000)
@EnableRequestRatelimitFilter(time = 10000, count = 3)
public class ReactiveExampleApplication {

    public static void main(String[] args) {
        // Netty is kept off its native transport, as in the servlet start; the property has to be
        // set before any Netty class reads it, which is why it comes first in main.
        System.setProperty("io.netty.transport.noNative", "true");
        // The web type is forced to REACTIVE, so Spring Boot builds a reactive context even when
        // servlet classes are also on the classpath.
        new SpringApplicationBuilder(ReactiveExampleApplication.class).web(WebApplicationType.REACTIVE).run(args);
    }

    /** Reactor Netty, which the repeat filter reads bodies with, rather than the Tomcat the servlet start brings */
    @Bean
    NettyReactiveWebServerFactory nettyReactiveWebServerFactory() {
        return new NettyReactiveWebServerFactory();
    }

    @Bean
    RepeatRequestConfigurer repeatRequestConfigurer() {
        // Only POST requests to /orders go through the repeat filter; a GET to /orders or a POST
        // elsewhere is not matched.
        return context -> context.requestMatcher(HttpMethod.POST, "/orders");
    }

    @Bean
    RatelimitRequestConfigurer ratelimitRequestConfigurer() {
        // Matches /limited by path alone, unlike the repeat matcher above, which also names a
        // method.
        return context -> context.requestMatcher("/limited");
    }

    @PostMapping("/orders")
    public Mono<String> order(@RequestBody String body) {
        // The handler keeps no state, so whether a second identical post is refused depends on the
        // repeat filter alone.
        return Mono.just(body);
    }

    @GetMapping("/limited")
    public String limited() {
        return "ok";
    }
}
