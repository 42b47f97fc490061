package com.github.selvarel.springboot.faster.i18n.resolver;

import java.lang.reflect.Array;
import java.util.Locale;

/**
 * This resolver handles object arrays only. A primitive array fails the cast to Object[].
 */
public class ArrayResolver implements ObjectResolver {

    @Override
    public boolean matches(Object bean, Class<?> clazz) {
        return clazz.isArray();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Object resolve(Object bean, Class<?> clazz, Locale locale, String keyPrefix, ResolverChain chain) {
        Object[] currentValue = (Object[]) bean;
        // The result is always a new array with the same length. The original element type is
        // kept where it can hold the Strings that simple values resolve to, as for String[];
        // otherwise the result is an Object[].
        Class<?> elementType = currentValue.getClass().getComponentType();
        Object[] afterValue = (Object[]) Array.newInstance(elementType.isAssignableFrom(String.class) ? elementType : Object.class, currentValue.length);
        for (int i = 0; i < currentValue.length; i++) {
            afterValue[i] = chain.resolve(currentValue[i], locale, keyPrefix);
        }
        return afterValue;
    }

}
