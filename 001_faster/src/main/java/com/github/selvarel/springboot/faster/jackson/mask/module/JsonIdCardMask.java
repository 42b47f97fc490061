package com.github.selvarel.springboot.faster.jackson.mask.module;

import com.fasterxml.jackson.annotation.JacksonAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 身份证脱敏注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Documented
@JacksonAnnotation
@JsonRegexMask(regex = "(.{6}).*(.{4})",replacement = "$1********$2")
public @interface JsonIdCardMask{

}
