package com.github.selvarel.springboot.faster.system.auth.application.security;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationConverter;
import org.springframework.security.web.authentication.www.BasicAuthenticationConverter;

/**
 * Reads the "Authorization: Basic" header like Spring's converter and hands the token name and
 * value on as a BasicApiAuthenticationToken. Without such a header it gives null.
 */
public class BasicApiAuthenticationConverter implements AuthenticationConverter {
    private BasicAuthenticationConverter basicAuthenticationConverter = new BasicAuthenticationConverter();

    @Override
    public Authentication convert(HttpServletRequest request) {
        // Spring's converter decodes the Base64 pair and splits it at the first colon; a malformed
        // header throws instead of giving null.
        UsernamePasswordAuthenticationToken basic = basicAuthenticationConverter.convert(request);
        if (basic == null) {
            return null;
        }
        BasicApiAuthenticationToken token = new BasicApiAuthenticationToken(String.valueOf(basic.getPrincipal()),
                String.valueOf(basic.getCredentials()));
        // The request details are kept so the provider can copy them onto the authenticated
        // result.
        token.setDetails(basic.getDetails());
        return token;
    }
}
