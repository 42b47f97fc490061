package com.github.selvarel.springboot.faster.request.repeat;

import jakarta.annotation.Resource;

import java.time.Duration;

import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SessionCallback;

public class RedisRepeatFilterDecision implements RepeatFilterDecision {

    @Resource
    @Lazy
    private RedisTemplate<String, String> redisTemplate;

    private final String prefix = "repeat:";

    @Override
    public boolean isRepeat(String key, String value, Duration duration) {
        String redisKey = prefix + key;
        return redisTemplate.execute(new SessionCallback<Boolean>() {
            @Override
            public Boolean execute(RedisOperations operations) throws DataAccessException {
                // The check and the set are one atomic command, so only one of two concurrent
                // requests can write the key and return false.
                // The key is written with the duration as its expiry, so Redis drops it on its own
                // and no cleanup is needed.
                Boolean written = operations.opsForValue().setIfAbsent(redisKey, value, duration);
                return !Boolean.TRUE.equals(written);
            }
        });
    }
}
