/*
 * Registers the scheduler wrapper plugin with Quartz and supplies it with every
 * SchedulerListenerBean. It follows the same steps as the job logging customizer: read the
 * SchedulerFactoryBean's current Quartz properties by reflection, add the plugin class under its
 * own key, write the merged properties back and hand the listeners over statically.
 */
package com.github.selvarel.springboot.faster.quartz.configuration;

import com.github.selvarel.springboot.faster.quartz.plugin.SchedulerListenerBean;
import com.github.selvarel.springboot.faster.quartz.plugin.SchedulerWrapperPlugin;

import java.lang.reflect.Field;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.quartz.SchedulerFactoryBeanCustomizer;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * Auto-configuration for Quartz scheduler listeners.
 */
@ConditionalOnClass(SchedulerFactoryBean.class)
public class SchedulerListenerAutoConfiguration implements SchedulerFactoryBeanCustomizer {

	private static final Logger logger = LoggerFactory.getLogger(SchedulerListenerAutoConfiguration.class);

	private final SchedulerListenerBean[] schedulerListeners;

	public SchedulerListenerAutoConfiguration(ObjectProvider<SchedulerListenerBean> listeners) {
		// Listeners are collected once, in Ordered or @Order order; having none gives an empty
		// array, which is still passed to the plugin.
		this.schedulerListeners = listeners.orderedStream().toArray(SchedulerListenerBean[]::new);
	}

	@Override
	public void customize(SchedulerFactoryBean schedulerFactoryBean) {
		// If the private quartzProperties field cannot be found, customize returns early and the
		// plugin is neither configured nor given listeners.
		Field propertyField = ReflectionUtils.findField(SchedulerFactoryBean.class, "quartzProperties",
				Properties.class);
		if (propertyField == null) {
			return;
		}

		ReflectionUtils.makeAccessible(propertyField);

		Properties properties = (Properties) ReflectionUtils.getField(propertyField, schedulerFactoryBean);

		// Existing properties are copied after the plugin entry, so a property that already
		// defines org.quartz.plugin.fasterschedulerlistener.class keeps its value.
		Properties newProperties = new Properties();
		newProperties.setProperty("org.quartz.plugin.fasterschedulerlistener.class", SchedulerWrapperPlugin.class.getName());

		if (properties != null) {
			newProperties.putAll(properties);
		}

		schedulerFactoryBean.setQuartzProperties(newProperties);

		// The plugin is instantiated by Quartz from the properties, so the listeners are handed over statically
		SchedulerWrapperPlugin.setSchedulerListener(this.schedulerListeners);

		logger.info("Setting Quartz ScheduerListeners: {}", StringUtils.arrayToCommaDelimitedString(this.schedulerListeners));
	}

}
