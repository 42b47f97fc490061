/*
 * At import time, registers a configurer carrying the timeout from an EnableRequestRepeatFilter
 * annotation on the importing class. Spring injects the Environment before it calls
 * registerBeanDefinitions. That method checks the enabled property, reads the annotation
 * attributes and, when the timeout is positive, adds an AnnotationRepeatRequestConfigurer bean
 * definition.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import com.github.selvarel.springboot.faster.request.repeat.annotation.EnableRequestRepeatFilter;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;

public class RepeatRequestFilterImportRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware {

    private Environment environment;

    private static final String ENABLED_PROPERTY_NAME = "spring.request.repeat.filter.enabled";

    private static final String TIMEOUT_ATTRIBUTE = "timeout";

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        if (!isEnabled(importingClassMetadata)) {
            return;
        }
        AnnotationAttributes annoAttrs = AnnotationAttributes.fromMap(importingClassMetadata.getAnnotationAttributes(EnableRequestRepeatFilter.class.getName()));
        // Null when the importing class carries no EnableRequestRepeatFilter annotation, in which
        // case nothing is registered.
        if (annoAttrs == null) {
            return;
        }
        // A zero or negative value registers nothing. The timeout is then left to other
        // configurers or to the context's one-second default.
        long timeout = (Long) annoAttrs.get(TIMEOUT_ATTRIBUTE);
        if (timeout > 0) {
            BeanDefinition beanDefinition = BeanDefinitionBuilder
                    .rootBeanDefinition(AnnotationRepeatRequestConfigurer.class)
                    .addConstructorArgValue(timeout)
                    .getBeanDefinition();
            // The bean is registered under the class's simple name, and the constructor receives
            // the value as milliseconds.
            registry.registerBeanDefinition(AnnotationRepeatRequestConfigurer.class.getSimpleName(), beanDefinition);
        }
    }

    protected boolean isEnabled(AnnotationMetadata metadata) {
        // Only this exact class reads the property, and it defaults to true when the property is
        // unset. A subclass is always treated as enabled unless it overrides this method.
        if (getClass() == RepeatRequestFilterImportRegistrar.class) {
            return getEnvironment().getProperty(ENABLED_PROPERTY_NAME, Boolean.class, true);
        }
        return true;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    protected Environment getEnvironment() {
        return this.environment;
    }
}
