/*
 * Turns on Spring's annotation caching and registers the combined Caffeine-then-Redis cache
 * manager. This happens only when both the Caffeine and Redis connection classes are present and
 * app.module.cache.enabled is exactly true; an absent property keeps it off. The level settings
 * come from MultilevelCacheProperties, and the two single-level managers come from the context if
 * they exist.
 */
package com.github.selvarel.springboot.faster.system.cache;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.selvarel.springboot.faster.cache.MultilevelCacheProperties;
import com.github.selvarel.springboot.faster.system.modular.SpringModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.caffeine.CaffeineCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;

@EnableCaching
@ConditionalOnClass(value = {Caffeine.class, RedisConnectionFactory.class})
@ConditionalOnProperty(prefix = "app.module.cache", name = "enabled", havingValue = "true", matchIfMissing = false)
@SpringModule
public class CacheConfig {
    private static final Logger logger = LoggerFactory.getLogger(CacheConfig.class);

    // Marked primary so that a by-type lookup of a cache manager picks this bean over the separate
    // Caffeine and Redis managers. The providers let creation succeed when either of those
    // managers is absent.
    @Bean("caffeineRedisCacheManager")
    @Primary
    public CaffeineRedisCacheManager caffeineRedisCacheManager(MultilevelCacheProperties multilevelCacheProperties, ObjectProvider<CaffeineCacheManager> caffeineCacheManagers, ObjectProvider<RedisCacheManager> redisCacheManagers){
        return new CaffeineRedisCacheManager(multilevelCacheProperties, caffeineCacheManagers, redisCacheManagers);
    }
}
