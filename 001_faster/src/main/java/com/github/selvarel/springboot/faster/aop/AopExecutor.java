package com.github.selvarel.springboot.faster.aop;

/**
 * Logic run around methods matched by a registered key.
 */
public interface AopExecutor {
    /**
     * 具体执行实现
     *
     * @param context 执行上下文
     */
    Object execute(AopExecuteContext context) throws Throwable;

    /**
     * 当多个执行器时 根据order顺序执行
     */
    default int getOrder() {
        return 0;
    }


}
