/*
 * Builds four sample Caffeine caches as named beans, and skips each one when a bean of that name
 * already exists. They are a plain cache with statistics and listeners, a loading cache that makes
 * User objects from the key, an async cache filled by hand at creation, and an async loading
 * cache. Every one expires entries 20 seconds after their last write and holds at most 200
 * entries. The two async caches share createExpensiveGraph as their slow value source.
 */
package com.github.selvarel.springboot.faster.system.cache;

import com.github.benmanes.caffeine.cache.AsyncCache;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.CacheLoader;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.github.benmanes.caffeine.cache.RemovalCause;
import com.github.benmanes.caffeine.cache.RemovalListener;
import com.github.selvarel.springboot.faster.system.entity.User;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

@ConditionalOnClass(value = Caffeine.class)
public class CaffeineConfig {
    private static final Logger logger = LoggerFactory.getLogger(CaffeineConfig.class);

    @Bean("caffeineCache")
    @ConditionalOnMissingBean(name = "caffeineCache")
    public Cache caffeineCache(){
        // Once the size passes 200, Caffeine picks victims by its usage-frequency policy, so the
        // removed entry is not necessarily the oldest one.
        Cache cache = Caffeine.newBuilder()
                // 超过20秒没写入，直接过期失效
                .expireAfterWrite(Duration.ofSeconds(20))
                // 初始化缓存
                .initialCapacity(100)
                // 最多200条记录
                .maximumSize(200)
                // 开启记录缓存命中率统计功能。
                .recordStats()
                // 设置缓存被回收之前的监听器
                .evictionListener(new RemovalListener<String, Object>() {
                    @Override
                    public void onRemoval(@Nullable String key, @Nullable Object value, RemovalCause cause) {
                        // Called synchronously and only for evictions, meaning size or expiry.
                        // Each such entry is therefore logged here and logged again by the removal
                        // listener.
                        logger.info("evict Listener key:{},value:{},cause:{}",key,value,cause);
                    }
                })
                // 设置缓存被移除之后的监听器
                .removalListener((key, value, cause) -> {
                    // Receives every removal, including explicit invalidation and a value replaced
                    // by a new put, and runs asynchronously on the cache's executor.
                    logger.info("remove Listener key:{},value:{},cause:{}", key, value, cause);
                })
                .build();
        return cache;
    }

    @Bean("loadingCaffeineCache")
    @ConditionalOnMissingBean(name = "loadingCaffeineCache")
    public LoadingCache<String, Object> loadingCaffeineCache(){
        LoadingCache<String, Object> cache = Caffeine.newBuilder()
                // 超过20秒没写入，直接过期失效
                .expireAfterWrite(Duration.ofSeconds(20))
                // 初始化缓存
                .initialCapacity(100)
                // 最多200条记录
                .maximumSize(200)
                .build(new CacheLoader<String, Object>() {
                    @Override
                    public @Nullable Object load(String key) throws Exception {
                           // A single get of a missing key loads a User with id 1 and the key as
                           // name.
                           User user = new User();
                           user.setId(1L);
                           user.setName(key);
                           return user;
                    }

                    @Override
                    public Map<? extends String, ?> loadAll(Set<? extends String> keys) throws Exception {
                        // getAll sends all absent keys here in one call, so bulk-loaded entries
                        // get id -1 while single loads get id 1. For example, getAll of "x" and
                        // "y" with neither cached yields two Users with id -1, named x and y.
                        Map<String,Object> map = new HashMap<>();
                        for (String key : keys) {
                            User user = new User();
                            user.setId(-1L);
                            user.setName(key);
                            map.put(key, user);
                        }
                        return map ;
                    }
                });
        return cache;
    }


    @Bean("asyncCaffeineCache")
    @ConditionalOnMissingBean(name = "asyncCaffeineCache")
    public AsyncCache asyncCaffeineCache() throws ExecutionException, InterruptedException {
        AsyncCache<String, Object> cache = Caffeine
                .newBuilder()
                // 超过20秒没写入，直接过期失效
                .expireAfterWrite(Duration.ofSeconds(20))
                // 初始化缓存
                .initialCapacity(100)
                // 最多200条记录
                .maximumSize(200)
                .buildAsync();

            // 缓存不存在时异步加载并回填
            CompletableFuture<Object> future = cache.get("a", k -> {
                // Runs only if "a" is absent, on the common fork-join pool. The future is stored
                // at once, so concurrent gets of "a" share it.
                return this.createExpensiveGraph(k);
            });

            // Blocks bean creation until the load ends, which takes about two seconds, then logs
            // the random UUID. A failed load surfaces here as ExecutionException.
            logger.info("future.get: {}", future.get());

        return cache;
    }

    @Bean("asyncLoadingCaffeineCache")
    @ConditionalOnMissingBean(name = "asyncLoadingCaffeineCache")
    public AsyncCache asyncLoadingCaffeineCache(){
        // The loader makes every get of a missing key call createExpensiveGraph asynchronously.
        // Nothing is loaded at creation.
        AsyncCache<String, Object> cache = Caffeine.newBuilder()
                // 超过20秒没写入，直接过期失效
                .expireAfterWrite(Duration.ofSeconds(20))
                // 初始化缓存
                .initialCapacity(100)
                // 最多200条记录
                .maximumSize(200)
                .buildAsync(k -> this.createExpensiveGraph(k));

        return cache;
    }

    /**
     * Simulates a slow lookup: it waits two seconds and returns a new random UUID, so two loads of
     * the same key give different values. An interrupt during the wait is printed and the value is
     * still returned.
     */
    private Object createExpensiveGraph(String key) {
        logger.info("begin query db: {}", key);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        logger.info("end query db: {}", key);
        return UUID.randomUUID().toString();
    }

}
