/*
 * Turns the attributes of @EnableLicenseFilter on the importing class into bean definitions while
 * configuration is processed. The mode attribute picks one web stack configuration, servlet or
 * reactive. The include and exclude attributes become constructor arguments of a WebFilterConfig
 * bean, which both filter classes read to decide which request paths get checked.
 */
package com.github.selvarel.springboot.faster.license.configuration;

import com.github.selvarel.springboot.faster.license.EnableLicenseFilter;
import com.github.selvarel.springboot.faster.license.LicenseFilterMode;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanNameGenerator;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;

public class LicenseFilterImportSelector implements ImportBeanDefinitionRegistrar {

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry, BeanNameGenerator importBeanNameGenerator) {
        AnnotationAttributes annoAttrs = AnnotationAttributes.fromMap(importingClassMetadata.getAnnotationAttributes(EnableLicenseFilter.class.getName()));
        // fromMap gives null when the importing class lacks the annotation, and returning here
        // registers none of the definitions below.
        if (annoAttrs == null || annoAttrs.isEmpty()) {
            return;
        }

        LicenseFilterMode mode = (LicenseFilterMode) annoAttrs.get("mode");
        // WEB and AUTO both register the servlet configuration here; only WEBFLUX reaches the
        // reactive branch below.
        if(mode.equals(LicenseFilterMode.WEB) || mode.equals(LicenseFilterMode.AUTO)){
            BeanDefinition beanDefinition = BeanDefinitionBuilder
            .rootBeanDefinition(WebMvcFilterLicenseConfig.class)
            .getBeanDefinition();
            registry.registerBeanDefinition(importBeanNameGenerator.generateBeanName(beanDefinition, registry), beanDefinition);
        }else if(mode.equals(LicenseFilterMode.WEBFLUX) || mode.equals(LicenseFilterMode.AUTO)){
            BeanDefinition beanDefinition = BeanDefinitionBuilder
            .rootBeanDefinition(WebServerFilterLicenseConfig.class)
            .getBeanDefinition();
            registry.registerBeanDefinition(importBeanNameGenerator.generateBeanName(beanDefinition, registry), beanDefinition);
        }
        
        String[] include = (String[]) annoAttrs.get("include");
        String[] exclude = (String[]) annoAttrs.get("exclude");

        // Registered for every mode, because both filter supports take WebFilterConfig in their
        // constructors; the arrays are passed as given, include first and exclude second, matching
        // the constructor's argument order.
        BeanDefinition beanDefinition = BeanDefinitionBuilder
        .rootBeanDefinition(WebFilterConfig.class)
        .addConstructorArgValue(include)
        .addConstructorArgValue(exclude)
        .getBeanDefinition();
        registry.registerBeanDefinition(importBeanNameGenerator.generateBeanName(beanDefinition, registry), beanDefinition);
    }

}
