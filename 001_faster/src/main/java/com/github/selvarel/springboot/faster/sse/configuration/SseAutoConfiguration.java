/*
 * Registers one SseServer bean, bound to SseProperties, when SseEmitter from Spring MVC is on the
 * classpath.
 */
package com.github.selvarel.springboot.faster.sse.configuration;

import com.github.selvarel.springboot.faster.sse.SseServer;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@AutoConfiguration
@EnableConfigurationProperties(SseProperties.class)
@ConditionalOnClass(SseEmitter.class)
public class SseAutoConfiguration {
    /**
     * Skipped when the application defines its own SseServer bean, which is then used instead.
     */
    @Bean
    @ConditionalOnMissingBean
    public SseServer sseServer(SseProperties sseProperties) {
        return new SseServer(sseProperties);
    }
}
