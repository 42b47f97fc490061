/*
 * Login authentication details that add the captcha, its uuid and the User-Agent header to the
 * remote address and session id kept by WebAuthenticationDetails. All three are read once from the
 * request in the constructor, and MultiLoginParamAuthenticationProvider uses the captcha pair for
 * validation.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.security.web.authentication.WebAuthenticationDetails;

public class RestHttpAuthenticationDetails extends WebAuthenticationDetails {

	private String captcha;

	private String captchaUuid;
	
	private String userAgent;

	public RestHttpAuthenticationDetails(HttpServletRequest request) {
		super(request);
		// Read from the "captcha" and "uuid" parameters; each is null when the request lacks it.
		this.captcha = request.getParameter("captcha");
		this.captchaUuid = request.getParameter("uuid");
		this.userAgent = request.getHeader("user-agent");
	}

	public String getCaptcha() {
		return this.captcha;
	}

	public String getCaptchaUuid() {
		return this.captchaUuid;
	}
	
	public String getUserAgent() {
		return this.userAgent;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName() + " {");
		sb.append("RemoteIpAddress=").append(getRemoteAddress()).append(", ");
		sb.append("SessionId=").append(getSessionId()).append(", ");
		sb.append("Captcha=").append(getCaptcha()).append(", ");
		sb.append("CaptchaUuid=").append(getCaptchaUuid()).append(", ");
		sb.append("UserAgent=").append(getUserAgent()).append("}");
		return sb.toString();
	}

}
