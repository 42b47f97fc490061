package com.github.selvarel.springboot.faster.jackson.mask.module;

import com.fasterxml.jackson.annotation.JacksonAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * json脱敏注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
@Documented
@JacksonAnnotation
public @interface JsonMask {

    /**
     * 脱敏器
     * 
     * @return
     */
    String value();

    /**
     * 脱敏器参数定义
     * 
     * 参数以:分割名称和值,名称为处理器参数的key ex:'name:value'
     * <p>
     * 如果解析不到名称和值的分割符':'那么名称和值都为当前字符串  ex:如果是'namevalue' 那么名称和值都是namevalue
     * 
     * @return
     */
    String[] parameters() default {};
}
