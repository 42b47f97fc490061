/*
 * Turns each item in the shared AopRegisterContext into a SpringAopAdvisor bean definition named
 * after the item key. It runs during configuration processing, so it fetches the context bean
 * early from the bean factory, which Spring sets before calling registerBeanDefinitions.
 */
package com.github.selvarel.springboot.faster.aop;

import com.github.selvarel.springboot.faster.util.AopUtils;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.context.annotation.Role;
import org.springframework.core.type.AnnotationMetadata;

@Configuration(proxyBeanMethods = false)
@Role(BeanDefinition.ROLE_INFRASTRUCTURE)
public class AopConfigurationRegistrar implements ImportBeanDefinitionRegistrar, BeanFactoryAware {
    private BeanFactory beanFactory;

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        String contextBeanName = "springAopRegisterContextBean";
        // If there is no definition under that name, for instance because
        // @ConditionalOnMissingBean skipped it, nothing is registered.
        if (!registry.containsBeanDefinition(contextBeanName)) {
            return;
        }
        // getBean creates the context here, which also creates and runs all configurer beans at
        // this early stage.
        AopRegisterContext context = beanFactory.getBean(contextBeanName, AopRegisterContext.class);
        List<AopRegisterContext.AopRegisterItem> items = context.getRegisterItems();
        if (items != null) {
            for (AopRegisterContext.AopRegisterItem item : items) {
                // Example: key "log" gives bean "logAopAdvisor". A later item with the same key,
                // or an existing bean of that name, is skipped, so the first registration wins.
                String beanName = item.getKey() + "AopAdvisor";
                if (registry.containsBeanDefinition(beanName)) {
                    continue;
                }
                // The constructor arguments are pointcut, executor supplier and order. An item
                // without a pointcut falls back to one built from its key and the SpringAop
                // annotation.
                final BeanDefinition executorBeanDefinition = BeanDefinitionBuilder.rootBeanDefinition(SpringAopAdvisor.class)
                        .addConstructorArgValue(item.getPointcut() == null ? AopUtils.forValueAnnotations(item.getKey(), SpringAop.class) : item.getPointcut())
                        .addConstructorArgValue(item.getExecutor()).addConstructorArgValue(item.getOrder()).getBeanDefinition();
                executorBeanDefinition.setRole(BeanDefinition.ROLE_INFRASTRUCTURE);
                registry.registerBeanDefinition(beanName, executorBeanDefinition);
            }
        }
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }
}
