/*
 * Marker annotation on types, kept at runtime and inherited by subclasses; ModuleImportSelector's
 * classpath scan collects the classes that carry it.
 */
package com.github.selvarel.springboot.faster.system.modular;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SpringModule {

}
