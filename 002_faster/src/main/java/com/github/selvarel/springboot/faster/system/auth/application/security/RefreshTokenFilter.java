/*
 * Answers refresh-token requests itself. It reads the token from a request parameter, exchanges it
 * through AuthService.refreshSessionToken, and writes either a JSON success result holding the new
 * session or an unauthorized "token已过期" result. Before the exchange, it puts the token's subject
 * into the security context as an unauthenticated principal so SecurityFilterHelper.beforeFilter
 * has a user to work with. beforeFilter runs at most once per request, afterFilter runs in the
 * finally block on every path, and doFilterInternal returns false on every path.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.common.domain.ResultCode;
import com.github.selvarel.springboot.faster.common.utils.JwtUtil;
import com.github.selvarel.springboot.faster.request.filter.ErrorCatchingRequestFilter;
import com.github.selvarel.springboot.faster.security.util.SecurityFilterHelper;
import com.github.selvarel.springboot.faster.system.auth.application.AuthService;
import com.github.selvarel.springboot.faster.system.auth.application.AuthServiceImpl;
import com.github.selvarel.springboot.faster.system.auth.application.dto.RefreshTokenRequest;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.Nullable;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * 刷新token
 */
public class RefreshTokenFilter extends ErrorCatchingRequestFilter {

    private static final Logger logger = LoggerFactory.getLogger(RefreshTokenFilter.class);
	/**
	 * Default name of the request parameter that carries the refresh token;
	 * setRefreshTokenParameter replaces it.
	 */
	public static final String SPRING_SECURITY_FORM_TOKEN_KEY = "token";

	private RequestMatcher defaultRequestMatcher = new AntPathRequestMatcher("/refreshToken", "POST");
	private String refreshTokenParameter = SPRING_SECURITY_FORM_TOKEN_KEY;

	private ObjectMapper objectMapper = new ObjectMapper();

	private AuthService authService;

	public RefreshTokenFilter(AuthService authService) {
		this.authService = authService;

	}

	public RefreshTokenFilter(AuthService authService, RequestMatcher requestMatcher) {
		this.authService = authService;
		super.setRequestMatcher(requestMatcher);
	}

	/**
	 * Reads a single request parameter, so the token may come from the query string or a form
	 * body; returns null when it is absent.
	 */
	@Nullable
	protected String obtainRefreshToken(HttpServletRequest request) {
		return request.getParameter(this.refreshTokenParameter);
	}

	/**
	 * Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only name.
	 */
	public void setRefreshTokenParameter(String usernameParameter) {
		Assert.hasText(usernameParameter, "Token parameter must not be empty or null");
		this.refreshTokenParameter = usernameParameter;
	}
	
	@Override
	protected boolean doFilterInternal(HttpServletRequest request, HttpServletResponse response) throws Exception  {
		// hasPreFilter keeps beforeFilter from running twice. errorMessage stays null unless the
		// expired response is written, and it is the value afterFilter receives.
		boolean hasPreFilter = false;
		String errorMessage = null;
		boolean continueChain = true;
		try {
			String refreshToken = this.obtainRefreshToken(request);

			// A missing or blank token skips the exchange entirely and falls through to the
			// expired response.
			if (StringUtils.hasText(refreshToken)) {
				// 自动加上SecurityContext，否则user不存在的时候无法继续执行
				try {
					JwtUtil.JwtPayload jwtPayload = JwtUtil.verifyToken(refreshToken, AuthServiceImpl.JWT_SECRET);
					if (jwtPayload != null && StringUtils.hasText(jwtPayload.getSubject())) {
						AuthenticationUtil.setSecurityContext(UsernamePasswordAuthenticationToken.unauthenticated(jwtPayload.getSubject(), null), request, response);
					}
				} catch (Exception e) {
					// A token that fails verification leaves the security context unchanged, yet
					// processing still goes on to beforeFilter and to refreshSessionToken with the
					// same token.
					e.printStackTrace();
				}
			
				hasPreFilter = true;
				if (!SecurityFilterHelper.beforeFilter(request, response, null)) {
					// Returning here still runs the finally block, so afterFilter is called with a
					// null error message.
					return false;
				}

				RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest();
				refreshTokenRequest.setRefreshToken(refreshToken);
				Map<String, Object> userSession = authService.refreshSessionToken(refreshTokenRequest);
				
				// A null session from the service is handled by the block below as an expired
				// token.
				if (userSession != null) {
					ServletUtils.responseWithJson(response, objectMapper.writeValueAsString(Result.success(userSession)));
					logger.info("refreshToken success");
					continueChain = false;
				}
			}

			if (continueChain) {
				// Still false only when the token was missing or blank.
				if (!hasPreFilter) {
					hasPreFilter = true;
					if (!SecurityFilterHelper.beforeFilter(request, response, null)) {
						return false;
					}
				}
				ServletUtils.responseWithJson(response, objectMapper.writeValueAsString(Result.error(ResultCode.ACCESS_UNAUTHORIZED.getCode(), "token已过期")));
				logger.info("refreshToken expired: {}", refreshToken);
				errorMessage = "token已过期";
				continueChain = false;
			}
			
			return continueChain;
		} finally {
			SecurityFilterHelper.afterFilter(request, response, errorMessage);
		}
	}
	
	@Override
    protected void handleError(HttpServletRequest request, HttpServletResponse response, Throwable e) throws Exception {
        // Writes a Result.error body with the exception's message after the parent handleError has
        // run.
        super.handleError(request , response, e);
        ServletUtils.responseWithJson(response, objectMapper.writeValueAsString(Result.error(e.getMessage())));
    }
}
