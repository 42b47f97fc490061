/*
 * Copies the request's User-Agent header into the pre-handler log map under userAgent, leaving the
 * map unchanged when the map or the header is null.
 */
package com.github.selvarel.springboot.faster.logging.plugin;

import com.github.selvarel.springboot.faster.logging.RequestLogException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

public class UserAgentPreLogCustomizer implements RequestPreLogCustomizer{

	@Override
	public void custom(Map<String, Object> log, HttpServletRequest request, HttpServletResponse response, Object handler) throws RequestLogException {
		if (log!=null) {
			String agent = request.getHeader("User-Agent");
			if (agent!=null) {
				log.put("userAgent", agent);
			}
		}
	}

}
