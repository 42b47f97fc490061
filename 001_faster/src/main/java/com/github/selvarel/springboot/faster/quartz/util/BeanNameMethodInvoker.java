/*
 * Extends Spring's MethodInvoker so the target can be given as a bean name or only as a class, and
 * is then found in an ApplicationContext when prepare runs. prepare resolves the object through
 * getBean, lets the optional post-processor swap it, fills in the target class and then hands over
 * to the normal method lookup. The context must be set before prepare whenever no target object
 * was given.
 */
package com.github.selvarel.springboot.faster.quartz.util;

import java.io.Serializable;
import java.util.function.Function;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.util.Assert;
import org.springframework.util.MethodInvoker;

public class BeanNameMethodInvoker extends MethodInvoker implements Serializable {
	private String targetBeanName;
	private Function<Object, Object> targetObjectPostProcessor;
	private ApplicationContext applicationContext;
	
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void setTargetBeanName(String targetBeanName) {
		this.targetBeanName = targetBeanName;
	}

	public String getTargetBeanName() {
		return targetBeanName;
	}

	public void setTargetObjectPostProcessor(Function<Object, Object> targetObjectPostProcessor) {
		this.targetObjectPostProcessor = targetObjectPostProcessor;
	}

	protected Object getBean(Class<?> clazz, String beanName) {
		Object targetObject = null;
		try {
			// A null name means lookup by type, a null class means lookup by name, and both given
			// means lookup by name checked against the type; prepare only calls this when at least
			// one of them is set.
			if (beanName == null) {
				targetObject = applicationContext.getBean(clazz);
			} else if(clazz == null) {
				targetObject = applicationContext.getBean(beanName);
			} else {
				targetObject = applicationContext.getBean(beanName, clazz);
			}
		} catch (BeansException e) {
			
		}
		
		//如果从spring容器中获取不到，则手动创建一个
		if(targetObject == null && clazz != null) {
			targetObject = applicationContext.getAutowireCapableBeanFactory().createBean(clazz);
		}
		// The post-processor's return value becomes the target, and it is called even with null
		// when nothing was found and no class was given.
		if(targetObjectPostProcessor != null) {
			return targetObjectPostProcessor.apply(targetObject);
		}
		return targetObject;
	}

	@Override
	public void prepare() throws ClassNotFoundException, NoSuchMethodException {
		Object targetObject = super.getTargetObject();
		Class<?> targetClass = super.getTargetClass();
		if (targetObject == null && (targetBeanName != null || targetClass != null) ){
			Assert.state(applicationContext != null,
					"ApplicationContext must be set when missing 'targetObject'");
			targetObject = getBean(super.getTargetClass(), targetBeanName);
			setTargetObject(targetObject);
		}

		if (targetClass == null && targetObject != null) {
			targetClass = targetObject.getClass();
			setTargetClass(targetClass);
		}
		super.prepare();
	}
}
