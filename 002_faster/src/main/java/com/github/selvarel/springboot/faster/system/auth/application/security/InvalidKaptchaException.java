/*
 * Authentication failure for a rejected captcha. As an AuthenticationException,
 * HttpHeaderAuthorizationFilter rethrows it unchanged instead of replacing it.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import org.springframework.security.core.AuthenticationException;

public class InvalidKaptchaException extends AuthenticationException {

    public InvalidKaptchaException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public InvalidKaptchaException(String msg) {
        super(msg);
    }

}
