package com.github.selvarel.springboot.faster.jackson.mask.module;

import com.fasterxml.jackson.annotation.JacksonAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 正则表达式脱敏
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE, ElementType.FIELD })
@Documented
@JacksonAnnotation
@JsonMask(value = "regex", parameters = { "regex", "replacement" })
public @interface JsonRegexMask {

    /**
     * 正则表达式
     * 
     * @return
     */
    String regex();

    /**
     * 正则替换表达式
     * 
     * @return
     */
    String replacement();
}
