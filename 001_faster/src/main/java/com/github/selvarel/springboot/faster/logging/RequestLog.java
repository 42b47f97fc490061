package com.github.selvarel.springboot.faster.logging;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求日志注解，标注在处理方法上，记录方法说明
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RequestLog {

    /**
     * 日志说明；SpEL为true时按表达式解析，方法参数可用 #参数名 引用
     */
    String value() default "";

    /**
     * 是否记录该方法的请求日志
     */
    boolean enabled() default true;

    /**
     * value 是否为SpEL表达式
     */
    boolean SpEL() default false;
}
