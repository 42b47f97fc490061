/*
 * When no method matches the given arguments, falls back to a method of the same name that takes
 * none, and clears the arguments so the call is made without them.
 */
package com.github.selvarel.springboot.faster.quartz.util;

import java.lang.reflect.Method;

import org.springframework.util.ReflectionUtils;

public class MissingArgumentMethodInvoker extends BeanNameMethodInvoker {
	@Override
	protected Method findMatchingMethod() {

		Method matchingMethod = super.findMatchingMethod();
		if (matchingMethod == null) {
			int argCount = getArguments().length;
			if (argCount > 0) {
				matchingMethod = doFindEmptyArgumentMethod();
			}
		}
		return matchingMethod;
	}

	protected Method doFindEmptyArgumentMethod() {
		Method[] candidates = ReflectionUtils.getAllDeclaredMethods(this.targetClass);
		String targetMethod = getTargetMethod();
		for (Method candidate : candidates) {
			// The first such method in declared-method order wins, and superclass methods are
			// included.
			if (candidate.getName().equals(targetMethod) && candidate.getParameterCount() == 0) {
				setArguments();
				return candidate;
			}
		}
		return null;
	}
}
