/*
 * Annotation that imports LicenseFilterImportSelector onto a configuration class, carrying a
 * filter mode plus path patterns to include and exclude.
 */
package com.github.selvarel.springboot.faster.license;

import com.github.selvarel.springboot.faster.license.configuration.LicenseFilterImportSelector;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import(LicenseFilterImportSelector.class)
public @interface EnableLicenseFilter {
    public LicenseFilterMode mode() default LicenseFilterMode.AUTO;
    /**
     * By default every path is included and none is excluded.
     */
    public String[] include() default "/**";
    public String[] exclude() default {};
}
