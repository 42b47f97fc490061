/*
 * Contract for deriving the counting key from a servlet request.
 */
package com.github.selvarel.springboot.faster.request.ratelimit.servlet;

import jakarta.servlet.http.HttpServletRequest;

public interface ServletRatelimitRequestKeyResolver {

	String resolveRequestKey(HttpServletRequest request);
	
}
