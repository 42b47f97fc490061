/*
 * Contract for moving headers between a servlet request and a map, used by the message converter.
 */
package com.github.selvarel.springboot.faster.request;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

public interface RequestHeaderContainer {

    Map<String, Object> getHeaders(HttpServletRequest request);

    HttpServletRequest setHeaders(HttpServletRequest request, Map<String, Object> headers);

}
