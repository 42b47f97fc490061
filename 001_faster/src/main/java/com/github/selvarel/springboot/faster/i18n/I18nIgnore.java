/*
 * Runtime marker annotation for classes or fields, with no attributes; when it is placed on a
 * class, subclasses inherit it.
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
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface I18nIgnore
{

}
