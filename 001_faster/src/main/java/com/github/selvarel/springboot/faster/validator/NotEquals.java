/*
 * Declares a class-level Bean Validation constraint; the check itself is done by
 * NotEqualsValidator, which reads the attributes declared here.
 */
package com.github.selvarel.springboot.faster.validator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类级校验：fields中的字段值不能等于compareValue，或不能等于compareField字段的值；
 * 两者都未设置时，相邻字段的值不能相等
 */
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = NotEqualsValidator.class)
public @interface NotEquals {

    // Default message template; each use may override it.
    String message() default "字段值不能相等";

    // groups and payload are members every Bean Validation constraint annotation must declare.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * 校验的字段名
     */
    String[] fields();

    /**
     * 字段不能等于的值
     */
    String compareValue() default "";

    /**
     * 字段不能等于其值的字段名
     */
    String compareField() default "";
}
