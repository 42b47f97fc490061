package com.github.selvarel.springboot.faster.logging;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

/**
 * Hooks for the phases of one request: pre, post and complete. log writes both parts at once, for
 * callers outside the interceptor flow.
 */
public interface RequestLogger {
	/**
	 * This is invoked before the controller method is executed.
	 */
	Map<String, Object> preLog(HttpServletRequest request, HttpServletResponse response, Object handler);
	
	/**
	 * This is invoked after the controller method is executed.
	 */
	Map<String, Object> postLog(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView, Exception exception);
	
	/**
	 * This is invoked after the view has been rendered.
	 */
	void completeLog(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex);
	
	/**
	 * manually write log.
	 */
	void log(HttpServletRequest request, HttpServletResponse response, Object handler, Exception exception);
}
