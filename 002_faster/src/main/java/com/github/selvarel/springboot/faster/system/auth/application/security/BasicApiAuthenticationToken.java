package com.github.selvarel.springboot.faster.system.auth.application.security;

import org.springframework.security.authentication.AbstractAuthenticationToken;

/**
 * An API token sent with HTTP Basic: the token name as user and the token value as password. Its
 * own type keeps it away from the login provider, which takes UsernamePasswordAuthenticationToken.
 */
public class BasicApiAuthenticationToken extends AbstractAuthenticationToken {
    private static final long serialVersionUID = 1L;

    private final String appKey;
    private String token;

    public BasicApiAuthenticationToken(String appKey, String token) {
        // No authorities are given; the provider returns a separate authenticated token.
        super(null);
        this.appKey = appKey;
        this.token = token;
        setAuthenticated(false);
    }

    @Override
    public Object getCredentials() {
        return token;
    }

    @Override
    public Object getPrincipal() {
        return appKey;
    }

    @Override
    public void eraseCredentials() {
        super.eraseCredentials();
        // Only the token value is cleared; appKey stays for logging and lookup.
        this.token = null;
    }
}
