/*
 * Resolves each value of a Map through the chain with the same key prefix. Keys are left
 * unchanged, and the result is a new LinkedHashMap in the source map's iteration order.
 */
package com.github.selvarel.springboot.faster.i18n.resolver;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class MapResolver implements ObjectResolver {

    @Override
    public boolean matches(Object bean, Class<?> clazz) {
        // Matching tests the instance, not the class argument.
        return bean instanceof Map;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Object resolve(Object bean, Class<?> clazz, Locale locale, String keyPrefix, ResolverChain chain) {
        Map<Object,Object> currentValue = (Map) bean;
        Map<Object,Object> afterValue = new LinkedHashMap<>();
        for (Map.Entry<?,?> entry : currentValue.entrySet()) {
            afterValue.put(entry.getKey(),chain.resolve(entry.getValue(), locale, keyPrefix));
        }
        return afterValue;
    }

}
