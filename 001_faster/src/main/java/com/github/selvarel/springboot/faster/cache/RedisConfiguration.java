/*
 * Builds the RedisCacheManager for the second cache level from Spring Boot's spring.cache.redis
 * settings. The bean method starts from the Spring Data Redis default configuration and applies
 * each set property in turn. It then seeds the initial cache names and lets every customizer bean
 * change the builder before it is built.
 */
package com.github.selvarel.springboot.faster.cache;

import java.util.LinkedHashSet;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.cache.CacheProperties;
import org.springframework.boot.autoconfigure.cache.RedisCacheManagerBuilderCustomizer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;

/**
 * The second level's RedisCacheManager. Spring Boot's own backs off as soon as any CacheManager
 * bean exists, so this one is built the same way: entry settings from spring.cache.redis.*, then
 * every RedisCacheManagerBuilderCustomizer. Needs app.module.cache.redis.enabled set to "true".
 */
@ConditionalOnClass({ RedisCacheManager.class, RedisConnectionFactory.class })
@ConditionalOnProperty(prefix = "app.module.cache.redis", name = "enabled", havingValue = "true", matchIfMissing = false)
@EnableConfigurationProperties(CacheProperties.class)
public class RedisConfiguration {

    // The explicit name lets other beans ask for this manager by name.
    @Bean(name = "redisCacheManager")
    public RedisCacheManager redisCacheManager(CacheProperties cacheProperties, RedisConnectionFactory redisConnectionFactory,
            ObjectProvider<RedisCacheManagerBuilderCustomizer> customizers) {
        CacheProperties.Redis redis = cacheProperties.getRedis();
        // The default configuration keeps entries without expiry, caches null values and prefixes
        // keys with the cache name; the checks below only add to these or switch them off.
        RedisCacheConfiguration config = RedisCacheConfiguration.defaultCacheConfig();
        if (redis.getTimeToLive() != null) {
            config = config.entryTtl(redis.getTimeToLive());
        }
        if (redis.getKeyPrefix() != null) {
            // The prefix goes before the cache name in each key, so prefix app: and cache users
            // give keys such as app:users::42.
            config = config.prefixCacheNameWith(redis.getKeyPrefix());
        }
        if (!redis.isCacheNullValues()) {
            config = config.disableCachingNullValues();
        }
        // Without a key prefix the cache name is no longer part of the key, so two caches that
        // hold the same key in one Redis database share one entry.
        if (!redis.isUseKeyPrefix()) {
            config = config.disableKeyPrefix();
        }
        RedisCacheManager.RedisCacheManagerBuilder builder = RedisCacheManager.builder(redisConnectionFactory).cacheDefaults(config);
        // These caches are created at startup; the LinkedHashSet keeps their listed order and
        // drops duplicate names.
        if (!cacheProperties.getCacheNames().isEmpty()) {
            builder.initialCacheNames(new LinkedHashSet<>(cacheProperties.getCacheNames()));
        }
        // Customizers run in @Order / Ordered sequence after all the settings above, so any of
        // them can override those settings.
        customizers.orderedStream().forEach(customizer -> customizer.customize(builder));
        return builder.build();
    }
}
