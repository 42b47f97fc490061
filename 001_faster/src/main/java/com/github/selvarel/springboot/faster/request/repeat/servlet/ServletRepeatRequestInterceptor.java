/*
 * Runs the repeat check for each Spring MVC handler and lets the RequestRepeat annotation on the
 * handler method opt a request in, opt it out, or set its timeout. It reads the filter's cached
 * match mark, adjusts it where the annotation requires, and then delegates to isRequestDeclined.
 * When the request is rejected it returns false, which stops handling.
 */
package com.github.selvarel.springboot.faster.request.repeat.servlet;

import com.github.selvarel.springboot.faster.request.repeat.RepeatRequestOptions;
import com.github.selvarel.springboot.faster.request.repeat.annotation.RequestRepeat;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

public class ServletRepeatRequestInterceptor implements HandlerInterceptor {
    private static Logger logger = LoggerFactory.getLogger(ServletRepeatRequestInterceptor.class);
    private ServletRepeatRequestFilter servletRepeatRequestFilter;

    public ServletRepeatRequestInterceptor(ServletRepeatRequestFilter servletRepeatRequestFilter) {
        this.servletRepeatRequestFilter = servletRepeatRequestFilter;
    }
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // -1 stands for "no annotation timeout" and is passed on unchanged when no annotation
        // supplies one.
        long timeout = -1L;
        if (this.servletRepeatRequestFilter.filterRequest(request)) {
            // isAssignableFrom is true only when HandlerMethod is the handler's own class or a
            // subclass of it, so the annotation lookup happens only for such handlers.
            if (handler != null && handler.getClass().isAssignableFrom(HandlerMethod.class)) {
                HandlerMethod handlerMethod = (HandlerMethod) handler;
                Method method = handlerMethod.getMethod();
                RequestRepeat annotation = method.getAnnotation(RequestRepeat.class);
                // A request that matched the path rules but whose method carries a disabled
                // annotation is let through without any check.
                if (annotation != null && !annotation.enabled()) {
                    return true;
                }
                if (annotation != null) {
                    timeout = annotation.timeout();
                }
            }
        } else if (handler != null && handler.getClass().isAssignableFrom(HandlerMethod.class)) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            Method method = handlerMethod.getMethod();
            RequestRepeat annotation = method.getAnnotation(RequestRepeat.class);
            // Unmatched requests are checked only when the method carries an enabled annotation.
            if (annotation == null || !annotation.enabled()) {
                return true;
            }
            timeout = annotation.timeout();
            // Marks the request so the filterRequest call inside isRequestDeclined sees TRUE and
            // runs the check.
            this.servletRepeatRequestFilter.setRequestFiltered(request, true);
        }

        // An annotation timeout, when present, replaces the context timeout; when this returns
        // true the response has already been written.
        if (this.servletRepeatRequestFilter.isRequestDeclined(request, response, RepeatRequestOptions.builder().timeoutMillisecond(timeout).build())) {
            return false;
        }
        return true;
    }
}
