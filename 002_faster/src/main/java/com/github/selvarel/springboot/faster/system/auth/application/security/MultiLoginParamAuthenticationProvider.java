package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.github.selvarel.springboot.faster.security.util.SecurityFilterHelper;
import com.github.selvarel.springboot.faster.system.auth.application.AuthService;
import com.github.selvarel.springboot.faster.system.auth.application.dto.LoginRequest;
import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;
import com.github.selvarel.springboot.faster.util.PasswordUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.util.ObjectUtils;

/**
 * 支持更多的验证条件（比如captcha等）
 */
public class MultiLoginParamAuthenticationProvider extends AbstractUserDetailsAuthenticationProvider implements AuthenticationProvider {

    private static Logger logger = LoggerFactory.getLogger(MultiLoginParamAuthenticationProvider.class);
    private AuthService authService;

    /**
     * Builds a provider that validates the captcha and decrypted password through the given
     * AuthService.
     */
    public MultiLoginParamAuthenticationProvider(AuthService authService) {
        this.authService = authService;
    }

    @Override
	protected void additionalAuthenticationChecks(UserDetails userDetails,
			UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
		if (!userDetails.isCredentialsNonExpired()) {
            // The username is encrypted with the embedded RSA public key so the expired-password
            // response can carry an identifier for the user without exposing the plain name.
            throw new PasswordExpiredException("密码已过期！", PasswordUtils.encodeRSAPublic(userDetails.getUsername(), "MIIBIjANBgkqhkiG9w0CFREFUMMKCF0VWGIGJuLDAVWC0q/9DDLSCXALPZTjrDapeZMqX4HdTm/nVBukr1k1z9rB1sa8QKIbZTRT9VvCqloYmKpQPHpwDDWCsa+7iBQ7/TaI0mh1sBaLzm+IjmfsxOyMglYsaMsE7xVsUNB7qUgnkqKNKhB0qeH19yJZqJ7aNlqUcwIER7x+TAaTOb2vWLln34/yhrnu9KlH/bLFt/ZNBtr8bkGq+KA4uxPLsqlm1LHZ8WFZIDVVA1A5pEDk+UJArq6kqaiY5BJK5ffJemCdzAiQgrcphYRDSSeKdwxzh5n3UQgsuWKBCzzB2hIkMcu+ygqJZYmWaB5ppwomtSq4KAjQ9XwIho7CiZ26hvqiupSGICOT")); 
        }
	}

    @Override
    protected UserDetails retrieveUser(String username, UsernamePasswordAuthenticationToken authentication)
            throws AuthenticationException {
        // When the pre-filter rejects the request, returning null lets the base provider treat the
        // user as not found instead of running login checks.
        if (!SecurityFilterHelper.beforeFilter("登录")) {
            return null;
        }

        // Only requests whose details come from RestHttpAuthenticationDetailsSource carry captcha
        // fields; any other token type yields null here.
        if (!(authentication.getDetails() instanceof RestHttpAuthenticationDetails)) {
            return null;
        }

        // An empty principal or credential is rejected before decryption, so the RSA step never
        // sees a blank value.
        if (ObjectUtils.isEmpty(authentication.getPrincipal()) || ObjectUtils.isEmpty(authentication.getCredentials())) {
            throw new BadCredentialsException("用户名或密码错误！");
        }
        String password = String.valueOf(authentication.getCredentials());
        try {
            // The client sends the password RSA-encrypted; every decryption failure, including a
            // null result, is reported with the same generic message.
            password = PasswordUtils.decodeRSAPrivate(password, "YOUR_RSA_PRIVATE_KEY");
            if (password == null) {
                throw new BadCredentialsException("password为null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BadCredentialsException("用户名或密码错误！");
        }
        RestHttpAuthenticationDetails details = (RestHttpAuthenticationDetails)authentication.getDetails();
        logger.info("登录中。。。, user: {}, captcha: {}", authentication.getPrincipal(), details != null ? details.getCaptcha() : null);
        // The captcha is checked only after the password decrypts, so a malformed password never
        // consumes a captcha attempt.
        if (!authService.validateKaptcha(details.getCaptchaUuid(), details.getCaptcha())) {
            throw new InvalidKaptchaException("验证码错误！");
        }
        LoginRequest loginForm = new LoginRequest();
        loginForm.setLoginAccount(String.valueOf(authentication.getPrincipal()));
        loginForm.setLoginPassword(password);
        // A null result from login is treated as wrong credentials rather than an unknown user.
        SysUserDetail userDetail = authService.login(loginForm);
        if (userDetail == null) {
            throw new BadCredentialsException("用户名或密码错误！");
        }
        return userDetail;
    }
}
