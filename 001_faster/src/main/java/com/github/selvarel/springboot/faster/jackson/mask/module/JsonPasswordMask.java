package com.github.selvarel.springboot.faster.jackson.mask.module;

import com.fasterxml.jackson.annotation.JacksonAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 密码脱敏注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Documented
@JacksonAnnotation
@JsonMask(value = "password", parameters = { "length", "character" })
public @interface JsonPasswordMask {

    /**
     * 替换的字符数量
     * 
     * @return
     */
    int length() default 4;

    /**
     * 替换的字符，默认为*
     * 
     * @return
     */
    char character() default '*';
}
