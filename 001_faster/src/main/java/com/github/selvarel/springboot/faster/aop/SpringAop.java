/*
 * Marks a class or method with a string value. The registrar builds its default pointcut from an
 * item's key and this annotation.
 */
package com.github.selvarel.springboot.faster.aop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Documented
@Inherited
public @interface SpringAop {

    String value();
}
