package com.github.selvarel.springboot.faster.i18n.resolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The output is a new LinkedHashSet for a Set and a new ArrayList otherwise, in iteration order,
 * so it fits back into the field it came from.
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
        Collection<Object> afterValue = currentValue instanceof Set ? new LinkedHashSet<>() : new ArrayList<>();
        Iterator<?> iterator = currentValue.iterator();
        while (iterator.hasNext()) {
            Object value = iterator.next();
            afterValue.add(chain.resolve(value, locale, keyPrefix));
        }
        return afterValue;
    }

}
