/*
 * Binds settings under the spring.sse prefix for SseServer: how long each emitter stays open and
 * the delay the client waits before reconnecting.
 */
package com.github.selvarel.springboot.faster.sse.configuration;

import java.time.Duration;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * For example, spring.sse.timeout=30s binds a 30-second Duration, which SseServer turns into a
 * 30000 ms emitter timeout.
 */
@ConfigurationProperties("spring.sse")
public class SseProperties {
    /**
     * 超时时间，默认3分钟
     */
    private Duration timeout = Duration.ofMinutes(3);

    /**
     * 重连间隔时间，默认0
     */
    private Duration reconnectInterval = Duration.ofSeconds(0);

    /**
     * 超时时间，默认3分钟
     */
    public Duration getTimeout() {
        return timeout;
    }

    public void setTimeout(Duration timeout) {
        this.timeout = timeout;
    }

    /**
     * 重连间隔时间，默认0，设置null则不传递给前端
     */
    public Duration getReconnectInterval() {
        return reconnectInterval;
    }

    public void setReconnectInterval(Duration reconnectInterval) {
        this.reconnectInterval = reconnectInterval;
    }
    
}
