/*
 * Base for resolvers that accept values whose given class is String or a supertype of String, such
 * as Object.
 */
package com.github.selvarel.springboot.faster.i18n.resolver;

public interface StringResolver extends ObjectResolver{
    
    @Override
    default boolean matches(Object bean, Class<?> clazz) {
        return clazz.isAssignableFrom(String.class);
    }
}
