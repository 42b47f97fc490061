/*
 * When Spring Security denies access, logs a warning and writes a JSON Result error with the
 * ACCESS_DENIES code and the exception's message.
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
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandler;

//权限不足的处理类
public class RestHttpAccessDeniedHandler implements AccessDeniedHandler {

	private static final Logger logger = LoggerFactory.getLogger(RestHttpAccessDeniedHandler.class);

	/**
	 * A default-configured mapper, used only to serialize the Result body.
	 */
	private ObjectMapper objectMapper = new ObjectMapper();

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response, AccessDeniedException exception) throws IOException, ServletException {
		logger.warn("RestHttpAccessDeniedHandler: {}", exception);
		// The message comes straight from the AccessDeniedException, so whatever text the denying
		// code put there is returned to the client.
		ServletUtils.responseWithJson(response, objectMapper.writeValueAsString(Result.error(ResultCode.ACCESS_DENIES.getCode(), exception.getMessage())));
	}

}
