package com.github.selvarel.springboot.faster.request.ratelimit;

import jakarta.annotation.Resource;

import java.time.Duration;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Fixed-window counter kept in Redis, so the limit holds across instances.
 */
public class RedisRatelimitFilterDecision implements RatelimitFilterDecision {

    @Resource
    @Lazy
    private StringRedisTemplate stringRedisTemplate;

    private final String prefix = "ratelimit:";

    @Override
    public boolean isLimit(String key, Long maxCount, Duration time) {
        String redisKey = prefix + key;
        // Redis INCR is atomic and starts a missing key at 1, so all instances share one count per
        // key.
        Long count = stringRedisTemplate.opsForValue().increment(redisKey);
        // The first request of a window sets the expiry, so Redis drops the counter on its own
        // when the window ends.
        if (count != null && count == 1) {
            stringRedisTemplate.expire(redisKey, time);
        }
        // A null reply counts as not limited.
        return count != null && count > maxCount;
    }
}
