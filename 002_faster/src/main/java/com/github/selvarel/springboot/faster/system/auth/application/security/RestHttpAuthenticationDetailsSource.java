/*
 * Makes each authentication built through this source carry RestHttpAuthenticationDetails, which
 * MultiLoginParamAuthenticationProvider requires before it will check a login.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;

public class RestHttpAuthenticationDetailsSource extends WebAuthenticationDetailsSource {

	@Override
	public WebAuthenticationDetails buildDetails(final HttpServletRequest context) {
		return new RestHttpAuthenticationDetails(context);
	}

}
