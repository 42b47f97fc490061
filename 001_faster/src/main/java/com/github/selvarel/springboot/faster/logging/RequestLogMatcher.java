/*
 * Decides for each request whether request logging should apply to it.
 */
package com.github.selvarel.springboot.faster.logging;

import jakarta.servlet.http.HttpServletRequest;

public interface RequestLogMatcher {
    boolean matches(HttpServletRequest request);
}
