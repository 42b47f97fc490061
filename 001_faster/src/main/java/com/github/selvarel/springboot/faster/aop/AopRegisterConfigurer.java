/*
 * Hook that fills the shared registration context; the optional init runs before register.
 */
package com.github.selvarel.springboot.faster.aop;

public interface AopRegisterConfigurer {
    default void init(AopRegisterContext context) {
    }

    void register(AopRegisterContext context);
}
