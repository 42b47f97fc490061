/*
 * Plugs a custom JobFactory into the Spring Boot managed Quartz scheduler and, depending on
 * properties, adds job logging, scheduler listeners and default Quartz property files. All of it
 * is active only when app.module.job.enabled is true and the Quartz classes are on the classpath,
 * and it is ordered before QuartzAutoConfiguration. As a SchedulerFactoryBeanCustomizer, its
 * customize method is applied to the SchedulerFactoryBean. The nested configurations import the
 * logging and listener customizers, which are on by default, and pick the memory or jdbc property
 * files from spring.quartz.job-store-type.
 */
package com.github.selvarel.springboot.faster.quartz.configuration;

import com.github.selvarel.springboot.faster.io.MixPropertySourceFactory;
import com.github.selvarel.springboot.faster.quartz.factory.SpringbootFasterQuartzBeanJobFactory;
import com.github.selvarel.springboot.faster.quartz.plugin.JobLogger;

import org.quartz.spi.JobFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.quartz.QuartzAutoConfiguration;
import org.springframework.boot.autoconfigure.quartz.SchedulerFactoryBeanCustomizer;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

/**
 * Auto-configuration for Quartz JobFactory.
 */
@AutoConfiguration
@ConditionalOnClass({ SchedulerFactoryBeanCustomizer.class, JobFactory.class })
@ConditionalOnProperty(prefix = "app.module.job", name = "enabled", havingValue = "true", matchIfMissing = false)
@AutoConfigureBefore(QuartzAutoConfiguration.class)
public class JobFactoryAutoConfiguration implements SchedulerFactoryBeanCustomizer {

	private static final Logger logger = LoggerFactory.getLogger(JobFactoryAutoConfiguration.class);

	// Replaces the scheduler's job factory with a new SpringbootFasterQuartzBeanJobFactory
	// instance on every customization, whatever factory was set before.
	@Override
	public void customize(SchedulerFactoryBean schedulerFactoryBean) {
		JobFactory jobFactory = new SpringbootFasterQuartzBeanJobFactory();
		schedulerFactoryBean.setJobFactory(jobFactory);
		logger.debug("Setting Scheduler JobFactory: {}", jobFactory);
	}

	/**
	 * Inner configuration if JobLoggingPlugin is enabled.
	 */
	@Configuration(proxyBeanMethods = false)
	@ConditionalOnProperty(prefix = "spring.quartz.plugin.joblogging", name = "enabled", havingValue = "true", matchIfMissing = true)
	@ConditionalOnBean(JobLogger.class)
	@ConditionalOnClass({ SchedulerFactoryBeanCustomizer.class, JobFactory.class })
	@Import(JobLoggingAutoConfiguration.class)
	protected static class JobLoggingConfiguration {
	}

	/**
	 * Inner configuration if the scheduler listener plugin is enabled.
	 */
	@Configuration(proxyBeanMethods = false)
	@ConditionalOnProperty(prefix = "spring.quartz.plugin.schedulerlistener", name = "enabled", havingValue = "true", matchIfMissing = true)
	@Import(SchedulerListenerAutoConfiguration.class)
	protected static class SchedulerListenerConfiguration {
	}

	// Active when spring.quartz.job-store-type is memory or not set at all, loading the shared
	// default file together with the memory-specific one through MixPropertySourceFactory.
	@Configuration(proxyBeanMethods = false)
	@PropertySource(value = {"classpath:quartz-default.yml", "classpath:quartz-memory.yml"}, factory = MixPropertySourceFactory.class)
	@ConditionalOnProperty(prefix = "spring.quartz", value = "job-store-type", havingValue = "memory", matchIfMissing = true)
	static class MemoryJobYmlAutoConfiguration {
	}

	// Active only when the store type is explicitly jdbc; it pairs the shared default file with
	// the jdbc-specific one instead.
	@Configuration(proxyBeanMethods = false)
	@PropertySource(value = {"classpath:quartz-default.yml", "classpath:quartz-jdbc.yml"}, factory = MixPropertySourceFactory.class)
	@ConditionalOnProperty(prefix = "spring.quartz", value = "job-store-type", havingValue = "jdbc", matchIfMissing = false)
	static class JdbcJobYmlAutoConfiguration {
	}

}
