/*
 * Supplies the multilevel base manager with the list of caches for one name, in-memory Caffeine
 * first and Redis second. Which levels take part is read from MultilevelCacheProperties on each
 * lookup. The two single-level managers are taken from the context only once, when the object is
 * built.
 */
package com.github.selvarel.springboot.faster.system.cache;

import com.github.selvarel.springboot.faster.cache.AbstractMultilevelCacheManager;
import com.github.selvarel.springboot.faster.cache.MultilevelCacheProperties;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.cache.Cache;
import org.springframework.cache.caffeine.CaffeineCacheManager;
import org.springframework.data.redis.cache.RedisCacheManager;

public class CaffeineRedisCacheManager extends AbstractMultilevelCacheManager {
    private static final Logger logger = LoggerFactory.getLogger(CaffeineRedisCacheManager.class);
    private MultilevelCacheProperties cacheProperties;
    private CaffeineCacheManager caffeineCacheManager;
    private RedisCacheManager redisCacheManager;
    
    /**
     * getIfAvailable gives null when no such manager bean exists. The lookup below treats that
     * null as a missing level.
     */
    public CaffeineRedisCacheManager(MultilevelCacheProperties cacheProperties, ObjectProvider<CaffeineCacheManager> caffeineCacheManager, ObjectProvider<RedisCacheManager> redisCacheManager) {
        this.cacheProperties = cacheProperties;
        this.caffeineCacheManager = caffeineCacheManager.getIfAvailable();
        this.redisCacheManager = redisCacheManager.getIfAvailable();
    }

    @Override
    protected List<Cache> getMultilevelCaches(String name) {
        List<Cache> cacheList = new ArrayList<>();
        // A null section or a null flag counts as disabled; only Boolean.TRUE enables a level.
        if(cacheProperties.getCaffeine() != null && Boolean.TRUE.equals(cacheProperties.getCaffeine().getEnabled())) {
            Cache firstCache = this.caffeineCacheManager == null ? null : this.caffeineCacheManager.getCache(name);
            if(firstCache != null) {
                cacheList.add(firstCache);
                logger.debug("add first level cache: {}", firstCache);
            }
        }
        if(cacheProperties.getRedis() != null && Boolean.TRUE.equals(cacheProperties.getRedis().getEnabled())) {
            // A manager may also return null for an unknown name, and that level is then left out
            // for this name.
            Cache secondCache = this.redisCacheManager == null ? null : this.redisCacheManager.getCache(name);
            if(secondCache != null) {
                cacheList.add(secondCache);
                logger.debug("add second level cache: {}", secondCache);
            }
        }
        logger.debug("configured multi level caches: {}", cacheList);
        return cacheList;
    }
}
