/*
 * Fluent Quartz job builder that records which class or bean and which method a job should call,
 * then turns that into a JobDetail. build chooses the job class from the concurrent flag and puts
 * a map describing the target into the job's data map under "invokeParameter". getMethodInvoker
 * offers the same target as an invoker object instead. A target class or bean name must be set
 * before either call, or an IllegalArgumentException is thrown.
 */
package com.github.selvarel.springboot.faster.quartz.builder;

import com.github.selvarel.springboot.faster.quartz.DelegatingQuartzJobBean;
import com.github.selvarel.springboot.faster.quartz.StatefulDelegatingQuartzJobBean;
import com.github.selvarel.springboot.faster.quartz.util.MissingArgumentMethodInvoker;

import java.util.HashMap;
import java.util.Map;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.impl.JobDetailImpl;

public class DynamicJobBuilder extends JobBuilder {
	private Class<?> targetClass;
	private String targetBeanName;
	private String targetMethod;
	private Object targetObject;
	/**
	 * Defaults to true, so jobs use the plain delegating bean unless concurrent(false) is called.
	 */
	private boolean concurrent = true;

	public static DynamicJobBuilder newJob() {
        return new DynamicJobBuilder();
    }

	public static DynamicJobBuilder newJob(JobBuilder jobBuilder) {
		DynamicJobBuilder dynamicJobBuilder = new DynamicJobBuilder();
        return dynamicJobBuilder;
    }

	public static DynamicJobBuilder newJobOfType(Class<?> targetClass) {
        DynamicJobBuilder builder = new DynamicJobBuilder();
        builder.targetClass(targetClass);

        return builder;
    }

	@Override
	public JobDetail build() {
		// Because this runs inside build, any job class set earlier through ofType is replaced;
		// false selects the variant that Quartz keeps from overlapping.
		super.ofType(concurrent ? DelegatingQuartzJobBean.class : StatefulDelegatingQuartzJobBean.class);
		JobDetailImpl job = (JobDetailImpl) super.build();
        job.getJobDataMap().put("invokeParameter", this.getMethodInvokerParams());
		return job;
    }

	public DynamicJobBuilder targetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public DynamicJobBuilder targetBeanName(String targetBeanName) {
        this.targetBeanName = targetBeanName;
		return this;
    }

    public DynamicJobBuilder targetMethod(String targetMethod) {
        this.targetMethod = targetMethod;
		return this;
    }

	public DynamicJobBuilder concurrent(boolean concurrent) {
        this.concurrent = concurrent;
        return this;
    }

	public MissingArgumentMethodInvoker getMethodInvoker() {
		if (targetClass == null && targetBeanName == null) {
            throw new IllegalArgumentException("请配置job的执行类，执行方法targetClass()或者targetBeanName()");
        }

		MissingArgumentMethodInvoker methodInvoker = new MissingArgumentMethodInvoker();
		methodInvoker.setTargetClass(targetClass);
		methodInvoker.setTargetBeanName(targetBeanName);
		methodInvoker.setTargetMethod(targetMethod);
		methodInvoker.setTargetObject(targetObject);
		
		return methodInvoker;
	}

	public Map<String, Object> getMethodInvokerParams() {
		if (targetClass == null && targetBeanName == null) {
            throw new IllegalArgumentException("请配置job的执行类，执行方法targetClass()或者targetBeanName()");
        }

		// Only non-null settings are stored; for example
		// targetBeanName("reportService").targetMethod("run") yields
		// {targetBeanName=reportService, targetMethod=run} with no targetClass key.
		Map<String, Object> map = new HashMap<>();
		if (targetClass != null) {
			map.put("targetClass", targetClass);
		}

		if (targetBeanName != null) {
			map.put("targetBeanName", targetBeanName);
		}

		if (targetMethod != null) {
			map.put("targetMethod", targetMethod);
		}

		return map;
	}
}
