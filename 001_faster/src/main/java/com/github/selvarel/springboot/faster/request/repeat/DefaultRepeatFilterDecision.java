/*
 * Keeps an in-memory record, local to this process, of recently seen keys and decides whether a
 * request repeats one still inside its time window. Each key maps to a Value holding the stored
 * value and an expiry fixed when it was written. An expired entry is not removed; it is replaced
 * on the next lookup of the same key.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultRepeatFilterDecision implements RepeatFilterDecision {

    private Map<String, Value> map = new ConcurrentHashMap<>();

    @Override
    public boolean isRepeat(String key, String value, Duration duration) {
        AtomicBoolean isRepeat = new AtomicBoolean(false);
        // compute runs the check and the replace as one step per key, so two concurrent calls with
        // the same key cannot both find it absent and both return false.
        map.compute(key, (k, v) -> {
            if (v == null) {
                return new Value(value, duration);
            } else {
                // An expired entry counts as new. For example, an entry written at t=0 with a 1s
                // duration is replaced by a call at t=2s, and that call returns false.
                if (v.getExpireTime().isBefore(DateUtil.currentDateTime())) {
                    return new Value(value, duration);
                }
                // 未过期，视为重复请求
                isRepeat.set(true);
                return v;
            }
        });
        return isRepeat.get();
    }

    public static class Value {

        private String value;

        private LocalDateTime expireTime;

        public Value(String value, Duration duration) {
            this.value = value;
            this.expireTime = DateUtil.currentDateTime().plus(duration);
        }

        public String getValue() {
            return value;
        }

        public LocalDateTime getExpireTime() {
            return expireTime;
        }
    }
}
