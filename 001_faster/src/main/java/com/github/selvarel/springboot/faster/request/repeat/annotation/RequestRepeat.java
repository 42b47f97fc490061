/*
 * Method-level annotation, kept at runtime so it can be read reflectively, holding a per-method
 * millisecond timeout (default -1) and a switch for the repeat check, which is on by default.
 */
package com.github.selvarel.springboot.faster.request.repeat.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD) // 指定该注解只能用于方法
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RequestRepeat {
    /**
     *  对于同一个请求，两次请求请求之间所需的时间间隔，单位是ms
     */
    long timeout() default -1L;

    /**
     * 重复请求校验是否开启
     */
    boolean enabled() default true;
}
