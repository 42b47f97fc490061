/*
 * Holds AopExecutor instances keyed by name; it stores the caller's map as given and returns it
 * unchanged.
 */
package com.github.selvarel.springboot.faster.aop;

import java.util.Map;

/**
 * 拦截器容器
 */
public class AopExecutorContainer {
    private Map<String, AopExecutor> aopExecutors;

    public AopExecutorContainer(Map<String, AopExecutor> aopExecutors) {
        this.aopExecutors = aopExecutors;
    }

    public Map<String, AopExecutor> getAopExecutors() {
        return this.aopExecutors;
    }
}
