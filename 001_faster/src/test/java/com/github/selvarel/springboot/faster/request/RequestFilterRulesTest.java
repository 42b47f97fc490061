/*
 * Drives the servlet request filters directly, without a server, using mock requests and
 * responses. The repeat and rate-limit rules are asserted by one pair of helpers that takes the
 * decision as a parameter, so the in-memory and the Redis-backed decisions must behave alike. The
 * XSS test hands the filter a chain that captures the request passed on, and inspects what
 * downstream code would see. Every request is a UTF-8 JSON POST built by one helper.
 */
package com.github.selvarel.springboot.faster.request;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.selvarel.springboot.faster.request.filter.BodyReaderHttpServletRequestWrapper;
import com.github.selvarel.springboot.faster.request.ratelimit.DefaultRatelimitFilterDecision;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitContext;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitFilterDecision;
import com.github.selvarel.springboot.faster.request.ratelimit.RedisRatelimitFilterDecision;
import com.github.selvarel.springboot.faster.request.ratelimit.servlet.DefaultServletRatelimitRequestKeyResolver;
import com.github.selvarel.springboot.faster.request.ratelimit.servlet.ServletRatelimitRequestFilter;
import com.github.selvarel.springboot.faster.request.repeat.DefaultRepeatFilterDecision;
import com.github.selvarel.springboot.faster.request.repeat.RedisRepeatFilterDecision;
import com.github.selvarel.springboot.faster.request.repeat.RepeatContext;
import com.github.selvarel.springboot.faster.request.repeat.RepeatFilterDecision;
import com.github.selvarel.springboot.faster.request.repeat.servlet.DefaultServletRepeatRequestKeyResolver;
import com.github.selvarel.springboot.faster.request.repeat.servlet.ServletRepeatRequestFilter;
import com.github.selvarel.springboot.faster.request.xss.XssRequestFilter;
import com.github.selvarel.springboot.faster.request.xss.XssRule;

import jakarta.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.StreamUtils;

/**
 * The rules the request filters rest on, through the library's own filters and decisions.
 */
class RequestFilterRulesTest {

    static {
        // on aarch64 the flink jars carry an older epoll library that netty would load: use NIO
        System.setProperty("io.netty.transport.noNative", "true");
    }

    /**
     * Reading the body once through the stream and again through the reader must give the same
     * text, which is what later filters and the handler rely on.
     */
    @Test
    void bodyCanBeReadTwice() throws Exception {
        MockHttpServletRequest raw = post("/a", "{\"name\":\"x\"}");
        BodyReaderHttpServletRequestWrapper wrapper = new BodyReaderHttpServletRequestWrapper(raw);
        assertEquals("{\"name\":\"x\"}", StreamUtils.copyToString(wrapper.getInputStream(), StandardCharsets.UTF_8));
        assertEquals("{\"name\":\"x\"}", wrapper.getReader().readLine());
    }

    /**
     * Runs the shared rule checks against the decisions that keep their state in memory.
     */
    @Test
    void inMemoryRepeatAndRatelimit() throws Exception {
        assertRepeatRule(new DefaultRepeatFilterDecision());
        assertRatelimitRule(new DefaultRatelimitFilterDecision());
    }

    @Test
    void redisRepeatAndRatelimit() {
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class))
                .withPropertyValues("spring.data.redis.host=127.0.0.1", "spring.data.redis.database=8")
                .withBean(RedisRepeatFilterDecision.class).withBean(RedisRatelimitFilterDecision.class)
                .run(context -> {
                    // Same helpers as the in-memory test, so both storage choices are held to
                    // identical rules and timings.
                    assertRepeatRule(context.getBean(RedisRepeatFilterDecision.class));
                    assertRatelimitRule(context.getBean(RedisRatelimitFilterDecision.class));
                });
    }

    /**
     * The rule records the method and position of each call and strips every tag; for example
     * "<img src=x>ok" becomes "ok" and "<b>two</b>" becomes "two".
     */
    @Test
    void xssRuleCleansParametersAndBody() throws Exception {
        List<String> positions = new ArrayList<>();
        XssRule rule = (value, options) -> {
            positions.add(options.getRequestMethod() + " " + options.getPosition());
            return value.replaceAll("<[^>]*>", "");
        };
        MockHttpServletRequest raw = post("/a", "{\"a\":\"<script>alert(1)</script>hi\"}");
        raw.addParameter("q", "<img src=x>ok", "<b>two</b>");
        raw.addParameter("r", "one", "<i>two</i>");
        AtomicReference<HttpServletRequest> passed = new AtomicReference<>();
        // The chain lambda keeps the request the filter forwards, which is the cleaned request
        // later code receives.
        new XssRequestFilter(rule).doFilter(raw, new MockHttpServletResponse(), (req, res) -> passed.set((HttpServletRequest) req));

        HttpServletRequest request = passed.get();
        // read singly first, every value is still kept
        assertEquals("one", request.getParameter("r"));
        // Reading "r" singly first must not drop values: "one" stays and "<i>two</i>" is cleaned
        // to "two".
        assertArrayEquals(new String[] { "one", "two" }, request.getParameterValues("r"));
        assertArrayEquals(new String[] { "ok", "two" }, request.getParameterValues("q"));
        assertEquals("ok", request.getParameter("q"));
        // The parameter map must give the same cleaned values as getParameterValues.
        assertArrayEquals(new String[] { "ok", "two" }, request.getParameterMap().get("q"));
        // The script tags are removed from the JSON body, leaving "alert(1)hi".
        assertEquals("{\"a\":\"alert(1)hi\"}", StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8));
        // A second read returns the same cleaned body, so the cleaned copy is kept rather than the
        // stream being used up.
        assertEquals("{\"a\":\"alert(1)hi\"}", StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8));
        // Proves the rule was invoked for both parameters and body, each tagged with the request
        // method.
        assertTrue(positions.contains("POST PARAMETER") && positions.contains("POST BODY"));
    }

    private void assertRepeatRule(RepeatFilterDecision decision) throws Exception {
        RepeatContext context = new RepeatContext().requestMatcher("/orders/**").timeout(Duration.ofMillis(500));
        ServletRepeatRequestFilter filter = new ServletRepeatRequestFilter(new DefaultServletRepeatRequestKeyResolver(), decision, context);
        // A nanoTime suffix gives each run a fresh path, so keys left in Redis by an earlier run
        // cannot make the first request look like a repeat.
        String uri = "/orders/" + System.nanoTime();
        assertFalse(filter.isRequestDeclined(wrapped(uri, "{\"n\":1}"), new MockHttpServletResponse()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The identical second request is declined, and the filter itself writes status 406 and a
        // body carrying that code.
        assertTrue(filter.isRequestDeclined(wrapped(uri, "{\"n\":1}"), response));
        assertEquals(406, response.getStatus());
        assertTrue(response.getContentAsString().contains("406"));
        // another body is another request; an unmatched path is never checked
        assertFalse(filter.isRequestDeclined(wrapped(uri, "{\"n\":2}"), new MockHttpServletResponse()));
        assertFalse(filter.isRequestDeclined(wrapped("/free", "{}"), new MockHttpServletResponse()));
        assertFalse(filter.isRequestDeclined(wrapped("/free", "{}"), new MockHttpServletResponse()));
        // 700 ms exceeds the 500 ms window, so the first request's key has expired and the same
        // body passes again.
        Thread.sleep(700);
        assertFalse(filter.isRequestDeclined(wrapped(uri, "{\"n\":1}"), new MockHttpServletResponse()));
    }

    /**
     * Rate rule over every path: two requests per second per key, then refusal with 429.
     */
    private void assertRatelimitRule(RatelimitFilterDecision decision) throws Exception {
        RatelimitContext context = new RatelimitContext().requestMatcherAll().time(Duration.ofSeconds(1)).count(2L);
        ServletRatelimitRequestFilter filter = new ServletRatelimitRequestFilter(new DefaultServletRatelimitRequestKeyResolver(), decision, context);
        String uri = "/items/" + System.nanoTime();
        assertFalse(filter.isRequestDeclined(post(uri, ""), new MockHttpServletResponse()));
        assertFalse(filter.isRequestDeclined(post(uri, ""), new MockHttpServletResponse()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        assertTrue(filter.isRequestDeclined(post(uri, ""), response));
        assertTrue(response.getContentAsString().contains("429"));
        // A different path is a different key, so it is not counted against the two requests
        // already made to uri.
        assertFalse(filter.isRequestDeclined(post(uri + "/other", ""), new MockHttpServletResponse()));
        // 1100 ms is past the one-second window, so counting starts again and the request passes.
        Thread.sleep(1100);
        assertFalse(filter.isRequestDeclined(post(uri, ""), new MockHttpServletResponse()));
    }

    /**
     * Builds a POST with a JSON content type and the body as UTF-8 bytes; an empty string gives an
     * empty body.
     */
    private static MockHttpServletRequest post(String uri, String body) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", uri);
        request.setContentType("application/json");
        request.setContent(body.getBytes(StandardCharsets.UTF_8));
        return request;
    }

    private static HttpServletRequest wrapped(String uri, String body) {
        return new BodyReaderHttpServletRequestWrapper(post(uri, body));
    }
}
