/*
 * Adds the current user's name to a pre-handler log map under userId, read from the thread's
 * Spring Security context. A null map or missing authentication leaves the map unchanged.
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

@ConditionalOnClass(Authentication.class)
public class SpringSecurityPreLogCustomizer implements RequestPreLogCustomizer{

	@Override
	public void custom(Map<String, Object> log, HttpServletRequest request, HttpServletResponse response, Object handler) throws RequestLogException {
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
			if (authentication!=null) {
				// getName works for any principal type, so this records a name where the post
				// customizer, which requires UserDetails, may record none.
				return authentication.getName();
			}
		}
		return null;
	}

}
