/*
 * Authentication failure for expired credentials that can carry an encrypted user id; only the
 * (String, String) constructor sets that id, so getEncryptedUserId returns null after the other
 * two constructors.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import org.springframework.security.core.AuthenticationException;

public class PasswordExpiredException extends AuthenticationException {
    private String encryptedUserId;

	public PasswordExpiredException(String msg, String encryptedUserId) {
		super(msg);
        this.encryptedUserId = encryptedUserId;
	}

	public PasswordExpiredException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public PasswordExpiredException(String msg) {
		super(msg);
	}

    public String getEncryptedUserId() {
        return encryptedUserId;
    }
}
