package com.github.selvarel.springboot.faster.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.ReflectionUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Field access by reflection; fields are looked up in the class and its superclasses.
 */
public class ReflectUtils {

    /**
     * The named field, or null when the class has none.
     */
    public static Field findField(Class<?> clazz, String name) {
        // Searches upward from the class, so a subclass field hides a superclass field with the
        // same name.
        return ReflectionUtils.findField(clazz, name);
    }

    /**
     * Every instance field of the class and its superclasses.
     */
    public static List<Field> findFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Static fields are filtered out. Fields of the class come before those of its
        // superclasses, and hidden fields with the same name are all included.
        ReflectionUtils.doWithFields(clazz, fields::add, field -> !Modifier.isStatic(field.getModifiers()));
        return fields;
    }

    /**
     * The name given by {@link JsonProperty}, else the field name.
     */
    public static String getFieldOrJsonPropertyName(Field field) {
        JsonProperty jsonProperty = field.getAnnotation(JsonProperty.class);
        // An unset @JsonProperty value is empty, so that case falls back to the field name.
        if (jsonProperty != null && !jsonProperty.value().isEmpty()) {
            return jsonProperty.value();
        }
        return field.getName();
    }

    /**
     * Sets the field on the target, private fields included.
     */
    public static void setField(Field field, Object target, Object value) {
        // The Field object itself is made accessible and stays so for other callers. A value of
        // the wrong type throws IllegalArgumentException.
        ReflectionUtils.makeAccessible(field);
        ReflectionUtils.setField(field, target, value);
    }
}
