package com.github.selvarel.springboot.faster.aop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.Import;

/**
 * 开启spring aop功能
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import(AopConfigurationSelector.class)
public @interface EnableSpringAop {
    /**
     * Are class-based (CGLIB) proxies to be created? As opposed to standard Java interface-based proxies.
     * The default is {@code false}.
     */
    boolean proxyTargetClass() default false;

    /**
     * Indicate how aop advice should be applied. The default is {@link AdviceMode#PROXY}.
     *
     * @see AdviceMode
     */
    AdviceMode mode() default AdviceMode.PROXY;
}
