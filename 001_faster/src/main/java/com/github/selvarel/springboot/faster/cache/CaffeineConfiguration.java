/*
 * Builds the caffeineCacheManager bean when the Caffeine classes are on the classpath and
 * app.module.cache.caffeine.enabled is true. The optional caffeine section of
 * MultilevelCacheProperties is turned into builder settings, and any setting left null keeps
 * Caffeine's default.
 */
package com.github.selvarel.springboot.faster.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cache.caffeine.CaffeineCacheManager;
import org.springframework.context.annotation.Bean;

@ConditionalOnClass({ CaffeineCacheManager.class, Cache.class })
@ConditionalOnProperty(prefix = "app.module.cache.caffeine", name = "enabled", havingValue = "true", matchIfMissing = false)
public class CaffeineConfiguration {
    private static final Logger logger = LoggerFactory.getLogger(CaffeineConfiguration.class);

    @Bean(name = "caffeineCacheManager")
    public CaffeineCacheManager caffeineCacheManager(MultilevelCacheProperties cacheProperties) {
	CaffeineCacheManager caffeineCacheManager = new CaffeineCacheManager();
	Caffeine<Object, Object> caffeine = Caffeine.newBuilder();
	// Without a caffeine section the builder is left bare, so entries never expire by time and the
	// cache has no size bound.
	if (cacheProperties.getCaffeine() != null) {
	    if (cacheProperties.getCaffeine().getExpireAfterWrite() != null) {
		caffeine.expireAfterWrite(cacheProperties.getCaffeine().getExpireAfterWrite());
	    }
	    if (cacheProperties.getCaffeine().getInitialCapacity() != null) {
		caffeine.initialCapacity(cacheProperties.getCaffeine().getInitialCapacity());
	    }
	    if (cacheProperties.getCaffeine().getMaximumSize() != null) {
		// The configured maximum size is passed through intValue() before it reaches the builder.
		caffeine.maximumSize(cacheProperties.getCaffeine().getMaximumSize().intValue());
	    }
	    // Boolean.TRUE.equals treats a null recordStats as false, so statistics are off unless
	    // explicitly enabled.
	    if (Boolean.TRUE.equals(cacheProperties.getCaffeine().getRecordStats())) {
		caffeine.recordStats();
	    }
	}
	// The manager keeps this builder and applies these settings to each cache it creates
	// afterwards.
	caffeineCacheManager.setCaffeine(caffeine);
	logger.debug("configered CaffeineCacheManager: {}", caffeineCacheManager);
	return caffeineCacheManager;
    }
}
