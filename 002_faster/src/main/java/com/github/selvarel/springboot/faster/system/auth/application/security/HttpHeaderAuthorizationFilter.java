/*
 * Servlet filter, run once per request, that turns a session token from the request header into an
 * authenticated Spring Security context. The converter extracts the token, AuthService resolves it
 * to a SysUserDetail, and the user with its authorities and request details is handed to
 * AuthenticationUtil together with the request and response. A request without a token passes on
 * unauthenticated, leaving later authorization to reject it if needed. A token that cannot be
 * resolved fails the request with NonceExpiredException. Requests matched by ignoredRequest skip
 * the filter entirely.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.github.selvarel.springboot.faster.system.auth.application.AuthService;
import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.security.web.authentication.www.NonceExpiredException;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Authenticates requests from the session token carried in the request header.
 */
public class HttpHeaderAuthorizationFilter extends OncePerRequestFilter {
    private static final Logger logger = LoggerFactory.getLogger(HttpHeaderAuthorizationFilter.class);
    /**
     * Used unless the configurer supplies another source. Its output becomes the token's details,
     * such as remote address and session id for the web default.
     */
    private AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource = new WebAuthenticationDetailsSource();
    private AuthService authService;
    private RequestHeaderTokenConverter requestHeaderTokenConverter;
    private RequestMatcher ignoredRequest;

    protected HttpHeaderAuthorizationFilter(RequestHeaderTokenConverter requestHeaderTokenConverter,
            AuthService authService) {
        this.requestHeaderTokenConverter = requestHeaderTokenConverter;
        this.authService = authService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
            FilterChain chain) throws ServletException, IOException {
        logger.debug("HttpHeaderAuthorizationFilter: {}", request.getRequestURI());
        String token = this.requestHeaderTokenConverter.getHeaderToken(request);
        // A missing token is not an error here. The chain continues with whatever security context
        // already exists.
        if(token!=null) {

            SysUserDetail userSession;

            try {
                userSession = this.authService.getUserBySessionToken(token);
            } catch (AuthenticationException e) {
                throw e;
            } catch (Exception e) {
                logger.error("token解析异常", e);
                throw new NonceExpiredException("登录已失效，请重新登录");
            }

            // A token that parses but maps to no session is treated the same as an expired one.
            if (userSession == null) {
                throw new NonceExpiredException("登录已失效，请重新登录");
            }

            logger.debug("userId: {}, username: {}, account: {}", userSession.getUserId(), userSession.getUsername(), userSession.getAccount());

            // Built with null credentials and already marked authenticated, so no authentication
            // manager re-checks it. Authorities come straight from the session user.
            UsernamePasswordAuthenticationToken authenticationToken = UsernamePasswordAuthenticationToken.authenticated(userSession, null,
                    userSession.getAuthorities());
            authenticationToken.setDetails(this.authenticationDetailsSource.buildDetails(request));

            AuthenticationUtil.setSecurityContext(authenticationToken, request, response);

            if (this.logger.isDebugEnabled()) {
                this.logger.debug("Set SecurityContextHolder to {}", authenticationToken);
            }
        }
        chain.doFilter(request, response);
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) throws ServletException {

        // A configured ignore matcher fully decides whether the filter runs. Matching requests are
        // not examined for a token even if they send one.
        if (this.ignoredRequest != null) {
            return this.ignoredRequest.matches(request);
        }
        // Without an ignore matcher, the parent default applies, which filters every request.
        return super.shouldNotFilter(request);
    }

    public void setIgnoredRequest(RequestMatcher ignoredRequest) {
        this.ignoredRequest = ignoredRequest;
    }

    public void setAuthService(AuthService authService) {
        this.authService = authService;
    }

    public void setRequestHeaderTokenConverter(RequestHeaderTokenConverter requestHeaderTokenConverter) {
        this.requestHeaderTokenConverter = requestHeaderTokenConverter;
    }

    public void setAuthenticationDetailsSource(AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource) {
        this.authenticationDetailsSource = authenticationDetailsSource;
    }
}
