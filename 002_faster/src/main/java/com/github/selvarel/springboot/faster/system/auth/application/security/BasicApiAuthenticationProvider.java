/*
 * Checks API-token credentials in two steps: the auth service looks the name and value up first,
 * and only when it finds nothing is the configured Spring Security user tried. Whichever user is
 * found must then pass the enabled, locked and expired checks in that order. Success yields an
 * authenticated token carrying the user and its authorities, not the token value.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.auth.application.AuthService;
import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;

import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.security.authentication.AccountExpiredException;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.util.ObjectUtils;

/**
 * Signs in an HTTP Basic request whose user is an API token name and whose password is the token
 * value (sys_user_token). The user configured under spring.security.user is accepted too, but only
 * when its password was set rather than generated.
 */
public class BasicApiAuthenticationProvider implements AuthenticationProvider {
    private static final Logger logger = LoggerFactory.getLogger(BasicApiAuthenticationProvider.class);
    private AuthService authService;
    private SecurityProperties securityProperties;

    public BasicApiAuthenticationProvider(AuthService authService, SecurityProperties securityProperties) {
        this.authService = authService;
        this.securityProperties = securityProperties;
    }

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        // String.valueOf turns null into "null", so the emptiness check below tests the raw
        // objects rather than these strings.
        String appKey = String.valueOf(authentication.getPrincipal());
        String token = String.valueOf(authentication.getCredentials());
        // Null or empty name or value fails before any lookup is made.
        if (ObjectUtils.isEmpty(authentication.getPrincipal()) || ObjectUtils.isEmpty(authentication.getCredentials())) {
            throw new BadCredentialsException("token无效");
        }
        SysUserDetail userDetail = authService.getUserByApiToken(appKey, token);
        if (userDetail == null) {
            // Fallback only when the token lookup returns null; a token user always takes
            // precedence over the configured user.
            userDetail = configuredUser(appKey, token);
        }
        if (userDetail == null) {
            logger.warn("无效的token: {}", appKey);
            throw new BadCredentialsException("token无效");
        }
        // Checked in this order, so a user that is both disabled and locked is reported as
        // disabled.
        if (!userDetail.isEnabled()) {
            throw new DisabledException("账号已停用");
        }
        if (!userDetail.isAccountNonLocked()) {
            throw new LockedException("账号已锁定");
        }
        if (!userDetail.isAccountNonExpired()) {
            throw new AccountExpiredException("账号或token已过期");
        }
        // Credentials are null in the result, so the token value is not carried on in the
        // authenticated object.
        UsernamePasswordAuthenticationToken result = UsernamePasswordAuthenticationToken.authenticated(userDetail, null,
                userDetail.getAuthorities());
        // Keeps the request details the converter copied from Spring's Basic converter.
        result.setDetails(authentication.getDetails());
        return result;
    }

    /**
     * A generated password is never accepted, and name and password must match exactly. The user
     * built has status running and the configured roles, but no user id or menu ids.
     */
    private SysUserDetail configuredUser(String name, String password) {
        SecurityProperties.User user = securityProperties.getUser();
        if (user.isPasswordGenerated() || !user.getName().equals(name) || !user.getPassword().equals(password)) {
            return null;
        }
        SysUserDetail userDetail = new SysUserDetail();
        userDetail.setAccount(name);
        userDetail.setUserName(name);
        userDetail.setStatus(CommonConstant.STATUS_RUNNING);
        userDetail.setRoles(new HashSet<>(user.getRoles()));
        return userDetail;
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // Only BasicApiAuthenticationToken and its subclasses are accepted, so a provider manager
        // passes other token types to other providers.
        return BasicApiAuthenticationToken.class.isAssignableFrom(authentication);
    }
}
