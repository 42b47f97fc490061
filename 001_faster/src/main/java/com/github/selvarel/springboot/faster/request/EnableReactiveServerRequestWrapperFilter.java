/*
 * Annotation that imports ReactiveServerRequestFilterImportRegistrar, which registers a
 * ReactiveServerRequestFilterConfig carrying the value patterns unless
 * spring.request.filter.enabled is false.
 */
package com.github.selvarel.springboot.faster.request;

import com.github.selvarel.springboot.faster.request.filter.ReactiveServerRequestFilterImportRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Because of Inherited, subclasses of the annotated class also trigger the import.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import(ReactiveServerRequestFilterImportRegistrar.class)
public @interface EnableReactiveServerRequestWrapperFilter {

    /**
     * @return the filter URL-patterns
     */
    String[] value() default "/*";

}
