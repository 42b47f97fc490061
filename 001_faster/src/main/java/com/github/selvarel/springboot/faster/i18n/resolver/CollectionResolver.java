package com.github.selvarel.springboot.faster.i18n.resolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The output is always a new ArrayList in iteration order, even when the input is a Set.
 * Duplicates from the source are kept.
 */
public class CollectionResolver implements ObjectResolver {

    @Override
    public boolean matches(Object bean, Class<?> clazz) {
        return Collection.class.isAssignableFrom(clazz);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Object resolve(Object bean, Class<?> clazz, Locale locale, String keyPrefix, ResolverChain chain) {
        Collection<Object> currentValue = (Collection) bean;
        List<Object> afterValue = new ArrayList<>();
        Iterator<?> iterator = currentValue.iterator();
        while (iterator.hasNext()) {
            Object value = iterator.next();
            afterValue.add(chain.resolve(value, locale, keyPrefix));
        }
        return afterValue;
    }

}
