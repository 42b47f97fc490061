/*
 * Holds the ApplicationContext in a static field once Spring calls setApplicationContext on this
 * bean, so static code can look up beans. The lookups return null or an empty list instead of
 * throwing when no context is set or the lookup fails, and they print the exception.
 */
package com.github.selvarel.springboot.faster.spring;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringContext implements ApplicationContextAware {
    private static ApplicationContext applicationContext;

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        SpringContext.applicationContext = applicationContext;
    }

    public static <T> T getBeanSafe(Class<T> requiredType) {
        try {
            if(applicationContext == null) {
                return null;
            }
            // Throws a BeansException, caught below, when there is no bean of this type or more
            // than one.
            return applicationContext.getBean(requiredType);
        } catch (BeansException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> getBeansSafe(Class<T> requiredType) {
        try {
            if(applicationContext != null) {
                // orderedStream sorts beans by Ordered and @Order. toList gives an unmodifiable
                // list, unlike the mutable ArrayList fallback below.
                return applicationContext.getBeanProvider(requiredType).orderedStream().toList();
            }
        } catch (BeansException e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }

    public static <T> T getBeanSafe(Class<T> requiredType, Object... args) {
        try {
            if(applicationContext == null) {
                return null;
            }
            return applicationContext.getBean(requiredType, args);
        } catch (BeansException e) {
            e.printStackTrace();
            return null;
        }
    }
}
