/*
 * Logs a user out by reading the token from the request header and asking AuthService to end that
 * token's session. When a user with an id comes back, it places an unauthenticated token for that
 * user id in the security context. It always ends by calling SecurityFilterHelper.beforeFilter,
 * whether or not a token was present.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.security.util.SecurityFilterHelper;
import com.github.selvarel.springboot.faster.system.auth.application.AuthService;
import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutHandler;
import org.springframework.util.StringUtils;

public class RestHttpLogoutHandler implements LogoutHandler {
    private static Logger logger = LoggerFactory.getLogger(RestHttpLogoutHandler.class);
    private ObjectMapper objectMapper = new ObjectMapper();
    private AuthService authService;
    private RequestHeaderTokenConverter headerTokenConverter;

    public RestHttpLogoutHandler(AuthService authService,
            RequestHeaderTokenConverter headerTokenConverter) {
        this.authService = authService;
        // A null converter is replaced with a default RequestHeaderTokenConverter, so logout never
        // dereferences a null converter.
        this.headerTokenConverter = headerTokenConverter == null ? new RequestHeaderTokenConverter()
                : headerTokenConverter;
    }

    @Override
    public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
        String token = headerTokenConverter.getHeaderToken(request);
        logger.info("User Logout: {}", token);
        // A missing or blank token skips the service call entirely, but the request still reaches
        // beforeFilter below.
        if (StringUtils.hasText(token)) {
            SysUserDetail userDetail = authService.logout(token);
            // Both the returned detail and its user id must be non-null, because the id is turned
            // into a String for the principal.
            if (userDetail != null && userDetail.getUserId() != null) {
                // The user id is stored as the principal with null credentials and no authorities,
                // so the context records who logged out without granting any access.
                AuthenticationUtil.setSecurityContext(
                        UsernamePasswordAuthenticationToken.unauthenticated(userDetail.getUserId().toString(), null), request, response);
            }
        }
        SecurityFilterHelper.beforeFilter("登出");
    }
}
