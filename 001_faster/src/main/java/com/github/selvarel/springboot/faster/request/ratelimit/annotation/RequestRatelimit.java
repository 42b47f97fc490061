/*
 * Per-method setting that the servlet interceptor reads: its time and count become that handler's
 * limits, and enabled false exempts the handler.
 */
package com.github.selvarel.springboot.faster.request.ratelimit.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
@Documented
public @interface RequestRatelimit {

	long time() default -1;

	long count() default -1;
	
	boolean enabled() default true;
}
