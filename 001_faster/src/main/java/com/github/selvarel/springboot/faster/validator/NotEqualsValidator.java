/*
 * Bean Validation check for the NotEquals constraint that reads the named fields of the validated
 * object by reflection and rejects it when a forbidden match is found. Depending on the
 * annotation, each field is compared to a fixed string, to another field, or to the field read
 * before it; initialize must run first to copy these settings.
 */
package com.github.selvarel.springboot.faster.validator;

import com.github.selvarel.springboot.faster.util.ObjectUtils;
import com.github.selvarel.springboot.faster.util.ReflectUtils;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

public class NotEqualsValidator implements ConstraintValidator<NotEquals, Object> {

    private String[] fields;
    private String compareValue;
    private String compareField;

    @Override
    public void initialize(NotEquals constraintAnnotation) {
        this.fields = constraintAnnotation.fields();
        this.compareValue = constraintAnnotation.compareValue();
        this.compareField = constraintAnnotation.compareField();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // A missing or empty field list always passes.
        if (this.fields != null && this.fields.length != 0) {
            Object preValue = null;
            for (int i = 0; i < this.fields.length; i++) {
                String field = this.fields[i];
                Field classField = ReflectUtils.findField(value.getClass(), field);
                // Names that resolve to no field are skipped, and preValue keeps the last value
                // that was found.
                if (classField != null) {
                    try {
                        ReflectionUtils.makeAccessible(classField);
                        Object currentValue = classField.get(value);
                        // A non-blank compareValue takes priority, so compareField is ignored when
                        // both are set.
                        if (StringUtils.hasText(compareValue)) {
                            boolean isEqual = ObjectUtils.equals(currentValue, compareValue);
                            if (isEqual) {
                                return false;
                            }
                        } else if (StringUtils.hasText(compareField)) {
                            // The same target field is read once per listed field.
                            Field targetField = ReflectUtils.findField(value.getClass(), compareField);
                            ReflectionUtils.makeAccessible(targetField);
                            Object targetValue = targetField.get(value);
                            boolean isEqual = ObjectUtils.equals(currentValue, targetValue);
                            if (isEqual) {
                                return false;
                            }
                        } else if (i > 0) {
                            // without a compare value or field, each field must differ from the previous one
                            boolean isEqual = ObjectUtils.equals(preValue, currentValue);
                            if (isEqual) {
                                return false;
                            }
                        }
                        // Only neighbours are compared, so fields a, b, c holding 1, 2, 1 pass.
                        preValue = currentValue;
                    } catch (IllegalAccessException e) {
                        // An access failure is printed and that field counts as passing.
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }
}
