/*
 * Picks the configuration classes to import for rate limiting: when enabled, the shared beans plus
 * both the servlet and reactive filter setups, otherwise none.
 */
package com.github.selvarel.springboot.faster.request.ratelimit;

import com.github.selvarel.springboot.faster.request.ratelimit.reactive.ReactiveServerRatelimitRequestConfiguration;
import com.github.selvarel.springboot.faster.request.ratelimit.servlet.ServletRatelimitRequestConfiguration;

import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;

public class RatelimitRequestFilterImportSelector implements ImportSelector, EnvironmentAware {

    private Environment environment;

    private static final String ENABLED_PROPERTY_NAME = "spring.request.ratelimit.filter.enabled";

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        if (!isEnabled(importingClassMetadata)) {
            // An empty array imports nothing, so when the property is false the filter and its
            // beans are never created.
            return new String[0];
        }
        // Both the servlet and reactive configurations are listed; their class conditions pick.
        return new String[]{
                RatelimitRequestConfiguration.class.getName(),
                ServletRatelimitRequestConfiguration.class.getName(),
                ReactiveServerRatelimitRequestConfiguration.class.getName()
        };
    }

    /**
     * Reads the same property as the registrar, so a single false value turns off both the
     * imported configurations and the annotation configurer.
     */
    protected boolean isEnabled(AnnotationMetadata metadata) {
        // The check applies only to this exact class; a missing property counts as enabled.
        if (getClass() == RatelimitRequestFilterImportSelector.class) {
            return getEnvironment().getProperty(ENABLED_PROPERTY_NAME, Boolean.class, true);
        }
        return true;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * Spring sets this through setEnvironment before selectImports runs, and isEnabled
     * dereferences it.
     */
    protected Environment getEnvironment() {
        return this.environment;
    }
}
