package com.github.selvarel.springboot.faster.jackson.mask.module;

import com.fasterxml.jackson.annotation.JacksonAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 电话脱敏
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
@JacksonAnnotation
@JsonRegexMask(regex = "(.{3}).*(.{4})", replacement = "$1****$2")
public @interface JsonPhoneMask {

}
