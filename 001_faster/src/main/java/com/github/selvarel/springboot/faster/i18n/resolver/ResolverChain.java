/*
 * Hands each value to the first registered resolver whose matches accepts it. Resolvers recurse by
 * calling back into this chain for elements, fields and converted values.
 */
package com.github.selvarel.springboot.faster.i18n.resolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.aop.framework.AopInfrastructureBean;
import org.springframework.aop.framework.AopProxyUtils;

public class ResolverChain {

    private List<ObjectResolver> resolverList = new ArrayList<>();

    /**
     * Order decides dispatch. DefaultResolver comes last and matches anything, so a resolver
     * appended with addChain(resolver) is never reached; the indexed addChain must be used to
     * place it earlier.
     */
    public ResolverChain() {
        resolverList.add(new NullResolver());
        resolverList.add(new SimpleTypeResolver());
        resolverList.add(new ArrayResolver());
        resolverList.add(new CollectionResolver());
        resolverList.add(new MapResolver());
        resolverList.add(new DefaultResolver());
    }

    public void addChain(ObjectResolver objectResolver) {
        resolverList.add(objectResolver);
    }

    public void addChain(int order, ObjectResolver objectResolver) {
        resolverList.add(order, objectResolver);
    }

    public <S, T> T resolve(final S bean, Locale locale, String keyPrefix){
        if (bean instanceof AopInfrastructureBean) {
            return (T)bean;
        }
        // ultimateTargetClass unwraps proxies so that matching sees the real class; a null bean
        // gets a null class.
        Class<?> beanClass = bean == null? null : AopProxyUtils.ultimateTargetClass(bean);
        return resolve(bean, beanClass, locale, keyPrefix);
    }

    @SuppressWarnings("unchecked")
    public <S, T> T resolve(final S bean, Class<?> beanClass, Locale locale, String keyPrefix){
        // AOP infrastructure beans are returned untouched.
        if (bean instanceof AopInfrastructureBean) {
            return (T)bean;
        }
        for (ObjectResolver resover : resolverList) {
            if (resover.matches(bean, beanClass)) {
                return (T)resover.resolve(bean, beanClass, locale, keyPrefix, this);
            }
        }
        // If no resolver matches, the bean is returned as is.
        return (T) bean;
    }

}
