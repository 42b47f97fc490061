/*
 * Registers an AnnotationRatelimitRequestConfigurer bean that carries the time and count of
 * EnableRequestRatelimitFilter on the importing class, unless the enabled property is false.
 * Spring calls setEnvironment on the registrar before registerBeanDefinitions, and isEnabled reads
 * that environment.
 */
package com.github.selvarel.springboot.faster.request.ratelimit;

import com.github.selvarel.springboot.faster.request.ratelimit.annotation.EnableRequestRatelimitFilter;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;

public class RatelimitRequestFilterImportRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware {

    private Environment environment;

    private static final String ENABLED_PROPERTY_NAME = "spring.request.ratelimit.filter.enabled";

    private static final String TIME_ATTRIBUTE = "time";

    private static final String COUNT_ATTRIBUTE = "count";

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        if (!isEnabled(importingClassMetadata)) {
            return;
        }
        AnnotationAttributes annoAttrs = AnnotationAttributes.fromMap(importingClassMetadata.getAnnotationAttributes(EnableRequestRatelimitFilter.class.getName()));
        // fromMap returns null when the importing class has no EnableRequestRatelimitFilter
        // attributes, and then nothing is registered.
        if (annoAttrs == null) {
            return;
        }
        // The time is passed on as milliseconds.
        long time = (Long) annoAttrs.get(TIME_ATTRIBUTE);
        // The casts need both attributes to be declared as long; a time of 0 with a count of 5,
        // for example, still registers a configurer, which then sets only the count.
        long count = (Long) annoAttrs.get(COUNT_ATTRIBUTE);
        // With neither value positive no configurer is registered, so only configurer beans and
        // method annotations set the limit.
        if (time > 0 || count > 0) {
            BeanDefinition beanDefinition = BeanDefinitionBuilder
                    .rootBeanDefinition(AnnotationRatelimitRequestConfigurer.class)
                    .addConstructorArgValue(time)
                    .addConstructorArgValue(count)
                    .getBeanDefinition();
            // The new bean becomes one of the configurers that the RatelimitContext bean streams
            // through.
            registry.registerBeanDefinition(AnnotationRatelimitRequestConfigurer.class.getSimpleName(), beanDefinition);
        }
    }

    /**
     * Subclasses skip the property check and count as enabled unless they override this method.
     */
    protected boolean isEnabled(AnnotationMetadata metadata) {
        // The property check applies only to this exact class; a missing property counts as
        // enabled.
        if (getClass() == RatelimitRequestFilterImportRegistrar.class) {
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
