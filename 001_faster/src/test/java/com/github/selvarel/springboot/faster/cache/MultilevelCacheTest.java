package com.github.selvarel.springboot.faster.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cache.Cache;
import org.springframework.cache.caffeine.CaffeineCacheManager;
import org.springframework.data.redis.cache.RedisCacheManager;

/**
 * A multilevel cache over the library's Caffeine level and Redis level (database 8): reads go
 * through to the level that holds the key and fill the nearer ones; evictions reach every level.
 */
class MultilevelCacheTest {

    static {
        // on aarch64 the flink jars carry an older epoll library that netty would load: use NIO
        System.setProperty("io.netty.transport.noNative", "true");
    }

    @Test
    void readsThroughAndEvictsFromEveryLevel() {
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, CacheAutoConfiguration.class))
                .withPropertyValues("spring.data.redis.host=127.0.0.1", "spring.data.redis.database=8",
                        "app.module.cache.enabled=true", "app.module.cache.caffeine.enabled=true",
                        "app.module.cache.redis.enabled=true", "spring.cache.redis.time-to-live=60s")
                .run(context -> {
                    // A new name on each run keeps entries left in Redis by earlier runs out of
                    // this test.
                    String name = "multilevel-test-" + System.nanoTime();
                    Cache local = context.getBean(CaffeineCacheManager.class).getCache(name);
                    Cache remote = context.getBean(RedisCacheManager.class).getCache(name);
                    // Level order is lookup order: local first, then remote.
                    MultilevelCache cache = new MultilevelCache(name, List.of(local, remote), true);

                    // The value is put only in the remote level, so the read below must reach the
                    // second level.
                    remote.put("k", "from redis");
                    assertEquals("from redis", cache.get("k", String.class));
                    // After the read, the local level holds the value too.
                    assertEquals("from redis", local.get("k", String.class));

                    // The loader runs only on a miss; the second call still gives "loaded", so the
                    // second loader was never called.
                    assertEquals("loaded", cache.get("n", () -> "loaded"));
                    assertEquals("loaded", cache.get("n", () -> "not loaded again"));
                    // A loaded value is also written down to the remote level.
                    assertEquals("loaded", remote.get("n", String.class));

                    cache.evict("k");
                    assertNull(local.get("k"));
                    assertNull(remote.get("k"));
                    // An absent key gives a null wrapper, not a wrapper around null.
                    assertNull(cache.get("k"));
                    // "n" is never evicted, so its absence in Redis shows clear reached that
                    // level.
                    cache.clear();
                    assertNull(remote.get("n"));
                });
    }
}
