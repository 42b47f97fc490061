package com.github.selvarel.springboot.faster.request.ratelimit.servlet;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;

/**
 * default implement
 * read the Authorization header (the client address without one) and method and request path to bulid reqString
 * override for controller
 *
 */
public class DefaultServletRatelimitRequestKeyResolver implements ServletRatelimitRequestKeyResolver {
	
	private static final Logger logger = LoggerFactory.getLogger(DefaultServletRatelimitRequestKeyResolver.class);

	@Override
	public String resolveRequestKey(HttpServletRequest request) {
		String requestHeader = request.getHeader(HttpHeaders.AUTHORIZATION);
		if (requestHeader == null) {
			requestHeader = request.getRemoteAddr();
		}
		return requestHeader+":"+request.getMethod()+":"+request.getRequestURI();
	}

}
