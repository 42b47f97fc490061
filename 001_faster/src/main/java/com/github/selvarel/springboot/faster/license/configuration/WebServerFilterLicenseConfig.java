/*
 * Sets up the reactive side of licensing when WebFilter and Reactor's Mono are both on the
 * classpath. It imports LicenseValidationWebServerFilterSupport and provides
 * DefaultLicenseWebServerValidator as the LicenseWebServerValidator, backing off if the
 * application declares its own; the filter then receives every such validator bean through its
 * ObjectProvider.
 */
package com.github.selvarel.springboot.faster.license.configuration;

import com.github.selvarel.springboot.faster.license.filter.DefaultLicenseWebServerValidator;
import com.github.selvarel.springboot.faster.license.filter.LicenseValidationWebServerFilterSupport;
import com.github.selvarel.springboot.faster.license.filter.LicenseWebServerValidator;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.web.server.WebFilter;

import reactor.core.publisher.Mono;

@Import({
	LicenseValidationWebServerFilterSupport.class
})
@ConditionalOnClass({
	WebFilter.class,
	Mono.class
})
public class WebServerFilterLicenseConfig {

	@ConditionalOnMissingBean
	@Bean
	public LicenseWebServerValidator licenseWebServerValidator(){
		return new DefaultLicenseWebServerValidator();
	}

}
