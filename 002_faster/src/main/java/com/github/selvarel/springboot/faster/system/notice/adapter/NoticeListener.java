/*
 * Takes notice messages published on the Redis channel "noticeBroadcast" and pushes them to
 * connected server-sent-event clients through SseServer. The bean method at the bottom builds a
 * listener container that subscribes this same instance, so onMessage runs on the container's
 * threads once the context starts. Each message body is split by SysNotice.parseBroadcastContent
 * into maps. A "user" entry picks one recipient; without it the map goes to every connection. The
 * class is active only when app.module.notice.sse is true, and NoticeModule brings it in through
 * its import list.
 */
package com.github.selvarel.springboot.faster.system.notice.adapter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.sse.SseServer;
import com.github.selvarel.springboot.faster.system.notice.domain.SysNotice;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.PatternTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.adapter.MessageListenerAdapter;

/**
 * 通知事件的消息监听器
 *
 */
@ConditionalOnProperty(prefix = "app.module.notice", name="sse", havingValue = "true", matchIfMissing = false)
public class NoticeListener implements MessageListener {

    private static final Logger logger = LoggerFactory.getLogger(NoticeListener.class);

    @Resource
    private SseServer sseServer;

    /**
     * 接收消息人 - SysNotice#userId为空时，向所有用户推送 - SysNotice#userId不为空时，向指定用户推送
     */
    @Override
    public void onMessage(Message message, byte[] pattern) {
        // Channel and body bytes are decoded with the platform default charset, so non-ASCII
        // notice text depends on the JVM's encoding setting.
        String channel = new String(message.getChannel());
        String msg = new String(message.getBody());
        logger.info("Notice Received:{}, channel: {} ", msg, channel);

        // A null result means there is nothing to push, and the whole message is dropped without
        // an error.
        List<Map<String,Object>> list = SysNotice.parseBroadcastContent(msg);
        if (list != null){
            // One mapper is created per message and reused for every entry in it.
            ObjectMapper objectMapper = new ObjectMapper();
            for (Map<String,Object> map : list) {
                // Removing "user" before serializing keeps the recipient id out of the payload:
                // {"user":7,"title":"x"} sends {"title":"x"} to recipient "7".
                Object userId = map.remove("user");
                if (userId != null) {
                    try {
                        sseServer.sendMessage(String.valueOf(userId), objectMapper.writeValueAsString(map));
                    } catch (JsonProcessingException e) {
                        // A serialization failure skips only this entry; the loop goes on with the
                        // rest.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // No recipient means a broadcast to all open connections.
                        sseServer.batchAllSendMessage(objectMapper.writeValueAsString(map));
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 添加topic监听
     */
    @Bean
    public RedisMessageListenerContainer noticeRedisMessageListenerContainer(RedisConnectionFactory factory) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(factory);
        // The adapter delegates straight to onMessage because this class already implements
        // MessageListener.
        MessageListenerAdapter messageListenerAdapter = new MessageListenerAdapter(this);
        // A pattern with no wildcard matches only this exact channel name.
        container.addMessageListener(messageListenerAdapter, new PatternTopic("noticeBroadcast"));
        logger.debug("Configured NoticeListener");
        return container;
    }

}
