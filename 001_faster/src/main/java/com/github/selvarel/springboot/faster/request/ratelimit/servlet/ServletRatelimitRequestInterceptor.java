/*
 * Applies rate limits per Spring MVC handler before the handler runs. It combines the filter's
 * cached match flag with the handler method's RequestRatelimit annotation to decide whether the
 * request is limited and with which time and count. It then lets isRequestDeclined count the
 * request and write the response.
 */
package com.github.selvarel.springboot.faster.request.ratelimit.servlet;

import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitRequestOptions;
import com.github.selvarel.springboot.faster.request.ratelimit.annotation.RequestRatelimit;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

public class ServletRatelimitRequestInterceptor implements HandlerInterceptor {

    private static Logger logger = LoggerFactory.getLogger(ServletRatelimitRequestInterceptor.class);

    private ServletRatelimitRequestFilter servletRatelimitRequestFilter;

    public ServletRatelimitRequestInterceptor(ServletRatelimitRequestFilter servletRatelimitRequestFilter) {
        this.servletRatelimitRequestFilter = servletRatelimitRequestFilter;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // No override by default: isRequestDeclined uses the context value for any option that is
        // not positive.
        long time = -1;
        long count = -1;
        if (servletRatelimitRequestFilter.filterRequest(request)) {
            if (handler != null && handler.getClass().isAssignableFrom(HandlerMethod.class)) {
                HandlerMethod handlerMethod = (HandlerMethod) handler;
                Method method = handlerMethod.getMethod();
                RequestRatelimit annotation = method.getAnnotation(RequestRatelimit.class);
                // A matched request whose method sets enabled to false is exempt and skips the
                // limit check.
                if (annotation != null && !annotation.enabled()) {
                    return true;
                }
                if(annotation != null) {
                    time = annotation.time();
                    count = annotation.count();
                }
            }
        } else if (handler != null && handler.getClass().isAssignableFrom(HandlerMethod.class)) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            Method method = handlerMethod.getMethod();
            RequestRatelimit annotation = method.getAnnotation(RequestRatelimit.class);
            if (annotation != null && annotation.enabled()) {
                time = annotation.time();
                count = annotation.count();
                // Forcing the flag to true makes the filterRequest call inside isRequestDeclined
                // treat this request as matched, so the annotation alone opts it in.
                servletRatelimitRequestFilter.setRequestFiltered(request, true);
            } else {
                return true;
            }
        }

        // Returning false stops the handler; the limit response has already been written.
        if (servletRatelimitRequestFilter.isRequestDeclined(request, response, RatelimitRequestOptions.builder().timeMilliSecond(time).count(count).build())) {
            return false;
        }
        return true;
    }
}
