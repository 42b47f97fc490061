package com.github.selvarel.springboot.faster.i18n.resolver;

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
        // The result is always a new Object[] with the same length. The original element type is
        // not kept.
        Object[] afterValue = new Object[currentValue.length];
        for (int i = 0; i < currentValue.length; i++) {
            afterValue[i] = chain.resolve(currentValue[i], locale, keyPrefix);
        }
        return afterValue;
    }

}
