/*
 * Registers the reactive repeat-request filter only when the application supplies a
 * ReactiveServerRepeatRequestConfigurer bean. The nested configuration imports a registrar that
 * runs while bean definitions are being collected. The registrar builds a context, lets the
 * configurer fill it, and registers a filter bean definition holding that context as its
 * constructor argument. A default key resolver is added unless one is already defined.
 */
package com.github.selvarel.springboot.faster.request.repeat.reactive;

import com.github.selvarel.springboot.faster.request.EnableReactiveServerRequestWrapperFilter;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanNameGenerator;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.web.server.WebFilter;

import reactor.core.publisher.Mono;

@AutoConfiguration
public class ReactiveServerRepeatRequestAutoConfiguration {

    @Configuration
    @ConditionalOnBean(ReactiveServerRepeatRequestConfigurer.class)
    @Import(ReactiveServerRepeatRequestFilterConfig.RepeatRequestImportRegister.class)
    public static class ReactiveServerRepeatRequestFilterConfig {

        @ConditionalOnClass({ WebFilter.class, Mono.class })
        @EnableReactiveServerRequestWrapperFilter
        public static class RepeatRequestImportRegister implements ImportBeanDefinitionRegistrar, BeanFactoryAware {

            // Set by Spring before registerBeanDefinitions is called, which the registrar depends
            // on to reach the configurer.
            private BeanFactory beanFactory;

            @Override
            public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata,
                    BeanDefinitionRegistry registry, BeanNameGenerator importBeanNameGenerator) {
                ReactiveServerRepeatContext repeatContext = new ReactiveServerRepeatContext();
                // Exactly one configurer bean must exist for getBean by type to succeed. It
                // receives the fresh context and fills it before the filter definition is built.
                beanFactory.getBean(ReactiveServerRepeatRequestConfigurer.class).configure(repeatContext);

                // The filter is built with this already-configured context object as its
                // constructor argument.
                BeanDefinition beanDefinition = BeanDefinitionBuilder.rootBeanDefinition(ReactiveServerRepeatRequestFilter.class)
                        .addConstructorArgValue(repeatContext).getBeanDefinition();
                // The bean name comes from the import name generator, so it is not fixed here.
                registry.registerBeanDefinition(importBeanNameGenerator.generateBeanName(beanDefinition, registry),
                        beanDefinition);
            }

            @Override
            public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
                this.beanFactory = beanFactory;
            }

        }

        /**
         * Backs off when the application defines its own ReactiveServerRepeatRequestKeyResolver.
         */
        @Bean
        @ConditionalOnMissingBean
        public ReactiveServerRepeatRequestKeyResolver reactiveServerRepeatRequestKeyResolver() {
            return new DefaultReactiveServerRepeatRequestKeyResolver();
        }

    }

}
