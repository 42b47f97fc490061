/*
 * Sets up the servlet side of licensing, registered by LicenseFilterImportSelector: it imports
 * LicenseValidationWebFilterSupport as a bean and supplies DefaultLicenseWebValidator unless the
 * application already defines a LicenseWebValidator. @ConditionalOnClass on OncePerRequestFilter
 * keeps it out when the servlet filter base class is missing.
 */
package com.github.selvarel.springboot.faster.license.configuration;

import com.github.selvarel.springboot.faster.license.filter.DefaultLicenseWebValidator;
import com.github.selvarel.springboot.faster.license.filter.LicenseValidationWebFilterSupport;
import com.github.selvarel.springboot.faster.license.filter.LicenseWebValidator;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.web.filter.OncePerRequestFilter;

@Import({
	LicenseValidationWebFilterSupport.class
})
@ConditionalOnClass({
	OncePerRequestFilter.class,
})
public class WebMvcFilterLicenseConfig {

	@ConditionalOnMissingBean
	@Bean
	public LicenseWebValidator licenseWebValidator(){
		return new DefaultLicenseWebValidator();
	}
}
