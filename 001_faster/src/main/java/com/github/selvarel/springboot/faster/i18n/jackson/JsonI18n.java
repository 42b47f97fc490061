/*
 * Field annotation that bundles Jackson's JsonSerialize, so annotated fields are written through
 * JsonI18nSerializer. The category value, empty by default, is handed to that serializer as the
 * key category.
 */
package com.github.selvarel.springboot.faster.i18n.jackson;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotationsInside
@JsonSerialize(using = JsonI18nSerializer.class)
public @interface JsonI18n {

    String category() default "";
}
