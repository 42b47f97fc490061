/*
 * Hooks request logging into Spring MVC. One RequestLogInterceptor, built around the given
 * RequestLogger, is registered under the factory's include and exclude path patterns. A resolver
 * placed first in the exception chain passes each thrown exception to that same interceptor's
 * postHandle when the matcher accepts the request.
 */
package com.github.selvarel.springboot.faster.logging;

import java.util.List;

import org.springframework.util.ObjectUtils;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.config.annotation.InterceptorRegistration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

public class RequestLogRegister implements WebMvcConfigurer{
	private RequestLogInterceptor requestLogInterceptor;
	private RequestLogMatcher requestLogMatcher;
	private String[] includePatterns;
	private String[] excludePatterns;
	public RequestLogRegister(RequestLogFactory requestLogFactory, RequestLogger requestLogger, RequestLogMatcher requestLogMatcher) {
		this.requestLogInterceptor = new RequestLogInterceptor(requestLogger);
		this.includePatterns = requestLogFactory.getIncludePatterns();
		this.excludePatterns = requestLogFactory.getExcludePatterns();
		this.requestLogMatcher = requestLogMatcher;
	}
	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		InterceptorRegistration registration = registry.addInterceptor(requestLogInterceptor);
		// ObjectUtils.isEmpty is true for a null or zero-length array, so with no include patterns
		// none are added and Spring applies the interceptor to every path.
		if (!ObjectUtils.isEmpty(includePatterns)) {
			registration.addPathPatterns(includePatterns);
		}
		if (!ObjectUtils.isEmpty(excludePatterns)) {
			registration.excludePathPatterns(excludePatterns);
		}
		registration.order(1); 
	}
	@Override
	public void extendHandlerExceptionResolvers(List<HandlerExceptionResolver> resolvers) {
		// Index 0 makes this resolver run before the others. Returning null leaves the exception
		// to the remaining resolvers, and any logging failure is only printed.
		resolvers.add(0, (request, response, handler, ex) -> {
            try {
            	if (requestLogMatcher.matches(request)) {
            		requestLogInterceptor.postHandle(request, response, handler, new ModelAndView(), ex);
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
	}


}
