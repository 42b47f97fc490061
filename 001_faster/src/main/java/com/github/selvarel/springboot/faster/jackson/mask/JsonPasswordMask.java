/*
 * Field annotation selecting the "password" processor. It passes length and character, read from
 * this annotation's own attributes, which default to 4 and '*'.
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
@JsonMask(value = "password", parameters = { "length", "character" })
public @interface JsonPasswordMask {
    public int length() default 4;
    public char character() default '*';
}
