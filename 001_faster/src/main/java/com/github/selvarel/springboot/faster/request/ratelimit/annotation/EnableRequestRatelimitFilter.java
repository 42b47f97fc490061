/*
 * Marks a configuration type to switch on request rate limiting. Applying it imports the
 * rate-limit registrar and import selector into the Spring context, and it carries a window length
 * and a request count, both defaulting to -1.
 */
package com.github.selvarel.springboot.faster.request.ratelimit.annotation;

import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitRequestFilterImportRegistrar;
import com.github.selvarel.springboot.faster.request.ratelimit.RatelimitRequestFilterImportSelector;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Documented
@Import({RatelimitRequestFilterImportRegistrar.class, RatelimitRequestFilterImportSelector.class})
public @interface EnableRequestRatelimitFilter {

	long time() default -1;

	long count() default -1;

}
