/*
 * Fills String-compatible controller parameters marked with JsonDeserializeConverter by passing
 * the raw request parameter through JsonConverterSupport.
 */
package com.github.selvarel.springboot.faster.jackson.converter.web;

import com.github.selvarel.springboot.faster.jackson.converter.JsonConverterSupport;
import com.github.selvarel.springboot.faster.jackson.converter.JsonDeserializeConverter;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class JsonConverterHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// isAssignableFrom(String.class) accepts a parameter declared as String or as a supertype
		// such as Object or CharSequence. The annotation must also be present.
		return parameter.getParameterType().isAssignableFrom(String.class) &&
				parameter.hasParameterAnnotation(JsonDeserializeConverter.class);
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
		// Looks the request parameter up by the method parameter's name, so that name must be
		// discoverable at runtime. A missing request parameter gives null, which is passed on
		// unchanged.
		String value = webRequest.getParameter(parameter.getParameterName());
		JsonDeserializeConverter annotation = parameter.getParameterAnnotation(JsonDeserializeConverter.class);
		// The annotation's value, clazz and method attributes tell the shared JsonConverterSupport
		// instance what to invoke on the raw string. Its result becomes the argument.
		return JsonConverterSupport.getInstance().invoke(annotation.value(), annotation.clazz(), annotation.method(), value);
	}

}
