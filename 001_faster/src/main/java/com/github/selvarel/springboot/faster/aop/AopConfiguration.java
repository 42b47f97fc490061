/*
 * Builds the shared AopRegisterContext bean by passing it to each AopRegisterConfigurer bean in
 * turn.
 */
package com.github.selvarel.springboot.faster.aop;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Role;

@Configuration(proxyBeanMethods = false)
@Role(BeanDefinition.ROLE_INFRASTRUCTURE)
public class AopConfiguration {

    /**
     * AopConfigurationRegistrar looks this name up literally; renaming it silently disables
     * advisor registration.
     */
    @Bean("springAopRegisterContextBean")
    @Role(BeanDefinition.ROLE_INFRASTRUCTURE)
    @ConditionalOnMissingBean
    public AopRegisterContext aopRegisterContext(ObjectProvider<AopRegisterConfigurer> registerConfigurers) {
        final AopRegisterContext registerContext = new AopRegisterContext();
        // Configurers run in Ordered/@Order sequence, and each gets init before register on the
        // same context.
        registerConfigurers.orderedStream().forEach(register -> {
            register.init(registerContext);
            register.register(registerContext);
        });
        return registerContext;
    }
}
