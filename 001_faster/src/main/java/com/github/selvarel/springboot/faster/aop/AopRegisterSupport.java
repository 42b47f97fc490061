/*
 * Base class for configurers that keeps the context from init and resolves executor beans from the
 * application context. registerInterceptor works only after init has stored the context, so call
 * it from register; it uses defaultOrder and no pointcut.
 */
package com.github.selvarel.springboot.faster.aop;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.lang.NonNull;

public abstract class AopRegisterSupport implements AopRegisterConfigurer, ApplicationContextAware {
    private ApplicationContext applicationContext;
    private AopRegisterContext registerContext;

    @Override
    public void init(AopRegisterContext context) {
        this.registerContext = context;
    }

    public void registerInterceptor(String key, Class<? extends AopExecutor> interceptorBeanClass) {
        this.registerContext.register(key, applicationContext.getBeanProvider(interceptorBeanClass));
    }

    /**
     * Returns a lazy provider, so the bean is looked up only when the provider is used.
     */
    protected <T> ObjectProvider<T> getObjectProvider(Class<T> beanClass) {
        return applicationContext.getBeanProvider(beanClass);
    }

    @Override
    public void setApplicationContext(@NonNull ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
