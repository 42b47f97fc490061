/*
 * Exposes GET /sys/notice/connect, which opens a server-sent-event stream for the current user
 * through SseServer. The endpoint exists only when app.module.notice.sse is true, the same flag
 * that enables the Redis listener that feeds these streams.
 */
package com.github.selvarel.springboot.faster.system.notice.adapter;

import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.sse.SseServer;
import com.github.selvarel.springboot.faster.system.notice.application.NoticeService;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.util.UUID;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
@RequestMapping("/sys/notice")
@ConditionalOnProperty(prefix = "app.module.notice", name="sse", havingValue = "true", matchIfMissing = false)
public class NoticeSSE{

    @Resource
    @Lazy
    private NoticeService noticeService;

    @Resource
    @Lazy
    private SseServer sseServer;

    /**
     * 创建 SSE 连接（会话标识：当前用户ID + UUID）
     * 
     * @return SseEmitter 对象
     * @throws IOException
     */
    @GetMapping("/connect")
    @RequestLog(enabled = false)
    public SseEmitter connect() throws IOException {
        // Each connection gets its own key, the current user id plus "_" and a random UUID, such
        // as "42_<uuid>". This lets one user keep several tabs open without one stream replacing
        // another.
        return sseServer.createConnect(AuthenticationUtil.currentUserId() + "_" + UUID.randomUUID().toString());
    }

}
