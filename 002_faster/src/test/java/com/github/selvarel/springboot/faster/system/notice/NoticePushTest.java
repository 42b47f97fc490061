/*
 * Opens two live event streams for the admin, then posts one notice and two messages to check who
 * receives what. MockMvc keeps each async response open, so its content grows as events arrive and
 * is polled until the expected text shows up.
 */
package com.github.selvarel.springboot.faster.system.notice;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * A client connected to /sys/notice/connect gets new notices and its own messages, pushed through
 * Redis and SSE.
 */
class NoticePushTest extends SysTestSupport {

    private final String tag = "s" + System.nanoTime();

    private void message(long userId, String content) throws Exception {
        // Messages are sent as the admin through the inherited helper.
        run(post("/sys/notice/message"), Map.of("content", content, "userIds", List.of(userId)));
    }

    private String await(MockHttpServletResponse stream, String... parts) throws Exception {
        // Polls up to 100 times, 100 ms apart, which is about 10 seconds, until every part is in
        // the stream.
        for (int i = 0; i < 100 && !Arrays.stream(parts).allMatch(stream.getContentAsString()::contains); i++) {
            Thread.sleep(100);
        }
        // An extra wait lets any event that should not arrive show up before the negative check
        // runs.
        Thread.sleep(300);
        return stream.getContentAsString();
    }

    @Test
    void noticeReachesAllAndMessageOnlyItsUser() throws Exception {
        // two connections of the admin (user 1)
        MockHttpServletResponse first = mvc.perform(asAdmin(get("/sys/notice/connect"))).andReturn().getResponse();
        MockHttpServletResponse second = mvc.perform(asAdmin(get("/sys/notice/connect"))).andReturn().getResponse();
        // A new notice is broadcast to every connection.
        run(multipart("/sys/notice").param("title", "t" + tag), null);
        // user 11's message must not reach the admin's connections, whose ids start with "1"
        message(11, "x" + tag);
        message(1, "m" + tag);
        for (MockHttpServletResponse stream : List.of(first, second)) {
            String events = await(stream, "\"title\":\"t" + tag, "\"content\":\"m" + tag);
            // Each connection must see both the notice and the admin's message, and neither may
            // carry user 11's message.
            assertThat(events).contains("\"type\":\"notice\"", "\"title\":\"t" + tag, "\"type\":\"message\"", "\"content\":\"m" + tag)
                    .doesNotContain("x" + tag);
        }
    }
}
