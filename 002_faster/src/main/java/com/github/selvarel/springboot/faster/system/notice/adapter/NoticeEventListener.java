/*
 * Relays notice broadcasts to Redis: each NoticeBroadcastEvent is handled on an async executor,
 * and the broadcast content of its SysNotice source is published on the "noticeBroadcast" channel.
 * It is active only when app.module.notice.sse is true.
 */
package com.github.selvarel.springboot.faster.system.notice.adapter;

import com.github.selvarel.springboot.faster.system.notice.domain.NoticeBroadcastEvent;
import com.github.selvarel.springboot.faster.system.notice.domain.SysNotice;

import jakarta.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.event.EventListener;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.scheduling.annotation.Async;

@ConditionalOnProperty(prefix = "app.module.notice", name = "sse", havingValue = "true", matchIfMissing = false)
public class NoticeEventListener {
    private static final Logger logger = LoggerFactory.getLogger(NoticeEventListener.class);
    @Resource
    private StringRedisTemplate stringRedisTemplate;

    @EventListener(NoticeBroadcastEvent.class)
    @Async
    public void onBroadcastNotice(NoticeBroadcastEvent event) {
        // The event source must be a SysNotice. A cast or Redis failure is only printed, so it
        // never reaches the publisher.
        try {
            stringRedisTemplate.convertAndSend("noticeBroadcast", ((SysNotice)event.getSource()).getBroadcastContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
