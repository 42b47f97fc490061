/*
 * First resolver in the default chain: a null bean matches it and resolves to null, so resolvers
 * after it are never given null.
 */
package com.github.selvarel.springboot.faster.i18n.resolver;

import java.util.Locale;

public class NullResolver implements ObjectResolver {

    @Override
    public boolean matches(Object bean, Class<?> clazz) {
        return bean == null;
    }

    @Override
    public Object resolve(Object bean, Class<?> clazz, Locale locale, String keyPrefix, ResolverChain chain) {
        return null;
    }

}
