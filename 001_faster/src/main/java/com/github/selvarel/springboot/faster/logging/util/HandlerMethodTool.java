/*
 * Builds a Spring HandlerMethod for the bean by looking up a method by name, and optionally
 * parameter types, on its class or superclasses.
 */
package com.github.selvarel.springboot.faster.logging.util;

import org.springframework.lang.Nullable;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.method.HandlerMethod;

public class HandlerMethodTool {
    public static HandlerMethod newHandlerMethod(Object bean, String methodName, @Nullable Class<?>... parameterTypes){
        return new HandlerMethod(bean, ReflectionUtils.findMethod(bean.getClass(), methodName, parameterTypes));
    }
}
