/*
 * Marker annotation for a configuration type that, when Spring reads it, brings in the two listed
 * import classes through @Import. Its timeout attribute carries a millisecond interval between
 * identical requests and defaults to -1.
 */
package com.github.selvarel.springboot.faster.request.repeat.annotation;

import com.github.selvarel.springboot.faster.request.repeat.RepeatRequestFilterImportRegistrar;
import com.github.selvarel.springboot.faster.request.repeat.RepeatRequestFilterImportSelector;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import({
   // Both classes are processed together whenever a type carrying this annotation is registered.
   RepeatRequestFilterImportRegistrar.class,
   RepeatRequestFilterImportSelector.class
})
/**
 * 开启重复请求过滤
 */
public @interface EnableRequestRepeatFilter {
    /**
     *  对于同一个请求，两次请求请求之间所需的时间间隔，单位是ms
     */
    long timeout() default -1L;
}
