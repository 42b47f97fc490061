/*
 * Turns exceptions thrown from controllers into Result bodies written as the response, logging
 * each one with its stack trace first.
 */
package com.github.selvarel.springboot.faster.system.config;

import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.common.domain.ResultCode;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@Configuration
@ControllerAdvice
public class ExceptionConfig {
	private final static Logger logger = LoggerFactory.getLogger(ExceptionConfig.class);

	/**
	 * Spring picks the handler with the closest exception type, so AccessDeniedException goes to
	 * the method below and every other Exception lands here.
	 */
	@ExceptionHandler(value = Exception.class)
	@ResponseBody
	public Result onException(Exception e) {
		logger.error("onException", e);
		if (e instanceof BindException) {
			BindException bindException = (BindException) e;
			List<FieldError> errors = bindException.getFieldErrors();
			// Binding failures become a BAD_REQUEST code with each field error as field:message
			// joined by semicolons, e.g. name:must not be blank;age:must be positive.
			return Result.error(ResultCode.BAD_REQUEST.getCode(), errors.stream().map(fieldError -> fieldError.getField() + ":" + fieldError.getDefaultMessage()).collect(Collectors.joining(";")));
		}
		// Other exceptions pass only their message, with no explicit code.
		return Result.error(e.getMessage());
	}

	@ExceptionHandler(value = AccessDeniedException.class)
	@ResponseBody
	public Result onException(AccessDeniedException e) {
		logger.error("onException", e);
		return Result.error(ResultCode.ACCESS_DENIES.getCode(), e.getMessage());
	}
}
