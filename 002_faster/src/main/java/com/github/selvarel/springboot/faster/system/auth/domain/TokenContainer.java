/*
 * Stores token values with an expiry. It uses Redis when a RedisTemplate bean is present and
 * otherwise an in-memory map of ExpiredObject wrappers. Every method checks redisTemplate first,
 * so one instance uses a single store for its whole life. In Redis the TTL enforces expiry. In
 * memory, expiry is checked only when a value is read, and expired entries stay in the map until a
 * read, save, renew or remove touches them. In memory mode, getKeysWithPrefix lists keys without
 * checking expiry.
 */
package com.github.selvarel.springboot.faster.system.auth.domain;

import com.github.selvarel.springboot.faster.util.DateUtil;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SessionCallback;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnClass(RedisTemplate.class)
public class TokenContainer {
    /**
     * Injection is optional: the field is null when no RedisTemplate bean exists, and that
     * switches every method to the map below.
     */
    @Autowired(required = false)
    private RedisTemplate redisTemplate;
    private Map<String, ExpiredObject> container = new HashMap<>();

    /**
     * Always returns true. For example, an expireSeconds of 60 stores a value that reads as
     * expired once the clock passes the save time plus 60 seconds.
     */
    public Boolean save(String key, Object value, long expireSeconds) {
        if (redisTemplate != null) {
            redisTemplate.opsForValue().set(key, value, expireSeconds, TimeUnit.SECONDS);
        } else {
            container.put(key, new ExpiredObject(value, expireSeconds));
        }
        return true;
    }

    public <V> V getAndDel(String key) {
        if (redisTemplate != null) {
            // The read and the delete run inside one SessionCallback, so both go through the same
            // connection. The stored value is read back as a String.
            return (V)redisTemplate.execute(new SessionCallback() {

                @Override
                public Object execute(RedisOperations operations) throws DataAccessException {
                    String value = (String)operations.opsForValue().get(key);
                    operations.delete(key);
                    return value;
                }
                
            });
        } else {
            // In memory mode the entry is removed whether or not it has expired. A second call
            // with the same key therefore returns null, and an expired value is dropped and null
            // is returned.
            ExpiredObject value = container.get(key);
            if (value != null) {
                remove(key);
                if (!value.isExpired()) {
                    return (V)value.getObject();
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <V> V get(String key) {
        if (redisTemplate != null) {
            return (V) redisTemplate.opsForValue().get(key);
        } else {
            // Unlike getAndDel, a live value stays in place; only an expired value is evicted by
            // this read.
            ExpiredObject value = container.get(key);
            if (value != null) {
                if (!value.isExpired()) {
                    return (V)value.getObject();
                } else {
                    remove(key);
                }
            }
        }
        return null;
    }

    public List<String> getKeysWithPrefix(String prefix) {
        if (redisTemplate != null) {
            // KEYS scans the whole Redis keyspace. The key serializer may write a header before
            // the key text (the default JDK one writes the length), so the raw keys are matched on
            // the prefix anywhere and checked again once read back.
            Set<byte[]> rawKeys = (Set<byte[]>) redisTemplate.execute((RedisCallback<Set<byte[]>>) connection -> connection
                    .keyCommands().keys(("*" + prefix + "*").getBytes(StandardCharsets.UTF_8)));
            // Keys that the serializer does not turn back into a String starting with the prefix
            // are dropped.
            return rawKeys.stream().map(rawKey -> redisTemplate.getKeySerializer().deserialize(rawKey))
                    .filter(key -> key instanceof String text && text.startsWith(prefix)).map(String.class::cast).toList();
        }
        // In memory mode this is a plain prefix test over the map's keys. Expired entries that
        // have not yet been evicted are still listed.
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, ExpiredObject> entry : container.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    public void remove(String key) {
        if (redisTemplate != null) {
            redisTemplate.delete(key);
        } else {
            container.remove(key);
        }
    }

    public void renew(String key, long expireSeconds) {
        if (redisTemplate != null) {
            // Redis resets the TTL in place; a key that does not exist stays absent.
            redisTemplate.expire(key, expireSeconds, TimeUnit.SECONDS);
        } else {
            ExpiredObject value = container.get(key);
            // In memory mode the value is saved again with a fresh ExpiredObject, so the new
            // expiry counts from now. For example, renewing with 300 seconds gives a value that
            // stays live until 300 seconds after the renew call, even if the old entry had already
            // lapsed but had not been evicted.
            if (value != null) {
                save(key, value.getObject(), expireSeconds);
            }
        }
    }

    /**
     * Pairs a stored value with the instant it stops being valid. That instant is computed once,
     * at construction, from DateUtil.currentDateTime plus the given seconds.
     */
    public static class ExpiredObject {
        private Object object;
        private Long expiredSeconds;
        private LocalDateTime expiredDate;

        public ExpiredObject(Object object, Long expiredSeconds) {
            this.object = object;
            this.expiredSeconds = expiredSeconds;
            this.expiredDate = DateUtil.currentDateTime().plusSeconds(expiredSeconds);
        }

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        public Long getExpiredSeconds() {
            return expiredSeconds;
        }

        public void setExpiredSeconds(Long expiredSeconds) {
            this.expiredSeconds = expiredSeconds;
        }

        /**
         * The comparison is strictly after, so at the exact expiry instant the value still counts
         * as live.
         */
        public Boolean isExpired() {
            return DateUtil.currentDateTime().isAfter(expiredDate);
        }
    }
}
