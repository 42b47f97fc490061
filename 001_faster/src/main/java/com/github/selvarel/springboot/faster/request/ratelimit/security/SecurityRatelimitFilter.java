/*
 * Connects rate limiting to the project's security filter chain by delegating to the servlet
 * rate-limit filter. No per-method options are passed, so only the context's time and count apply
 * here.
 */
package com.github.selvarel.springboot.faster.request.ratelimit.security;

import com.github.selvarel.springboot.faster.request.ratelimit.servlet.ServletRatelimitRequestFilter;
import com.github.selvarel.springboot.faster.security.SecurityFilter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.SecurityFilterChain;

@ConditionalOnClass({HttpServletRequest.class, SecurityFilterChain.class, Authentication.class})
public class SecurityRatelimitFilter implements SecurityFilter{
	
	private ServletRatelimitRequestFilter servletRatelimitRequestFilter;
	
	public SecurityRatelimitFilter(ServletRatelimitRequestFilter servletRatelimitRequestFilter) {
		this.servletRatelimitRequestFilter = servletRatelimitRequestFilter;
	}
	
	@Override
	public boolean beforeFilter(HttpServletRequest request, HttpServletResponse response, Object data) {
		// When isRequestDeclined returns true, the limit response has already been written; this
		// method then returns false, and it returns true in every other case.
		if(servletRatelimitRequestFilter.isRequestDeclined(request, response)) {
			return false;
		}
		return true;
	}

}
