/*
 * Marks a field or type for serialization by JsonValueConvertSerializer, either directly or
 * through annotations that carry it. value names the processor that ProcessorFactory returns.
 */
package com.github.selvarel.springboot.faster.jackson.mask;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
@Documented
@JacksonAnnotationsInside
@JsonSerialize(using = JsonValueConvertSerializer.class)
public @interface JsonMask {
    
    String value();

    // Used directly, entries are key:value strings. On a composed annotation, entries are that
    // annotation's attribute names.
    String[] parameters() default {};

}
