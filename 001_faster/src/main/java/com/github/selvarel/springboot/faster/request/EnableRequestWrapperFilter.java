/*
 * Annotation that imports RequestFilterImportRegistrar, which registers the servlet request
 * wrapper filter for the value URL patterns.
 */
package com.github.selvarel.springboot.faster.request;

import com.github.selvarel.springboot.faster.request.filter.RequestFilterImportRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import(RequestFilterImportRegistrar.class)
public @interface EnableRequestWrapperFilter {

    /**
     * @return the filter URL-patterns
     */
    String[] value() default "/*";

}
