/*
 * Turns a Spring Security authentication failure into a JSON Result and writes it to the response.
 * It first passes the request, response and exception to SecurityFilterHelper.afterFilter, then
 * logs the exception at warn level with its stack trace. It then chooses the result by testing the
 * exception type in a fixed order. The first matching instanceof wins, so a more specific
 * exception type must be tested before any broader type it extends.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.common.domain.ResultCode;
import com.github.selvarel.springboot.faster.security.util.SecurityFilterHelper;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AccountStatusException;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

public class RestHttpAuthenticationFailureHandler implements AuthenticationFailureHandler {
    private static Logger logger = LoggerFactory.getLogger(RestHttpAuthenticationFailureHandler.class);
    private ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException exception) throws IOException, ServletException {
        // afterFilter runs before the body is built, so it runs even if JSON writing later throws.
        SecurityFilterHelper.afterFilter(request, response, exception);
        logger.warn("onAuthenticationFailure in interface AuthenticationFailureHandler", exception);
        String responseString = "";
        // A wrong password and an unknown username produce the identical message, so the caller
        // cannot tell which of the two failed.
        if (exception instanceof BadCredentialsException) {
            responseString = objectMapper.writeValueAsString(Result.error("用户名或密码错误！"));
        } else if (exception instanceof UsernameNotFoundException) {
            responseString = objectMapper.writeValueAsString(Result.error("用户名或密码错误！"));
        } else if (exception instanceof InvalidKaptchaException) {
            responseString = objectMapper.writeValueAsString(Result.error(exception.getMessage()));
        } else if (exception instanceof RepeatAuthenticationException) {
            // A repeated login uses the fixed NOT_ACCEPTABLE code and message from ResultCode and
            // ignores the exception text.
            responseString = objectMapper.writeValueAsString(Result.error(ResultCode.NOT_ACCEPTABLE.getCode(),
                    ResultCode.NOT_ACCEPTABLE.getMessage()));
        } else if (exception instanceof PasswordExpiredException passwordExpiredException) {
            // This is the only branch that puts data in the result: the SEE_OTHER code together
            // with the exception's encrypted user id.
            responseString = objectMapper.writeValueAsString(new Result<>(ResultCode.SEE_OTHER.getCode(),
                    exception.getMessage(), passwordExpiredException.getEncryptedUserId()));
        } else if (exception instanceof AccountStatusException) {
            responseString = objectMapper.writeValueAsString(Result.error(exception.getMessage()));
        } else if (exception instanceof AuthenticationServiceException) {
            responseString = objectMapper.writeValueAsString(Result.error(exception.getMessage()));
        } else {
            // Any other AuthenticationException falls back to the ACCESS_UNAUTHORIZED code with
            // the exception's message.
            responseString = objectMapper
                    .writeValueAsString(Result.error(ResultCode.ACCESS_UNAUTHORIZED.getCode(), exception.getMessage()));
        }
        // Every branch assigns responseString, so the empty initial value is never what gets
        // written.
        ServletUtils.responseWithJson(response, responseString);
    }
}
