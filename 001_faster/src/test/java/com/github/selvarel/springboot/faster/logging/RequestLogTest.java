/*
 * Wires the request-logging chain by hand on a standalone MockMvc: one RequestLogFactory is shared
 * by the resolver and the matcher, RequestLoggerImpl takes a callback and the resolver,
 * WrappedRequestLoggerImpl adds the matcher, and RequestLogInterceptor runs the logger around each
 * request. The callback keeps only entries passed with pre false. Requests to three handlers then
 * check the fixed text, the SpEL text, and that a disabled handler writes nothing.
 */
package com.github.selvarel.springboot.faster.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * A request to a handler with @RequestLog writes an entry through the library's interceptor,
 * logger and resolver.
 */
class RequestLogTest {

    @RestController
    static class GreetingController {

        /**
         * A plain value is copied as logInfo.
         */
        @RequestLog("say hello")
        @GetMapping("/hello")
        String hello(@RequestParam("name") String name) {
            return "hi " + name;
        }

        /**
         * With SpEL on, the value is an expression; #name is the handler parameter, so name=Bo
         * gives "greet " + "Bo" = "greet Bo".
         */
        @RequestLog(value = "'greet ' + #name", SpEL = true)
        @RequestMapping("/greet")
        String greet(@RequestParam("name") String name) {
            return "hi " + name;
        }

        /**
         * Logging is off for this handler; the size check below stays at 2.
         */
        @RequestLog(enabled = false)
        @GetMapping("/quiet")
        String quiet() {
            return "ok";
        }
    }

    @Test
    void entryWrittenForAnnotatedHandler() throws Exception {
        List<Map<String, Object>> written = new ArrayList<>();
        // The same factory goes to the resolver and the matcher.
        RequestLogFactory factory = new RequestLogFactory();
        DefaultRequestLogResolver resolver = new DefaultRequestLogResolver(List.of(), List.of(), factory);
        resolver.setObjectMapper(new ObjectMapper());
        RequestLogger logger = new WrappedRequestLoggerImpl(new RequestLoggerImpl((entry, pre) -> {
            // Entries passed with pre true are dropped, so each logged request adds one entry to
            // the list.
            if (!pre) {
                written.add(entry);
            }
        }, resolver), new DefaultRequestLogMatcher(factory));
        MockMvc mvc = MockMvcBuilders.standaloneSetup(new GreetingController())
                .addInterceptors(new RequestLogInterceptor(logger)).build();

        mvc.perform(get("/hello").param("name", "Ann")).andExpect(content().string("hi Ann"));
        assertEquals(1, written.size());
        Map<String, Object> entry = written.get(0);
        assertEquals("say hello", entry.get("logInfo"));
        assertEquals(GreetingController.class.getName(), entry.get("className"));
        assertEquals("hello", entry.get("methodName"));
        assertEquals("GET", entry.get("requestMethod"));
        assertEquals("/hello", entry.get("requestUrl"));
        // Only the presence of "Ann" is checked, not the format of the parameter text.
        assertTrue(((String) entry.get("requestParam")).contains("Ann"));
        assertEquals(false, entry.get("error"));
        assertTrue(entry.get("costTime") instanceof Long);

        mvc.perform(get("/greet").param("name", "Bo"));
        assertEquals("greet Bo", written.get(1).get("logInfo"));

        mvc.perform(get("/quiet")).andExpect(content().string("ok"));
        // The request to /quiet added no entry.
        assertEquals(2, written.size());

        // a form post: the expression reads the posted parameter
        mvc.perform(post("/greet").contentType(MediaType.APPLICATION_FORM_URLENCODED).param("name", "Cy"));
        // Entry 2 is from the form post; the first two came from /hello and the GET to /greet.
        assertEquals("greet Cy", written.get(2).get("logInfo"));
    }
}
