/*
 * Gives an AopExecutor the intercepted target, method and arguments, and lets it continue the call
 * through proceed.
 */
package com.github.selvarel.springboot.faster.aop;

import java.lang.reflect.Method;

public interface AopExecuteContext {
    /**
     * 被拦截的对象
     */
    Object getTarget();

    /**
     * 被拦截的方法
     */
    Method getMethod();

    /**
     * 方法请求参数
     */
    Object[] getArguments();

    /**
     * 继续执行
     */
    Object proceed() throws Throwable;
}
