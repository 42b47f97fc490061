/*
 * Field annotation whose JsonRegexMask keeps the first three and last four characters. As a regex
 * replacement, 13812345678 becomes 138****5678, and input shorter than seven characters does not
 * match.
 */
package com.github.selvarel.springboot.faster.jackson.mask;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
@Documented
@JacksonAnnotationsInside
@JsonRegexMask(regex = "(.{3}).*(.{4})", replacement = "$1****$2")
public @interface JsonPhoneMask {
    
}
