/*
 * Holds a timeout for repeat filtering, built through a fluent Builder that accepts seconds,
 * milliseconds or a Duration.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import java.time.Duration;

public class RepeatRequestOptions {

    private Duration timeout;

    public static Builder builder() {
        return new Builder();
    }

    public Duration getTimeout() {
        return timeout;
    }

    public void setTimeout(Duration timeout) {
        this.timeout = timeout;
    }

    public static class Builder {
        private Duration timeout;

        /**
         * Each timeout setter replaces the value of the previous one, so only the last call
         * counts. A null Long fails when it is unboxed.
         */
        public Builder timeoutSecond(Long timeout) {
            this.timeout = Duration.ofSeconds(timeout);
            return this;
        }

        public Builder timeoutMillisecond(Long timeout) {
            this.timeout = Duration.ofMillis(timeout);
            return this;
        }

        public Builder timeout(Duration timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * If no setter was called, the built options carry a null timeout.
         */
        public RepeatRequestOptions build() {
            RepeatRequestOptions options = new RepeatRequestOptions();
            options.setTimeout(this.timeout);
            return options;
        }
    }
}
