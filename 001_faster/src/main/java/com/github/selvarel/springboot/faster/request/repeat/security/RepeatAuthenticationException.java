/*
 * A Spring Security AuthenticationException subclass whose two constructors pass the message, and
 * optionally a cause, straight to the base class.
 */
package com.github.selvarel.springboot.faster.request.repeat.security;

import org.springframework.security.core.AuthenticationException;

public class RepeatAuthenticationException extends AuthenticationException {
    public RepeatAuthenticationException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RepeatAuthenticationException(String msg) {
        super(msg);
    }
}
