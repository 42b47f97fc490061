package com.github.selvarel.springboot.faster.request.ratelimit;

import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory fixed-window counter, local to one instance.
 */
public class DefaultRatelimitFilterDecision implements RatelimitFilterDecision {

    private Map<String, Value> map = new ConcurrentHashMap<>();

    @Override
    public boolean isLimit(String key, Long maxCount, Duration time) {
        // compute runs atomically per key, so concurrent requests with the same key are all
        // counted.
        Value value = map.compute(key, (k, v) -> {
            // An expired window is replaced in place, so expired keys stay until seen again.
            if (v == null || v.getExpireTime().isBefore(DateUtil.currentDateTime())) {
                return new Value(time);
            }
            // Runs inside compute, so increments for one key are never lost.
            v.count++;
            return v;
        });
        // Requests over the limit are still counted; with maxCount 3 the fourth request in a
        // window returns true.
        return value.getCount() > maxCount;
    }

    public static class Value {

        /**
         * The creating request is the first one counted.
         */
        private long count = 1;

        private LocalDateTime expireTime;

        /**
         * The window is fixed at the first request, for example now plus 1 second.
         */
        public Value(Duration duration) {
            this.expireTime = DateUtil.currentDateTime().plus(duration);
        }

        public long getCount() {
            return count;
        }

        public LocalDateTime getExpireTime() {
            return expireTime;
        }
    }
}
