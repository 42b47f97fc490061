package com.github.selvarel.springboot.faster.quartz.factory;

import com.github.selvarel.springboot.faster.quartz.DelegatingQuartzJobBean;
import com.github.selvarel.springboot.faster.quartz.util.MissingArgumentMethodInvoker;

import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.spi.TriggerFiredBundle;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.quartz.SpringBeanJobFactory;

/**
 * Builds jobs as Spring beans. A {@link DelegatingQuartzJobBean} gets a
 * {@link MissingArgumentMethodInvoker} made from its "invokeParameter" job data (target class, bean
 * name, method); the other job data (the trigger's over the job's) is set as properties on the
 * target object before its method runs. Entries the target has no property for are skipped.
 */
public class SpringbootFasterQuartzBeanJobFactory extends SpringBeanJobFactory {

	/**
	 * The key is used both to read the invoker settings and to keep them from becoming target
	 * properties.
	 */
	private static final String INVOKE_PARAMETER = "invokeParameter";

	private ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		super.setApplicationContext(applicationContext);
		this.applicationContext = applicationContext;
	}

	@Override
	protected Object createJobInstance(TriggerFiredBundle bundle) throws Exception {
		Object job = super.createJobInstance(bundle);
		// A fresh map, so removing invokeParameter below leaves the stored job and trigger data
		// unchanged.
		JobDataMap jobData = new JobDataMap();
		jobData.putAll(bundle.getJobDetail().getJobDataMap());
		jobData.putAll(bundle.getTrigger().getJobDataMap());
		// Without a Map under invokeParameter the job is returned as the parent factory built it,
		// with no invoker set.
		if (job instanceof DelegatingQuartzJobBean delegatingJob && jobData.get(INVOKE_PARAMETER) instanceof Map<?, ?> params) {
			MissingArgumentMethodInvoker invoker = new MissingArgumentMethodInvoker();
			invoker.setApplicationContext(applicationContext);
			// Each value must have the cast type or a ClassCastException is thrown; a missing
			// entry gives null.
			invoker.setTargetClass((Class<?>) params.get("targetClass"));
			invoker.setTargetBeanName((String) params.get("targetBeanName"));
			invoker.setTargetMethod((String) params.get("targetMethod"));
			// Removed before the target runs, since the post-processor reads jobData only when it
			// is called.
			jobData.remove(INVOKE_PARAMETER);
			invoker.setTargetObjectPostProcessor(target -> {
				// A null target is handed back unchanged.
				if (target != null) {
					BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(target);
					bw.setPropertyValues(new MutablePropertyValues(jobData.getWrappedMap()), true);
				}
				return target;
			});
			delegatingJob.setMethodInvoker(invoker);
		}
		return job;
	}
}
