/*
 * Gates another RequestLogger behind a RequestLogMatcher whose result is cached per request.
 * Whichever of preLog, postLog or log runs first stores the matcher's answer as a request
 * attribute. Each of those three forwards only when that attribute equals Boolean.TRUE.
 * completeLog forwards unconditionally and then clears the cached answer.
 */
package com.github.selvarel.springboot.faster.logging;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

public class WrappedRequestLoggerImpl implements RequestLogger{
	private RequestLogger requestLogger;
	private RequestLogMatcher requestLogMatcher;
	public WrappedRequestLoggerImpl(RequestLogger requestLogger, RequestLogMatcher requestLogMatcher){
		this.requestLogger = requestLogger;
		this.requestLogMatcher = requestLogMatcher;
	}

	@Override
	public Map<String, Object> preLog(HttpServletRequest request, HttpServletResponse response, Object handler) {
    	// the match result is cached on the request for the later phases
    	if (request.getAttribute(RequestLogMatcher.class.getName())==null) {
    		// The cache means the matcher runs at most once per request. For example, if it
    		// answers false here, postLog finds FALSE already set and returns null without calling
    		// the matcher again.
    		request.setAttribute(RequestLogMatcher.class.getName(), requestLogMatcher.matches(request));
    	}
    	if (!Boolean.TRUE.equals(request.getAttribute(RequestLogMatcher.class.getName()))) {
    		return null;
    	}
		return requestLogger.preLog(request, response, handler);
	}

	@Override
	public Map<String, Object> postLog(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView, Exception exception) {
    	if (request.getAttribute(RequestLogMatcher.class.getName())==null) {
    		request.setAttribute(RequestLogMatcher.class.getName(), requestLogMatcher.matches(request));
    	}
    	if (!Boolean.TRUE.equals(request.getAttribute(RequestLogMatcher.class.getName()))) {
    		return null;
    	}
		return requestLogger.postLog(request, response, handler, modelAndView, exception);
	}

	@Override
	public void completeLog(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		// Delegating before the check lets the inner logger's cleanup run even for requests that
		// did not match. Removing the key afterwards makes any later phase on the same request
		// consult the matcher afresh.
		requestLogger.completeLog(request, response, handler, ex);
    	if (request.getAttribute(RequestLogMatcher.class.getName())!=null) {
    		request.removeAttribute(RequestLogMatcher.class.getName());
    	}
	}

	@Override
	public void log(HttpServletRequest request, HttpServletResponse response, Object handler, Exception exception) {
    	if (request.getAttribute(RequestLogMatcher.class.getName())==null) {
    		request.setAttribute(RequestLogMatcher.class.getName(), requestLogMatcher.matches(request));
    	}
    	if (!Boolean.TRUE.equals(request.getAttribute(RequestLogMatcher.class.getName()))) {
    		return;
    	}
		requestLogger.log(request, response, handler, exception);
	}

}
