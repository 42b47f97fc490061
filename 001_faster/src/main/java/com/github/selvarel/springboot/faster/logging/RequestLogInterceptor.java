/*
 * Spring MVC interceptor that forwards the three request phases to RequestLogger: preLog before
 * the handler, postLog after it, and completeLog when the request finishes. An attribute named
 * after RequestLogMatcher is set before preLog and postLog and removed after completeLog.
 */
package com.github.selvarel.springboot.faster.logging;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class RequestLogInterceptor implements HandlerInterceptor {

    private RequestLogger requestLogger;

    public RequestLogInterceptor(RequestLogger requestLogger) {
        this.requestLogger = requestLogger;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        request.setAttribute(RequestLogMatcher.class.getName(), true);
        requestLogger.preLog(request, response, handler);
        // Always returns true, so logging never stops the handler from running.
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        postHandle(request, response, handler, modelAndView, null);
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        requestLogger.completeLog(request, response, handler, ex);
        request.removeAttribute(RequestLogMatcher.class.getName());
    }

    /**
     * The standard postHandle calls this overload with a null exception; being public, it also
     * lets postLog be called with an exception.
     */
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView, Exception ex) throws Exception {
        request.setAttribute(RequestLogMatcher.class.getName(), true);
        requestLogger.postLog(request, response, handler, modelAndView, ex);
    }
}
