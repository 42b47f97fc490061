/*
 * Turns on the multilevel cache module only when app.module.cache.enabled is exactly true. It then
 * binds MultilevelCacheProperties and pulls in the Caffeine and Redis configuration classes.
 */
package com.github.selvarel.springboot.faster.cache;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Import;

@AutoConfiguration
@EnableConfigurationProperties(MultilevelCacheProperties.class)
@ConditionalOnProperty(prefix = "app.module.cache", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({ CaffeineConfiguration.class, RedisConfiguration.class })
public class CacheAutoConfiguration {}
