/*
 * Per-call rate-limit settings made with a fluent builder; build copies the builder's current time
 * and count into a new options object.
 */
package com.github.selvarel.springboot.faster.request.ratelimit;

import java.time.Duration;

/**
 * Per-call time window and count; each stays null when the builder sets none.
 */
public class RatelimitRequestOptions {

    private Duration time;

    private Long count;

    public static Builder builder() {
        return new Builder();
    }

    public Duration getTime() {
        return time;
    }

    public void setTime(Duration time) {
        this.time = time;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public static class Builder {
        private Duration time;
        private Long count;

        /**
         * The value is in milliseconds, so 1000 gives a one-second window; it must not be null,
         * because unboxing it for Duration.ofMillis throws NullPointerException.
         */
        public Builder timeMilliSecond(Long time) {
            this.time = Duration.ofMillis(time);
            return this;
        }

        public Builder count(Long count) {
            this.count = count;
            return this;
        }

        /**
         * Each call makes a new object, so one builder can produce several options.
         */
        public RatelimitRequestOptions build() {
            RatelimitRequestOptions options = new RatelimitRequestOptions();
            options.setTime(this.time);
            options.setCount(this.count);
            return options;
        }
    }
}
