/*
 * Writes a JSON string as the whole body of a reactive server response, after setting the status
 * and a UTF-8 JSON content type. Nothing is written until the returned Mono is subscribed, so
 * callers must return or chain it.
 */
package com.github.selvarel.springboot.faster.util;

import java.nio.charset.StandardCharsets;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.server.reactive.ServerHttpResponse;

import reactor.core.publisher.Mono;

/**
 * Reactive counterpart of the JSON response helpers in {@link ServletUtils}.
 */
public class ReactiveServerUtils {

    /**
     * Shorthand for status 200.
     */
    public static Mono<Void> responseWithJson(ServerHttpResponse response, String body) {
        return responseWithJson(response, HttpStatus.OK, body);
    }

    /**
     * A null body completes the response empty.
     */
    public static Mono<Void> responseWithJson(ServerHttpResponse response, HttpStatus status, String body) {
        // Status and headers are set before writeWith, since they are committed once the body
        // starts.
        response.setStatusCode(status);
        response.getHeaders().setContentType(new MediaType(MediaType.APPLICATION_JSON, StandardCharsets.UTF_8));
        if (body == null) {
            return response.setComplete();
        }
        // The body goes out as one buffer of UTF-8 bytes, matching the charset in the header.
        return response.writeWith(Mono.just(response.bufferFactory().wrap(body.getBytes(StandardCharsets.UTF_8))));
    }
}
