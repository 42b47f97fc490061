/*
 * Keeps one server-sent-events emitter per connection key in a concurrent map, plus an atomic
 * count of open connections. createConnect builds an emitter from SseProperties, registers
 * callbacks and replaces any emitter already under the same key. The send methods pick emitters by
 * key prefix or send to all of them. A send failure, completion, timeout or error removes the
 * connection, and the count drops only when a map entry is actually removed.
 */
package com.github.selvarel.springboot.faster.sse;

import com.github.selvarel.springboot.faster.sse.configuration.SseProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

public class SseServer {

    private static Logger logger = LoggerFactory.getLogger(SseServer.class);

    /**
     * 记录当前连接总数
     */
    private AtomicInteger currentConnectTotal = new AtomicInteger(0);

    /**
     * 用来存放每个连接的信息  key: 连接的唯一标识 messageId
     */
    private Map<String, SseEmitter> sseEmitterMap = new ConcurrentHashMap<String, SseEmitter>();

    /**
     * sse配置
     */
    private SseProperties sseProperties;

    public SseServer(SseProperties sseProperties) {
        this.sseProperties = sseProperties;
    }

    /**
     * 创建连接
     *
     * @param messageId 用户Id
     * @return sse连接
     */
    public SseEmitter createConnect(String messageId) throws IOException {
        // A configured timeout is turned into milliseconds, so the 3-minute default gives 180000.
        // With null, the emitter's own default timeout applies.
        SseEmitter sseEmitter = sseProperties.getTimeout() != null ? new SseEmitter(Long.valueOf(sseProperties.getTimeout().toMillis())) : new SseEmitter();
        // 配置重连时间
        if(sseProperties.getReconnectInterval() != null) {
            // Sent as the first event, so the client gets its retry delay before any message. The
            // default of 0 is still sent; only null skips it.
            sseEmitter.send(SseEmitter.event().reconnectTime(sseProperties.getReconnectInterval().toMillis()));
        }

        // 配置回调
        sseEmitter.onCompletion(completionCallBack(messageId, sseEmitter));
        // Completion, timeout and error all end in removeEmitter, which removes only this emitter.
        // complete() there may fire the completion callback again, which then finds no entry and
        // does not decrement twice.
        sseEmitter.onTimeout(timeOutCallBack(messageId, sseEmitter));
        sseEmitter.onError(errorCallBack(messageId, sseEmitter));
        // 将每次新建的连接放入到map中,用来进行维护
        SseEmitter oldEmitter = sseEmitterMap.put(messageId, sseEmitter);
        // 当前连接总数++
        int count = oldEmitter == null ? currentConnectTotal.incrementAndGet() : currentConnectTotal.get();
        // The new emitter is already in the map when the old one completes. The old emitter's
        // callback then fails its conditional remove, so it neither drops the new entry nor lowers
        // the count. A reused key therefore leaves the count unchanged.
        if (oldEmitter != null) {
            oldEmitter.complete();
        }
        logger.debug("创建sse连接成功, 当前连接总数: {}, messageId: {}",  count, messageId);
        return sseEmitter;
    }

    /**
     * 发送消息
     *
     * @param messageId 用户Id
     * @param message   消息
     */
    public void sendMessage(String messageId, String message) {
        sseEmitterMap.forEach((key, sseEmitter) -> {
            try {
                // Only keys made of messageId plus an underscore match. For messageId u1, keys
                // u1_a and u1_b get the message, but u1 and u10_a do not.
                if (key.startsWith(messageId + "_")) {
                    sseEmitter.send(message);
                }
            } catch (IOException e) {
                logger.error("发送消息异常, messageId: {}, 异常信息: {}",  messageId, e.getMessage());
                e.printStackTrace();
                // Removing while iterating is allowed because ConcurrentHashMap iterators never
                // throw ConcurrentModificationException.
                removeMessageId(key);
            }
        });
    }

    /**
     * 广播发送消息
     *
     * @param message 消息
     */
    public void batchAllSendMessage(String message) {
        sseEmitterMap.forEach((messageId, sseEmitter) -> {
            try {
                // Unlike the other send methods, this one sends the payload with an
                // application/json media type.
                sseEmitter.send(message, MediaType.APPLICATION_JSON);
            } catch (IOException e) {
                logger.error("广播发送消息异常, messageId: {}, 异常信息: {}",  messageId, e.getMessage());
                removeMessageId(messageId);
            }
        });
    }

    /**
     * 批量发送消息
     *
     * @param messageIds 要发送的messageIds
     * @param message    消息
     */
    public void batchSendMessage(List<String> messageIds, String message) {
        if (CollectionUtils.isEmpty(messageIds)) {
            return;
        }
        // Each id goes through sendMessage, so it is matched as a prefix followed by an
        // underscore.
        messageIds.forEach(userId -> sendMessage(userId, message));
    }

    /**
     * 组播发送消息
     *
     * @param groupId 组Id
     * @param message 消息
     */
    public void groupSendMessage(String groupId, String message) {
        if (ObjectUtils.isEmpty(sseEmitterMap)) {
            return;
        }
        sseEmitterMap.forEach((messageId, sseEmitter) -> {
            try {
                // This is a plain prefix test with no separator, so group g1 matches keys g1_a, g1
                // and g10.
                if (messageId.startsWith(groupId)) {
                    sseEmitter.send(message);
                }
            } catch (IOException e) {
                logger.error("组播发送消息异常, groupId: {}, 异常信息: {}",  groupId, e.getMessage());
                removeMessageId(messageId);
            }
        });
    }

    /**
     * 移除用户连接
     *
     * @param messageId 用户Id
     */
    public void removeMessageId(String messageId) {
        // Decrementing only after a successful remove keeps a repeated call for the same key from
        // lowering the count twice.
        SseEmitter sseEmitter = sseEmitterMap.remove(messageId);
        if (sseEmitter != null) {
            sseEmitter.complete();
            currentConnectTotal.getAndDecrement();
        }
        logger.debug("remove messageId: {}", messageId);
    }

    private void removeEmitter(String messageId, SseEmitter sseEmitter) {
        // The two-argument remove succeeds only while the key still maps to this exact emitter, so
        // a callback from a replaced connection leaves the newer one alone.
        if (sseEmitterMap.remove(messageId, sseEmitter)) {
            sseEmitter.complete();
            currentConnectTotal.getAndDecrement();
        }
        logger.debug("remove messageId: {}", messageId);
    }


    /**
     * 获取当前在线的 messageId
     *
     * @return 当前在线的 messageId
     */
    public List<String> getMessageIds() {
        // Returns a copy, so later connects and removals do not change the list.
        return new ArrayList<>(sseEmitterMap.keySet());
    }

    /**
     * 获取当前连接数量
     */
    public int getConnectTotal() {
        return currentConnectTotal.intValue();
    }

    private Runnable completionCallBack(String messageId, SseEmitter sseEmitter) {
        return () -> {
            logger.debug("结束连接, messageId: {}", messageId);
            this.removeEmitter(messageId, sseEmitter);
        };
    }

    private Runnable timeOutCallBack(String messageId, SseEmitter sseEmitter) {
        return () -> {
            logger.debug("连接超时, messageId: {}", messageId);
            this.removeEmitter(messageId, sseEmitter);
        };
    }

    private Consumer<Throwable> errorCallBack(String messageId, SseEmitter sseEmitter) {
        return throwable -> {
            logger.error("连接异常, messageId: {}", messageId);
            this.removeEmitter(messageId, sseEmitter);
        };
    }
}
