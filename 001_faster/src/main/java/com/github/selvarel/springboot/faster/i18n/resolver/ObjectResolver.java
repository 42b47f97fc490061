/*
 * Strategy used by ResolverChain; matches defaults to true, so a resolver that does not override
 * it accepts any value.
 */
package com.github.selvarel.springboot.faster.i18n.resolver;

import java.util.Locale;

public interface ObjectResolver {

    default boolean matches(Object bean, Class<?> clazz) {
        return true;
    }

    Object resolve(Object bean, Class<?> clazz, Locale locale, String keyPrefix, ResolverChain chain);

}
