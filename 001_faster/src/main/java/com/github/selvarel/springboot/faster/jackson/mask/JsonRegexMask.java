/*
 * Meta-annotation tying the "regex" processor to its regex and replacement attributes. JacksonTool
 * ranks annotations carrying it, such as JsonEmailMask, above all other JsonMask forms.
 */
package com.github.selvarel.springboot.faster.jackson.mask;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
@Documented
@JacksonAnnotationsInside
@JsonMask(value = "regex", parameters = { "regex", "replacement" })
public @interface JsonRegexMask {
    String regex();

    String replacement();
}
