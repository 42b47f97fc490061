/*
 * Authentication failure type that adds no state of its own and offers only message and
 * message-with-cause constructors.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import org.springframework.security.core.AuthenticationException;

public class RepeatAuthenticationException extends AuthenticationException {

    public RepeatAuthenticationException(String msg, Throwable t) {
        super(msg, t);
    }
	
    public RepeatAuthenticationException(String msg) {
        super(msg);
    }
}
