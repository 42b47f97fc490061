/*
 * Fallback resolver that translates a bean's fields in place and returns the same bean. The fields
 * to visit are found once per class by reflection and cached. Each field's own value, or the value
 * of the sibling field named by I18nValue's from, goes back through the ResolverChain with the
 * field's category as key prefix. The result is stored into the annotated field. It does not
 * override matches, so it accepts anything that reaches it.
 */
package com.github.selvarel.springboot.faster.i18n.resolver;

import com.github.selvarel.springboot.faster.i18n.FieldMeta;
import com.github.selvarel.springboot.faster.i18n.I18nIgnore;
import com.github.selvarel.springboot.faster.i18n.I18nModel;
import com.github.selvarel.springboot.faster.i18n.I18nValue;
import com.github.selvarel.springboot.faster.util.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.util.ObjectUtils;
import org.springframework.util.ReflectionUtils;

public class DefaultResolver implements ObjectResolver {

    /**
     * Per-class cache filled by getClassFields; a class marked I18nIgnore maps to an empty set.
     */
    private final Map<Class<?>, Set<FieldMeta>> langAnnotatedClasses = new HashMap<>();

    @Override
    public Object resolve(Object bean, Class<?> clazz, Locale locale, String keyPrefix, ResolverChain chain) {
        Set<FieldMeta> fields = getClassFields(clazz);
        // With no eligible fields, the bean is returned untouched.
        if (!ObjectUtils.isEmpty(fields)) {
            for (FieldMeta field : fields) {
                try {
                    ReflectionUtils.makeAccessible(field.getField());
                    // An empty from means the field translates its own value; otherwise the value
                    // is read from another field and written into this one.
                    if (ObjectUtils.isEmpty(field.getSourceFieldName())) {
                        Object value = ReflectionUtils.getField(field.getField(), bean);
                        // Null values are skipped, so the field keeps null and the chain is not
                        // called.
                        if (value != null) {
                            // An empty category is passed as a null key prefix.
                            if (ObjectUtils.isEmpty(field.getCategory())) {
                                ReflectionUtils.setField(field.getField(), bean,
                                        chain.resolve(value, locale, null));
                            } else {
                                ReflectionUtils.setField(field.getField(), bean,
                                        chain.resolve(value, locale, field.getCategory()));
                            }
                        }
                    } else {
                        // findField also searches superclasses. For example, with nameText
                        // annotated from = "name", the value of name is resolved and stored in
                        // nameText, and name itself is left unchanged.
                        Field newField = ReflectionUtils.findField(clazz, field.getSourceFieldName());
                        ReflectionUtils.makeAccessible(newField);
                        Object value = ReflectionUtils.getField(newField, bean);
                        if (value != null) {
                            if (ObjectUtils.isEmpty(field.getCategory())) {
                                ReflectionUtils.setField(field.getField(), bean, chain.resolve(value, locale, null));
                            } else {
                                ReflectionUtils.setField(field.getField(), bean,
                                        chain.resolve(value, locale, field.getCategory()));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bean;
    }

    protected Set<FieldMeta> getClassFields(final Class<?> targetClass) {
        // computeIfAbsent makes the reflection scan run only on the first request for a class;
        // later calls reuse the stored set.
        return this.langAnnotatedClasses.computeIfAbsent(targetClass, clazz -> {
            final Set<FieldMeta> fields = new HashSet<>();
            final boolean isModelIgnore = clazz.isAnnotationPresent(I18nIgnore.class);
            if (isModelIgnore) {
                return fields;
            }
            final boolean isModelPermit = clazz.isAnnotationPresent(I18nModel.class);
            // doWithFields walks the class and its superclasses. The second lambda filters fields,
            // and the first records the ones that pass.
            ReflectionUtils.doWithFields(targetClass, field -> {
                if (field.isAnnotationPresent(I18nValue.class)) {
                    I18nValue i18nValue = field.getAnnotation(I18nValue.class);
                    fields.add(new FieldMeta(field, i18nValue.from(), i18nValue.category()));
                } else {
                    fields.add(new FieldMeta(field));
                }
            }, field -> {
                // The filter drops I18nIgnore fields and static final constants. It also drops
                // simple-typed fields, even when they carry I18nValue. Any remaining field needs
                // I18nModel on the class or I18nValue on the field. For example, in an I18nModel
                // class a List field is kept but a String field is not.
                if (field.isAnnotationPresent(I18nIgnore.class)) {
                    return false;
                }
                final int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
                    return false;
                }
                Class<?> fieldClass = field.getType();
                if (TypeUtils.isSimpleType(fieldClass)) {
                    return false;
                }

                return isModelPermit || field.isAnnotationPresent(I18nValue.class);
            });
            return fields;
        });
    }

}
