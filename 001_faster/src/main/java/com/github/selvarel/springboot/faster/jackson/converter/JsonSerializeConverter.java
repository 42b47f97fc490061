/*
 * Field annotation that sends String serialization through JsonConverterSerializer by way of
 * Jackson meta-annotations.
 */
package com.github.selvarel.springboot.faster.jackson.converter;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类似 @JsonSerialize 的功能
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Documented
@JacksonAnnotationsInside
@JsonSerialize(using = JsonConverterSerializer.class)
public @interface JsonSerializeConverter {

    // Key registered through JsonConverterFactory. An empty key switches to lookup by clazz and
    // method.
    String value() default "";

    // Read only when value is empty. The default Void has no matching method.
    Class<?> clazz() default Void.class;

    // public static String bar(String val)
    // public String bar(String val)
    String method() default "serialize";

}
