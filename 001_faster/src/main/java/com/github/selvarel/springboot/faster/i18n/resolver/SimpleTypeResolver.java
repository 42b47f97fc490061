/*
 * Converts a simple-typed value to its toString form and passes it back through the chain typed as
 * String. A String-matching resolver placed earlier in the chain can then translate it.
 */
package com.github.selvarel.springboot.faster.i18n.resolver;

import com.github.selvarel.springboot.faster.util.TypeUtils;

import java.util.Locale;

public class SimpleTypeResolver implements ObjectResolver {

    @Override
    public boolean matches(Object source, Class<?> clazz) {
        return TypeUtils.isSimpleType(clazz);
    }

    @Override
    public Object resolve(Object bean, Class<?> clazz, Locale locale, String keyPrefix, ResolverChain chain) {
        return chain.resolve(bean == null ? null : bean.toString(), String.class, locale, keyPrefix);
    }

}
