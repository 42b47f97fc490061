/*
 * Defines the two steps that build a request's log map: preRequestLog runs before the handler, and
 * postRequestLog runs after it and receives the pre map, which may be null.
 */
package com.github.selvarel.springboot.faster.logging;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.springframework.lang.Nullable;
import org.springframework.web.servlet.ModelAndView;

public interface RequestLogResolver {
	Map<String, Object> preRequestLog(HttpServletRequest request, HttpServletResponse response, Object handler) throws RequestLogException;
	Map<String, Object> postRequestLog(Map<String, Object> log, HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView, @Nullable Exception ex) throws RequestLogException;
}
