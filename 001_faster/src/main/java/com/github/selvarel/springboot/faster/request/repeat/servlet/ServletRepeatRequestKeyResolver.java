/*
 * Strategy that turns a request into the key used to detect repeats.
 */
package com.github.selvarel.springboot.faster.request.repeat.servlet;

import jakarta.servlet.http.HttpServletRequest;

public interface ServletRepeatRequestKeyResolver {
    String resolveRequestKey(HttpServletRequest request);
}
