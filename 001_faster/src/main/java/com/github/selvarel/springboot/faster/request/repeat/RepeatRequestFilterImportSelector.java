/*
 * Chooses which configuration classes an import brings in, using the same enabled property as the
 * registrar. When spring.request.repeat.filter.enabled is false it returns an empty array, so
 * nothing is imported. Otherwise it names the shared configuration and the servlet and reactive
 * configurations.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import com.github.selvarel.springboot.faster.request.repeat.reactive.ReactiveServerRepeatRequestConfiguration;
import com.github.selvarel.springboot.faster.request.repeat.servlet.ServletRepeatRequestConfiguration;

import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;

public class RepeatRequestFilterImportSelector implements ImportSelector, EnvironmentAware {

    private Environment environment;

    private static final String ENABLED_PROPERTY_NAME = "spring.request.repeat.filter.enabled";

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        if (!isEnabled(importingClassMetadata)) {
            return new String[0];
        }
        return new String[]{
                RepeatRequestConfiguration.class.getName(),
                ServletRepeatRequestConfiguration.class.getName(),
                ReactiveServerRepeatRequestConfiguration.class.getName()
        };
    }

    protected boolean isEnabled(AnnotationMetadata metadata) {
        // The property check applies only to this exact class and uses true as its default. A
        // subclass skips it and always imports unless it overrides isEnabled.
        if (getClass() == RepeatRequestFilterImportSelector.class) {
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
