/*
 * Declares the store that decides repeats, and the RepeatContext built from all configurers.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.core.RedisTemplate;

public class RepeatRequestConfiguration {

    /**
     * With Redis on the classpath the Redis-backed decision is used, and otherwise the in-memory
     * map is the fallback. Either one yields to a RepeatFilterDecision bean that is already
     * defined.
     */
    @ConditionalOnClass(RedisTemplate.class)
    @Bean
    @ConditionalOnMissingBean
    public RepeatFilterDecision redisRepeatFilterDecision() {
        return new RedisRepeatFilterDecision();
    }

    @ConditionalOnMissingClass("org.springframework.data.redis.core.RedisTemplate")
    @Bean
    @ConditionalOnMissingBean
    public RepeatFilterDecision repeatFilterDecision() {
        return new DefaultRepeatFilterDecision();
    }

    @Bean
    public RepeatContext repeatContext(ObjectProvider<RepeatRequestConfigurer> repeatRequestConfigurers) {
        RepeatContext repeatContext = new RepeatContext();
        // orderedStream applies configurers in @Order order, so a later one overwrites a timeout
        // set earlier, such as the one from the annotation configurer at highest precedence.
        repeatRequestConfigurers.orderedStream().forEach(config -> config.configure(repeatContext));
        return repeatContext;
    }
}
