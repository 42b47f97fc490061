/*
 * Adds the authenticated user's name to a post-handler log map under userId. The name comes from
 * the current thread's Spring Security context and is used only when the principal is a
 * UserDetails.
 */
package com.github.selvarel.springboot.faster.logging.plugin;

import com.github.selvarel.springboot.faster.logging.RequestLogException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.servlet.ModelAndView;

/**
 * The condition holds only when Spring Security's Authentication class is on the classpath.
 */
@ConditionalOnClass(Authentication.class)
public class SpringSecurityPostLogCustomizer implements RequestPostLogCustomizer{

	@Override
	public void custom(Map<String, Object> log, HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView, Exception ex) throws RequestLogException {
		if (log!=null) {
			String userId = getUserId();
			if (userId!=null) {
				log.put("userId", userId);
			}
		}
	}

	protected String getUserId() {
		SecurityContext holder = SecurityContextHolder.getContext();
		if (holder!=null) {
			Authentication authentication = holder.getAuthentication();
			// Unlike the pre-log customizer, which uses getName, this requires a UserDetails
			// principal. A principal of another type, such as a plain String, yields null, so
			// userId is left unset.
			if (authentication!=null && authentication.getPrincipal() instanceof UserDetails) {
				return ((UserDetails)authentication.getPrincipal()).getUsername();
			}
		}
		return null;
	}

}
