/*
 * Import registrar behind EnableRequestWrapperFilter. Unless spring.request.filter.enabled is
 * false, it takes the value patterns from the importing class's annotation and registers a
 * RequestFilterConfig bean definition with them as its constructor argument. Spring sets the
 * environment before calling registerBeanDefinitions, and isEnabled relies on that order.
 */
package com.github.selvarel.springboot.faster.request.filter;

import com.github.selvarel.springboot.faster.request.EnableRequestWrapperFilter;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanNameGenerator;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;

public class RequestFilterImportRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware  {

    private Environment environment;

    /**
     * Shared with the reactive registrar; a missing property counts as true, so the annotation
     * alone enables the filter.
     */
    private static final String ENABLED_PROPERTY_NAME = "spring.request.filter.enabled";

    private static final String URL_NAME_KEY = "value";

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry, BeanNameGenerator importBeanNameGenerator) {
        if (!isEnabled(importingClassMetadata)) {
            return;
        }
        AnnotationAttributes annoAttrs = AnnotationAttributes
                .fromMap(importingClassMetadata.getAnnotationAttributes(EnableRequestWrapperFilter.class.getName()));
        // With no attributes found, no configuration is registered.
        if (annoAttrs == null || annoAttrs.isEmpty()) {
            return;
        }
        String[] urls = (String[]) annoAttrs.get(URL_NAME_KEY);
        BeanDefinition beanDefinition = BeanDefinitionBuilder.rootBeanDefinition(RequestFilterConfig.class).addConstructorArgValue(urls)
                .getBeanDefinition();
        String beanName = importBeanNameGenerator.generateBeanName(beanDefinition, registry);
        // An existing definition under the generated name wins, and this one is not registered.
        if (!registry.containsBeanDefinition(beanName)) {
            registry.registerBeanDefinition(beanName, beanDefinition);
        }
    }

    /**
     * The property check applies only to this exact class; a subclass is enabled regardless unless
     * it overrides this method. For example, setting the property to false stops this class but
     * not a subclass.
     */
    protected boolean isEnabled(AnnotationMetadata metadata) {
        if (getClass() == RequestFilterImportRegistrar.class) {
            return getEnvironment().getProperty(ENABLED_PROPERTY_NAME, Boolean.class, Boolean.TRUE);
        }
        return true;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    protected Environment getEnvironment() {
        return environment;
    }
    
}
