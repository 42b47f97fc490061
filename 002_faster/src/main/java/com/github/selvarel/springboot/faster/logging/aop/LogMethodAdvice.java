/*
 * Intercepts proxied method calls and, for methods carrying RequestLog, hands the current servlet
 * request, response and invoked Method to RequestLogger.preLog before letting the call proceed;
 * calls without the annotation pass straight through.
 */
package com.github.selvarel.springboot.faster.logging.aop;

import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.logging.RequestLogger;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class LogMethodAdvice implements MethodInterceptor {
	private RequestLogger requestLogger;

	public LogMethodAdvice(RequestLogger requestLogger) {
		this.requestLogger = requestLogger;
	}

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		// The annotation is read from the Method the invocation reports, so a method without
		// RequestLog just returns the result of proceed with no logging.
		RequestLog requestLog = invocation.getMethod().getAnnotation(RequestLog.class);
		if (requestLog == null) {
			return invocation.proceed();
		}
		boolean before = true;
		if (before) {
			System.out.println("Before: invocation=[" + invocation + "]" + requestLogger);
			requestLogger.preLog(ServletUtils.httpServletRequest(), ServletUtils.httpServletResponse(), invocation.getMethod());
		}
		Object result = invocation.proceed();
		if (!before) {
			// TODO log for after
			System.out.println("After: invocation=[" + invocation + "]" + requestLogger);
		}

		return result;
	}
}
