/*
 * Turns exceptions thrown by controllers into Result bodies instead of error pages, logging each
 * one first. Binding and validation errors and IllegalArgumentException become BAD_REQUEST results
 * carrying their message. Access-denied errors get their own nested advice with the ACCESS_DENIES
 * code. Every other exception becomes a generic error result. Both advices are active unless
 * app.module.global-exception is set to something other than "true".
 */
package com.github.selvarel.springboot.faster.system.exception;

import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.common.domain.ResultCode;
import com.github.selvarel.springboot.faster.system.modular.SpringModule;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@Configuration
@ControllerAdvice
@ConditionalOnProperty(prefix = "app.module", name = "global-exception", havingValue = "true", matchIfMissing = true)
@SpringModule
public class ExceptionConfig {

    private static final Logger logger = LoggerFactory.getLogger(ExceptionConfig.class);

    /**
     * 拦截异常的请求
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public Result onException(Exception e) {
        // The full stack is logged before mapping, because the Result sent to the client keeps
        // only the message.
        logger.error("onException", e);
        if (e instanceof BindException) {
            BindException exception = (BindException) e;
            // Global errors contribute only their message and field errors contribute
            // "field:message", all joined by ";". For example, one blank field named name gives
            // "name:must not be blank"; an object-level error followed by that field error gives
            // "msg;name:must not be blank".
            String errorMsg = Stream.concat(exception.getGlobalErrors().stream().map(a -> a.getDefaultMessage()), exception.getFieldErrors().stream().map(a -> a.getField() + ":" + a.getDefaultMessage())).collect(Collectors.joining(";"));
            return Result.error(ResultCode.BAD_REQUEST.getCode(), errorMsg);
        }
        // IllegalArgumentException is treated as a client input error, so the code throws it on
        // bad request data, for example FileController when a link cannot be parsed.
        if (e instanceof IllegalArgumentException) {
            IllegalArgumentException exception = (IllegalArgumentException) e;
            return Result.error(ResultCode.BAD_REQUEST.getCode(), exception.getMessage());
        }
        // Fallback for any other exception; the code comes from Result.error's single-argument
        // form.
        return Result.error(e.getMessage());
    }

    /**
     * A separate class, so it is registered only when Spring Security's AccessDeniedException is
     * on the classpath; a handler in the outer class would need that class to be present.
     */
    @Configuration
    @ControllerAdvice
    @ConditionalOnProperty(prefix = "app.module", name = "global-exception", havingValue = "true", matchIfMissing = true)
    @ConditionalOnClass(AccessDeniedException.class)
    public static class AccessDeniedExceptionHandler {

        /**
         * 拦截异常的请求
         */
        @ExceptionHandler(value = AccessDeniedException.class)
        @ResponseBody
        public Result onException(AccessDeniedException e) {
            // Uses the outer class's static logger.
            logger.error("onException", e);
            return Result.error(ResultCode.ACCESS_DENIES.getCode(), e.getMessage());
        }
    }

}
