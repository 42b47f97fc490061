/*
 * Turns an unauthenticated request into a JSON error reply instead of a redirect. Spring Security
 * calls commence when a request that needs a sign-in arrives without a valid one. The method logs
 * the URI and the exception message, then serializes a Result error and writes it through
 * ServletUtils.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.common.domain.ResultCode;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

//未登录或登录失效的处理类
public class RestHttpAuthenticationEntryPoint implements AuthenticationEntryPoint {

	/**
	 * Writes a JSON error body with the ACCESS_UNAUTHORIZED code instead of a login page or 401.
	 */
	private static final Logger logger = LoggerFactory.getLogger(RestHttpAuthenticationEntryPoint.class);

	/**
	 * A plain ObjectMapper with default settings, created once per entry-point instance and reused
	 * for every reply.
	 */
	private ObjectMapper objectMapper = new ObjectMapper();

	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException, ServletException {
		logger.warn("RestHttpAuthenticationEntryPoint: {}, {}", request.getRequestURI(), exception.getMessage());
		// The exception's own message becomes the error text, so the client sees the same wording
		// that the warning above logs.
		ServletUtils.responseWithJson(response, objectMapper.writeValueAsString(Result.error(ResultCode.ACCESS_UNAUTHORIZED.getCode(), exception.getMessage())));
	}

}
