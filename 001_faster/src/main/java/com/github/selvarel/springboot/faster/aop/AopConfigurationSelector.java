/*
 * Chooses which classes EnableSpringAop imports: the auto-proxy registrar, the context
 * configuration and the advisor registrar, or nothing when the feature is switched off.
 */
package com.github.selvarel.springboot.faster.aop;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.AdviceModeImportSelector;
import org.springframework.context.annotation.AutoProxyRegistrar;
import org.springframework.core.env.Environment;
import org.springframework.lang.NonNull;
import org.springframework.util.StringUtils;

public class AopConfigurationSelector extends AdviceModeImportSelector<EnableSpringAop> implements EnvironmentAware {
    private static final String ENABLED_PROPERTY_NAME = "app.module.aop.enabled";
    private Environment environment;

    @Override
    @NonNull
    protected String[] selectImports(@NonNull AdviceMode adviceMode) {
        if (!isEnabled()) {
            return new String[0];
        }

        // Both advice modes import the same proxy-based classes; ASPECTJ gets no separate weaving
        // setup.
        return switch (adviceMode) {
            case PROXY -> getProxyImports();
            case ASPECTJ -> getProxyImports();
        };
    }

    private String[] getProxyImports() {
        List<String> result = new ArrayList<>(3);
        result.add(AutoProxyRegistrar.class.getName());
        result.add(AopConfiguration.class.getName());
        result.add(AopConfigurationRegistrar.class.getName());
        return StringUtils.toStringArray(result);
    }

    @Override
    public void setEnvironment(@NonNull Environment environment) {
        this.environment = environment;
    }

    protected boolean isEnabled() {
        // Only this exact class reads app.module.aop.enabled, which defaults to true when absent.
        // A subclass is always enabled unless it overrides this method. Setting the property to
        // false yields an empty import array.
        if (getClass() == AopConfigurationSelector.class) {
            return environment.getProperty(ENABLED_PROPERTY_NAME, Boolean.class, true);
        }
        return true;
    }

}
