/*
 * Builds log entries through the resolver and hands them to the writer in two phases linked by a
 * request attribute. preLog stores its map under this class's name, postLog reads it back to pass
 * into the post phase, and completeLog removes it. log runs both phases at once without using that
 * attribute.
 */
package com.github.selvarel.springboot.faster.logging;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

public class RequestLoggerImpl implements RequestLogger{
	private RequestLogWriter requestLogWriter;
	private RequestLogResolver requestLogResolver;
	public RequestLoggerImpl(RequestLogWriter requestLogWriter, RequestLogResolver requestLogResolver) {
		this.requestLogWriter = requestLogWriter;
		this.requestLogResolver = requestLogResolver;
	}
	@Override
	public Map<String, Object> preLog(HttpServletRequest request, HttpServletResponse response, Object handler) {
		try {
			Map<String, Object> info = requestLogResolver.preRequestLog(request, response, handler);
			// A null map from the resolver means nothing is stored or written, so postLog later
			// receives a null pre map.
			if (info != null) {
				request.setAttribute(RequestLoggerImpl.class.getName(), info);
				requestLogWriter.write(info, Boolean.TRUE);
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public Map<String, Object> postLog(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView, Exception exception) {
		// This is null when preLog never ran for this request or its resolver returned null.
		Map<String, Object> preLog = (Map<String, Object>)request.getAttribute(RequestLoggerImpl.class.getName());
		Map<String, Object> info = requestLogResolver.postRequestLog(preLog, request, response, handler, modelAndView, exception);
		if (info != null) {
			requestLogWriter.write(info, Boolean.FALSE);
		}
		return info;
	}
	
	@Override
	public void completeLog(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		request.removeAttribute(RequestLoggerImpl.class.getName());
	}
	@Override
	public void log(HttpServletRequest request, HttpServletResponse response, Object handler, Exception exception) {
		try {
			Map<String, Object> beforeLog = requestLogResolver.preRequestLog(request, response, handler);
			Map<String, Object> afterLog = requestLogResolver.postRequestLog(beforeLog, request, response, handler, new ModelAndView(), exception);
			requestLogWriter.write(afterLog, Boolean.FALSE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
