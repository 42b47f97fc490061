/*
 * Runs a Quartz job by calling a method through a Spring MethodInvoker that is injected into the
 * job bean. Each run passes the JobExecutionContext as the only argument, stores the return value
 * as the job result, and turns failures into Quartz exceptions.
 */
package com.github.selvarel.springboot.faster.quartz;

import java.lang.reflect.InvocationTargetException;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.JobMethodInvocationFailedException;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.util.Assert;
import org.springframework.util.MethodInvoker;

public class DelegatingQuartzJobBean extends QuartzJobBean {
	private MethodInvoker methodInvoker;

	/**
	 * Set the MethodInvoker to use.
	 */
	public void setMethodInvoker(MethodInvoker methodInvoker) {
		this.methodInvoker = methodInvoker;
	}

	public MethodInvoker getMethodInvoker() {
		return methodInvoker;
	}

	@Override
	protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
		// Fails with IllegalStateException before any call if no invoker was set.
		Assert.state(this.methodInvoker != null, "No MethodInvoker set");
		try {
			this.methodInvoker.setArguments(new Object[] { context });
			this.methodInvoker.prepare();
			context.setResult(this.methodInvoker.invoke());
		} catch (InvocationTargetException ex) {
			// A JobExecutionException thrown by the target is rethrown unwrapped so Quartz sees it
			// as is; any other target exception is wrapped.
			if (ex.getTargetException() instanceof JobExecutionException jobExecutionException) {
				throw jobExecutionException;
			}
			throw new JobMethodInvocationFailedException(this.methodInvoker, ex.getTargetException());
		} catch(Exception ex) {
			throw new JobMethodInvocationFailedException(this.methodInvoker, ex);
		}
	}
}
