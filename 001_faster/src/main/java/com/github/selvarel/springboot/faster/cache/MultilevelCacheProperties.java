/*
 * Holds the per-level cache settings bound under app.module.cache: a Caffeine section for the
 * first level and a Redis section for the second. Every setting is a boxed type with no default,
 * so a key absent from the configuration stays null, and a reader can tell unset from false or
 * zero.
 */
package com.github.selvarel.springboot.faster.cache;

import java.time.Duration;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from app.module.cache.*: enabled switches the multilevel cache on, and each level has its
 * own enabled switch. The Redis level takes its entry settings from spring.cache.redis.*.
 */
@ConfigurationProperties(prefix = "app.module.cache")
public class MultilevelCacheProperties {

    /**
     * Null when no app.module.cache.caffeine.* key is set, because the field has no initializer,
     * so a reader must check it before calling its getters.
     */
    private Caffeine caffeine;
    /**
     * Likewise null when no app.module.cache.redis.* key is present.
     */
    private Redis redis;

    public Caffeine getCaffeine() {
        return caffeine;
    }

    public void setCaffeine(Caffeine caffeine) {
        this.caffeine = caffeine;
    }

    public Redis getRedis() {
        return redis;
    }

    public void setRedis(Redis redis) {
        this.redis = redis;
    }

    /**
     * First level; unset tuning values keep Caffeine's defaults.
     */
    public static class Caffeine {
        /**
         * Null when unset, which differs from an explicit false.
         */
        private Boolean enabled;
        /**
         * Spring Boot converts strings such as 10m or 30s into this Duration.
         */
        private Duration expireAfterWrite;
        private Integer initialCapacity;
        private Long maximumSize;
        private Boolean recordStats;

        public Boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public Duration getExpireAfterWrite() {
            return expireAfterWrite;
        }

        public void setExpireAfterWrite(Duration expireAfterWrite) {
            this.expireAfterWrite = expireAfterWrite;
        }

        public Integer getInitialCapacity() {
            return initialCapacity;
        }

        public void setInitialCapacity(Integer initialCapacity) {
            this.initialCapacity = initialCapacity;
        }

        public Long getMaximumSize() {
            return maximumSize;
        }

        public void setMaximumSize(Long maximumSize) {
            this.maximumSize = maximumSize;
        }

        public Boolean getRecordStats() {
            return recordStats;
        }

        public void setRecordStats(Boolean recordStats) {
            this.recordStats = recordStats;
        }
    }

    /**
     * Second level.
     */
    public static class Redis {
        /**
         * This is the app.module.cache.redis.enabled flag that the condition on RedisConfiguration
         * reads, and only the value true enables that configuration.
         */
        private Boolean enabled;

        public Boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }
    }
}
