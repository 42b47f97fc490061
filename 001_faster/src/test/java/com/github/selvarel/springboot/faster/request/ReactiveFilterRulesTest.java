/*
 * Runs the reactive repeat and rate-limit filters on a live Reactor Netty server bound to a free
 * loopback port, whose handler echoes each request body back. A WebTestClient posts to it, so a
 * reply equal to the sent body shows the request passed all three filters with its body still
 * readable. A refusal instead comes back as a body holding the code 406 or 429. The timing checks
 * rest on sleeps a little longer than each configured window.
 */
package com.github.selvarel.springboot.faster.request;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.selvarel.springboot.faster.request.filter.ReactiveServerRequestWrapperFilter;
import com.github.selvarel.springboot.faster.request.ratelimit.DefaultRatelimitFilterDecision;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitContext;
import com.github.selvarel.springboot.faster.request.ratelimit.reactive.DefaultReactiveServerRatelimitRequestKeyResolver;
import com.github.selvarel.springboot.faster.request.ratelimit.reactive.ReactiveServerRatelimitRequestFilter;
import com.github.selvarel.springboot.faster.request.repeat.DefaultRepeatFilterDecision;
import com.github.selvarel.springboot.faster.request.repeat.RepeatContext;
import com.github.selvarel.springboot.faster.request.repeat.reactive.DefaultReactiveServerRepeatRequestKeyResolver;
import com.github.selvarel.springboot.faster.request.repeat.reactive.ReactiveServerRepeatRequestFilter;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.buffer.DataBufferUtils;
import org.springframework.http.HttpMethod;
import org.springframework.http.server.reactive.ReactorHttpHandlerAdapter;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.web.server.adapter.WebHttpHandlerBuilder;

import reactor.netty.DisposableServer;
import reactor.netty.http.server.HttpServer;

/**
 * The reactive repeat and rate-limit filters on a Reactor Netty server (the repeat key resolver reads
 * the body through Netty buffers); the handler still reads the body the filters read.
 */
class ReactiveFilterRulesTest {

    static {
        // Forces Netty onto its NIO transport; the static block sets it before the test method
        // creates the server.
        System.setProperty("io.netty.transport.noNative", "true");
    }

    @Test
    void repeatAndRatelimitRefuseOnTheReactiveStack() throws Exception {
        // Only POST /orders is checked for repeats: an identical request within 800 ms is refused,
        // and the sleep of 900 ms below is what lets it through again.
        RepeatContext repeat = new RepeatContext().requestMatcher(HttpMethod.POST, "/orders").timeout(Duration.ofMillis(800));
        // Allows two requests to /limited per one-second window, so the third inside that second
        // is refused and the sleep of 1100 ms starts a new window.
        RatelimitContext ratelimit = new RatelimitContext().requestMatcher("/limited").time(Duration.ofSeconds(1)).count(2L);
        // The handler joins the body buffers and writes them straight back, so an echo proves the
        // body survived the filters that read it; the wrapper filter comes first in the list,
        // ahead of the two filters that use it.
        WebHttpHandlerBuilder handler = WebHttpHandlerBuilder
                .webHandler(exchange -> exchange.getResponse().writeWith(DataBufferUtils.join(exchange.getRequest().getBody())))
                .filters(filters -> filters.addAll(List.of(new ReactiveServerRequestWrapperFilter(),
                        new ReactiveServerRepeatRequestFilter(new DefaultReactiveServerRepeatRequestKeyResolver(), new DefaultRepeatFilterDecision(), repeat),
                        new ReactiveServerRatelimitRequestFilter(new DefaultReactiveServerRatelimitRequestKeyResolver(), new DefaultRatelimitFilterDecision(), ratelimit))));
        // Port 0 lets the system pick a free port, bindNow blocks until the server listens, and
        // server.port() gives the real port to the client.
        DisposableServer server = HttpServer.create().host("127.0.0.1").port(0).handle(new ReactorHttpHandlerAdapter(handler.build())).bindNow();
        try {
            WebTestClient client = WebTestClient.bindToServer().baseUrl("http://127.0.0.1:" + server.port()).build();
            post(client, "/orders", "{\"n\":1}").isEqualTo("{\"n\":1}");
            // Same path and same body within 800 ms of the first call gives the same repeat key,
            // so the request is refused with 406.
            post(client, "/orders", "{\"n\":1}").value(body -> assertTrue(body.contains("\"code\":406")));
            // A different body makes a different key, so it passes even inside the window.
            post(client, "/orders", "{\"n\":2}").isEqualTo("{\"n\":2}");
            // /free matches no rule, so sending the same body twice is never refused.
            post(client, "/free", "{\"n\":1}").isEqualTo("{\"n\":1}");
            post(client, "/free", "{\"n\":1}").isEqualTo("{\"n\":1}");
            Thread.sleep(900);
            // 900 ms after the first call the 800 ms repeat window is over, so the body from the
            // first call passes again.
            post(client, "/orders", "{\"n\":1}").isEqualTo("{\"n\":1}");

            post(client, "/limited", "a").isEqualTo("a");
            post(client, "/limited", "a").isEqualTo("a");
            // Third call inside the one-second window exceeds the count of 2 and is refused with
            // 429.
            post(client, "/limited", "a").value(body -> assertTrue(body.contains("\"code\":429")));
            Thread.sleep(1100);
            post(client, "/limited", "a").isEqualTo("a");
        } finally {
            // In finally so the server and its port are released even when an assertion fails.
            server.disposeNow();
        }
    }

    /**
     * exchange() sends the request; the returned body spec lets each caller assert the reply with
     * isEqualTo or value.
     */
    private static WebTestClient.BodySpec<String, ?> post(WebTestClient client, String uri, String body) {
        return client.post().uri(uri).bodyValue(body).exchange().expectBody(String.class);
    }
}
