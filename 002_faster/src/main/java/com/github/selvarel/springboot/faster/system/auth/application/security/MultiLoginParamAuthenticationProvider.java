/*
 * Authenticates a login on top of Spring Security's AbstractUserDetailsAuthenticationProvider,
 * which calls retrieveUser and then, on the user it returns, additionalAuthenticationChecks.
 * retrieveUser runs these steps in order: the login pre-filter, a check that the token's details
 * are RestHttpAuthenticationDetails, RSA decryption of the submitted password with the private
 * key, the captcha check, and finally AuthService.login with the plain password.
 * additionalAuthenticationChecks only rejects users whose credentials have expired. Every failure
 * is raised as an AuthenticationException subclass, so the surrounding Spring Security flow treats
 * it as a failed login.
 */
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
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.util.ObjectUtils;

/**
 * 支持更多的验证条件（比如captcha等）
 */
public class MultiLoginParamAuthenticationProvider extends AbstractUserDetailsAuthenticationProvider implements AuthenticationProvider {

    private static Logger logger = LoggerFactory.getLogger(MultiLoginParamAuthenticationProvider.class);
    /**
     * One RSA key pair, Base64: the public key (X.509) is given to clients, which encrypt the
     * password with it; the private key (PKCS#8) decrypts it here and in AuthServiceImpl. The system
     * properties faster.rsa.public-key and faster.rsa.private-key replace the built-in pair.
     */
    public static final String RSA_PUBLIC_KEY = System.getProperty("faster.rsa.public-key", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmiMNPPFIjZ9XoBojPPYj5eRjy+RjDpPRsMRp/g2e8Oh73pifZoJYH5C/KjvBL/OmAK1wmuWG1TJrRvKLFGOHtDiEfDG9irS0w3NhEs1QDU2kDnpKjuKvb/erIQQPCLA3Kk18U/uyfBM4qLaWC2Ddd+9VUmHmUOJzh+3eVxbJ78YhMeP3/2dMWjWJ9zZ3qjLEIoGRFnwoVF2xQvqaXVOOqLIjxj4L3DS/gjKfLliiTzasC1ZcB4DdA3bzWzT9YjOnDvmzhLCjeybJ0l1DoKeNzj8pbDBtcLg4QkhugH7wqTFKN9tHRylcrhMTyK3/IrwiNzlpNZZKg6Lp7xX9d4KgswIDAQAB");
    /**
     * Both constants are read once, when the class is initialised, so a system property set after
     * that is not seen; the two values must stay a matching pair.
     */
    public static final String RSA_PRIVATE_KEY = System.getProperty("faster.rsa.private-key", "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCaIw088UiNn1egGiM89iPl5GPL5GMOk1BeoQt+IW6u0GzxrM6velhzgR9gM5Qw39JGrLDh2CkNHqdE9yoXK6t2PXF2Df0LrIGNv3CMtVSRFeYOoheE8a9k31dnLZ3JuHwhZNjA+5E0ZdmudeOQHV9975BCTgFZ6fWP5c2BLvovjiLv2/n/G2lmLIr4IvwkOrUvrAPEjCzQSeTS+vdwL44bsbZMPqrnFV+DFy6dRFCXQgbGFohFvE7RulOcPB5fD0gB+aFZvQS2TgsSMWBae76TMqrbDN3fvGrYQR0OqpKoUSn640zLOCweIaZVaa9mfFJ9OEl4pgiKjcjuFb53wqBcCqFYJUIJpgVJLenMOgADxqs1UooIvR64q20dR6dv/p8+ifWEAMt4XkvA8BkDT2Q78PffpNN0/50TfDntCk27IKZjbLzh2T5BxgijcDDVtskd42aXxVJ6VSxU5e4QEo7bCECQHr34gkLK7YnuSthcP/NV/BFkWZ22rGop430eoYNaYEpHKatl+v3yPTui+lb4mCWi4M1y64gOLyrE0T/F+6koMf4iW/YFJHRcrnPBDMaEJaN1r4ZMcKFMbFt1XEkxW0uQE9ze3GNkN1e6KS8PVaPQAqt2u/Egkvsfgj3dokBlaBzWT+rr5/mHc4hCE5UP1k0X7EzpzriPnrI1sYsrkBizUGWFza8UmUVEbOTGpr9HMTpcsrQUkC3BINhqbssP4YVykF2wrsQmtnMZqT4nw2Md5G3Y/4HDjsjdOMTApf1NKR9s4qpwputvflGNOJOKp1XU3xb0zpeKnSLT3uucki3iepUhFEE3F6pkYIKIMbkpHRGVKCc2UrQEdHxcF+CuEJK82rU/WIBnGfhrdADUdWZ/Bepk6rwvDerzenatqXRvRcSMohUyADPnBC091vdAXo7aWpSW6cfKynRPVpns5/4iuUEiRTT/hVyK40KFhwEJUhUL1gixBkNDle7byuHclGJn4VO8FTgNKWHReJ6ARAqWvG65x+3lLvD0RBm1C440Xn2ea9/hKfmuUOHgBKrEHrUAuEJVNf3w0JRvxw68eR/W0K3FZpokMtB692TYZNPah8TZVxtjgV+UTwcDhAtvrEDjDAP1WmvfWP8nVDt7Nb4B1BIrem0qe7Ao+UFAPpFJMdYpeWl7lfu5KETrFvTPALOIsUImB40FYKW+9DMWTmM0VDWnneYB/37OWmPIpNJ6PRhDRsURRAnuQKS8+/znQ0ficD2p5EMor3eKeG6kowcWiGZ1x5l6Q7EPrVKf4dIeGkD8jGsXbcnxzMuuKCaFcGMH2/u8V5yN5VIRHI2vGuPSReaDH8kp9qSLMVJobzbwO8Eid9tWyUqeFDqyaO+L66OF3at7LfAFBTGElWhxl9qxvQ7YQ2jCoOOriBmwCtQ46GU4L9wbMTcTJvqONlPQsU6VYBO0Ziz4QAHSINlQXlpneC6O95iqLgPjR7FeBKJk36aa30Ofy91q3VpdV111Y4ywQRYJQTheCA9s5n/YOCHks4Fwdc0iZdak/6SE3dmPylI+TomurlEOFyQ40fTscCj8lYDNtKmp7a==");
    /**
     * Used by retrieveUser for the captcha check and for the final account and password check.
     */
    private AuthService authService;

    public MultiLoginParamAuthenticationProvider(AuthService authService) {
        this.authService = authService;
    }

    /**
     * No password comparison happens here, because AuthService.login in retrieveUser already
     * received the password; this step only rejects users whose credentials are marked expired.
     */
    @Override
	protected void additionalAuthenticationChecks(UserDetails userDetails,
			UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
		if (!userDetails.isCredentialsNonExpired()) {
            // The username goes back RSA-encrypted with the public key inside the exception, so
            // only the holder of the private key can read it out of encryptedUserId.
            throw new PasswordExpiredException("密码已过期！", PasswordUtils.encodeRSAPublic(userDetails.getUsername(), RSA_PUBLIC_KEY)); 
        }
	}

    @Override
    protected UserDetails retrieveUser(String username, UsernamePasswordAuthenticationToken authentication)
            throws AuthenticationException {
        // When the pre-filter rejects the request, throwing UsernameNotFoundException lets the base
        // provider treat the user as not found instead of running login checks.
        if (!SecurityFilterHelper.beforeFilter("登录")) {
            throw new UsernameNotFoundException("用户名或密码错误！");
        }

        // Only requests whose details come from RestHttpAuthenticationDetailsSource carry captcha
        // fields; any other token type is reported as a user that was not found.
        if (!(authentication.getDetails() instanceof RestHttpAuthenticationDetails)) {
            throw new UsernameNotFoundException("用户名或密码错误！");
        }

        // ObjectUtils.isEmpty counts both null and an empty string as empty, so a missing or blank
        // username or password fails here as bad credentials rather than as an unknown user.
        if (ObjectUtils.isEmpty(authentication.getPrincipal()) || ObjectUtils.isEmpty(authentication.getCredentials())) {
            throw new BadCredentialsException("用户名或密码错误！");
        }
        String password = String.valueOf(authentication.getCredentials());
        // Any failure inside this block, including the null check below, is caught and replaced by
        // the generic message, so callers never see the text "password为null" or the original
        // cause.
        try {
            password = PasswordUtils.decodeRSAPrivate(password, RSA_PRIVATE_KEY);
            if (password == null) {
                throw new BadCredentialsException("password为null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BadCredentialsException("用户名或密码错误！");
        }
        // The cast cannot fail, because the instanceof check above has already rejected every
        // other details type.
        RestHttpAuthenticationDetails details = (RestHttpAuthenticationDetails)authentication.getDetails();
        logger.info("登录中。。。, user: {}, captcha: {}", authentication.getPrincipal(), details != null ? details.getCaptcha() : null);
        // The captcha is checked only after the password has decrypted, so a request with an
        // undecryptable password is rejected without calling validateKaptcha. Both values are null
        // when the request had no captcha or uuid parameter.
        if (!authService.validateKaptcha(details.getCaptcha(), details.getCaptchaUuid())) {
            throw new InvalidKaptchaException("验证码错误！");
        }
        LoginRequest loginForm = new LoginRequest();
        loginForm.setLoginAccount(String.valueOf(authentication.getPrincipal()));
        loginForm.setLoginPassword(password);
        // The decrypted plain password goes to AuthService.login. A null result gets the same
        // generic message as every other bad-credential case.
        SysUserDetail userDetail = authService.login(loginForm);
        if (userDetail == null) {
            throw new BadCredentialsException("用户名或密码错误！");
        }
        // Never null on return; the base provider passes this SysUserDetail on to
        // additionalAuthenticationChecks and builds the authenticated token from it.
        return userDetail;
    }
}
