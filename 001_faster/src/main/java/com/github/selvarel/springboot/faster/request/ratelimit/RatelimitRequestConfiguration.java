/*
 * Supplies the rate-limit beans: one RatelimitFilterDecision chosen by whether StringRedisTemplate
 * is on the classpath, and a RatelimitContext filled in by every RatelimitRequestConfigurer bean
 * in turn.
 */
package com.github.selvarel.springboot.faster.request.ratelimit;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.core.StringRedisTemplate;

public class RatelimitRequestConfiguration {

    /**
     * Chosen when StringRedisTemplate is on the classpath; a RatelimitFilterDecision bean defined
     * elsewhere takes its place.
     */
    @ConditionalOnClass(StringRedisTemplate.class)
    @Bean
    @ConditionalOnMissingBean
    public RatelimitFilterDecision redisRatelimitFilterDecision() {
        return new RedisRatelimitFilterDecision();
    }

    /**
     * Used only when Redis is absent from the classpath; the in-memory counters are local to one
     * instance.
     */
    @ConditionalOnMissingClass("org.springframework.data.redis.core.StringRedisTemplate")
    @Bean
    @ConditionalOnMissingBean
    public RatelimitFilterDecision ratelimitFilterDecision() {
        return new DefaultRatelimitFilterDecision();
    }

    @Bean
    public RatelimitContext ratelimitContext(ObjectProvider<RatelimitRequestConfigurer> ratelimitRequestConfigurers) {
        RatelimitContext ratelimitContext = new RatelimitContext();
        // orderedStream follows @Order, so AnnotationRatelimitRequestConfigurer, with highest
        // precedence, runs first and later configurers overwrite its time and count; with no
        // configurer beans the context stays empty.
        ratelimitRequestConfigurers.orderedStream().forEach(config -> config.configure(ratelimitContext));
        return ratelimitContext;
    }
}
