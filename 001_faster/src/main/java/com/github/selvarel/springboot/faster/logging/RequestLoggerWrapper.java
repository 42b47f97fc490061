/*
 * Forwards every RequestLogger call unchanged to the wrapped logger and returns its result, adding
 * no behaviour of its own.
 */
package com.github.selvarel.springboot.faster.logging;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

public class RequestLoggerWrapper implements RequestLogger{
	/**
	 * The delegate must be non-null, since each method dereferences it without a check.
	 */
	private RequestLogger requestLogger;
	public RequestLoggerWrapper(RequestLogger requestLogger){
		this.requestLogger = requestLogger;
	}

	@Override
	public Map<String, Object> preLog(HttpServletRequest request, HttpServletResponse response, Object handler) {
		return requestLogger.preLog(request, response, handler);
	}

	@Override
	public Map<String, Object> postLog(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView, Exception exception) {
		return requestLogger.postLog(request, response, handler, modelAndView, exception);
	}

	@Override
	public void completeLog(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		// completeLog is forwarded as well, so cleanup done by the delegate, such as
		// RequestLoggerImpl removing its stored map, still happens.
		requestLogger.completeLog(request, response, handler, ex);
	}

	@Override
	public void log(HttpServletRequest request, HttpServletResponse response, Object handler, Exception exception) {
		requestLogger.log(request, response, handler, exception);
	}

}
