/*
 * Registers the job logging plugin with the Quartz scheduler and supplies it with every JobLogger
 * bean. customize reads the factory's current Quartz properties, adds the plugin class entry,
 * writes the merged set back, then passes the loggers to the plugin statically.
 */
package com.github.selvarel.springboot.faster.quartz.configuration;

import com.github.selvarel.springboot.faster.quartz.plugin.JobLogger;
import com.github.selvarel.springboot.faster.quartz.plugin.JobLoggingPlugin;

import java.lang.reflect.Field;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.quartz.SchedulerFactoryBeanCustomizer;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * Auto-configuration for Quartz JobLogger.
 */
public class JobLoggingAutoConfiguration implements SchedulerFactoryBeanCustomizer {

	private static final Logger logger = LoggerFactory.getLogger(JobLoggingAutoConfiguration.class);

	private final JobLogger[] loggers;

	public JobLoggingAutoConfiguration(ObjectProvider<JobLogger> loggers) {
		// orderedStream follows Ordered and @Order, so the loggers keep that order; with no
		// JobLogger beans the array is empty.
		this.loggers = loggers.orderedStream().toArray(JobLogger[]::new);
	}

	public void customize(SchedulerFactoryBean schedulerFactoryBean) {
		// The properties are read from the private field by reflection; if the field is not found,
		// nothing changes and the loggers are not handed over.
		Field propertyField = ReflectionUtils.findField(SchedulerFactoryBean.class, "quartzProperties", Properties.class);
		if (propertyField == null) {
			return;
		}

		ReflectionUtils.makeAccessible(propertyField);

		Properties properties = (Properties)ReflectionUtils.getField(propertyField, schedulerFactoryBean);

		// The plugin entry goes in first and the existing properties on top, so an existing value
		// for the same key wins.
		Properties newProperties = new Properties();
		newProperties.setProperty("org.quartz.plugin.fasterjobLogging.class", JobLoggingPlugin.class.getName());

		if (properties != null) {
			newProperties.putAll(properties);
		}

		schedulerFactoryBean.setQuartzProperties(newProperties);

		// The plugin is instantiated by Quartz from the properties, so the loggers are handed over statically
		JobLoggingPlugin.setJobLoggers(this.loggers);

		logger.info("Setting Quartz JobLoggers: {}", StringUtils.arrayToCommaDelimitedString(loggers));
	}

}
