/*
 * Pointcut advisor that binds LogMethodAdvice to methods marked with RequestLog, checking first
 * the method Spring passes in and then the public method of the same name and parameter types on
 * the target class.
 */
package com.github.selvarel.springboot.faster.logging.aop;

import com.github.selvarel.springboot.faster.logging.RequestLog;

import java.lang.reflect.Method;

import org.springframework.aop.support.StaticMethodMatcherPointcutAdvisor;
import org.springframework.web.bind.annotation.RequestMapping;

public class LogPointcutAdvisor extends StaticMethodMatcherPointcutAdvisor {
	public LogPointcutAdvisor(LogMethodAdvice logMethodAdvice) {
		this.setAdvice(logMethodAdvice);
	}

	@Override
	public boolean matches(Method method, Class<?> targetClass) {
		try {
			if (method.getName().equalsIgnoreCase("retrieveUser")) {
				System.out.println("0aop:" + method);
			}
			if (method.isAnnotationPresent(RequestLog.class) && method.getAnnotationsByType(RequestMapping.class) != null) {
				System.out.println("1aop:" + method);
				return true;
			}
			
			// getMethod only finds public methods; a missing one throws NoSuchMethodException,
			// which the catch below turns into no match.
			Method targetMethod = targetClass.getMethod(method.getName(), method.getParameterTypes());
			if (targetMethod.isAnnotationPresent(RequestLog.class) && targetMethod.getAnnotationsByType(RequestMapping.class) != null) {
				System.out.println("2aop:" + targetMethod);
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int getOrder() {
		// The lowest int value gives this advisor the highest precedence among ordered advisors.
		return Integer.MIN_VALUE;
	}

}
