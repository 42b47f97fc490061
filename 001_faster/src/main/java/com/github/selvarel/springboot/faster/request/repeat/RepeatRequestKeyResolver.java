/*
 * Turns a servlet request into the key used to detect repeats.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import jakarta.servlet.http.HttpServletRequest;

public interface RepeatRequestKeyResolver {
    
    /**
     * 解析请求主体
     */
    String resolveRequestKey(HttpServletRequest request);

}
