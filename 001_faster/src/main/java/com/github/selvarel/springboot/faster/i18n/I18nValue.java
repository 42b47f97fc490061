/*
 * Runtime annotation for fields with two optional string attributes, category and from, both of
 * which default to empty.
 */
package com.github.selvarel.springboot.faster.i18n;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface I18nValue
{
    String category() default "";

    String from() default "";
}
