/*
 * Field or parameter annotation that, through its Jackson meta-annotations, makes the String be
 * deserialized by JsonConverterDeserializer.
 */
package com.github.selvarel.springboot.faster.jackson.converter;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类似 @JsonDeserialize 的功能
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Documented
@JacksonAnnotationsInside
@JsonDeserialize(using = JsonConverterDeserializer.class)
public @interface JsonDeserializeConverter {

    // Registered converter key. When it is empty, the converter is looked up by clazz and method
    // instead.
    String value() default "";

    // Void means no class was given. It is read only when value is empty.
    Class<?> clazz() default Void.class;

    // public static String bar(String val)
    // public String bar(String val)
    String method() default "deserialize";

}
