/*
 * Registers the default license beans for Spring Boot auto-configuration and binds
 * LicenseProperties from configuration. The LicenseManager is built from those properties, given
 * the PersistentService bean and every LicenseValidator bean, and the filter classes later read
 * license details back through manager.getPersistentService().
 */
package com.github.selvarel.springboot.faster.license.configuration;

import com.github.selvarel.springboot.faster.license.LicenseManager;
import com.github.selvarel.springboot.faster.license.LicenseProperties;
import com.github.selvarel.springboot.faster.license.LicenseValidator;
import com.github.selvarel.springboot.faster.license.PersistentService;

import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;

@AutoConfiguration
@EnableConfigurationProperties(LicenseProperties.class)
public class LicenseAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public LicenseManager licenseManager(LicenseProperties licenseProperties, PersistentService persistentService, ObjectProvider<LicenseValidator> licenseValidators, Environment environment) {
        LicenseManager manager = new LicenseManager(licenseProperties);
        manager.setPersistentService(persistentService);
        // orderedStream sorts the validators by Ordered or @Order before they are collected, so
        // the list order follows those priorities.
        manager.setLicenseValidators(licenseValidators.orderedStream().collect(Collectors.toList()));

        return manager;
	}
	
	/**
	 * Backs off when the application defines its own PersistentService; that bean is then the one
	 * injected into licenseManager.
	 */
	@ConditionalOnMissingBean
	@Bean
	public PersistentService persistentService(){
		return new PersistentService();
	}
}
