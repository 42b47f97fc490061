/*
 * Pulls an access token out of a configurable request header, removing the required prefix when
 * one is set. When the header yields nothing, it falls back to an accessToken query parameter on
 * the /sys/notice/connect endpoint, but only if both app.module.notice.enabled and
 * app.module.notice.sse are true. That fallback flag is looked up on the first header miss and
 * cached in the instance for later calls.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.github.selvarel.springboot.faster.spring.SpringContext;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.util.Assert;

public class RequestHeaderTokenConverter {

	private String headerKey;
	private String headerValuePrefix;
	/**
	 * Null until first needed; once set, the configuration is not read again.
	 */
	private Boolean requestParamSupported;

	/**
	 * 默认从header中取值，键名为Authorization，值前面带有Bearer
	 */
	public RequestHeaderTokenConverter() {
		headerKey = "Authorization";
		headerValuePrefix = "Bearer ";
	}

	/**
	 * headerKey不可为空
	 * headerValuePrefix为null时，直接取值
	 * headerValuePrefix不为null时，去除前缀取值
	 * @param headerKey header键名
	 * @param headerValuePrefix header值前缀
	 */
	public RequestHeaderTokenConverter(String headerKey, String headerValuePrefix) {
		Assert.notNull(headerKey, "headerKey cannot be null");
		this.headerKey = headerKey;
		this.headerValuePrefix = headerValuePrefix;
	}

	/**
	 * Leaves headerValuePrefix null, so the full header value is returned as is, without trimming.
	 */
	public RequestHeaderTokenConverter(String headerKey) {
		Assert.notNull(headerKey, "headerKey cannot be null");
		this.headerKey = headerKey;
	}

	public String getHeaderToken(HttpServletRequest request) {
		String value = getHeaderValue(request);
		if (value == null) {
			if (requestParamSupported == null) {
				try {
					requestParamSupported = SpringContext.getApplicationContext().getEnvironment().getProperty("app.module.notice.enabled", Boolean.class, false) && SpringContext.getApplicationContext().getEnvironment().getProperty("app.module.notice.sse", Boolean.class, false);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed lookup caches false, so the fallback stays off for this instance.
					requestParamSupported = false;
				}
			}
			if (Boolean.TRUE.equals(requestParamSupported) && "/sys/notice/connect".equals(request.getRequestURI()) && request.getParameterMap().containsKey("accessToken")) {
				String[] values = request.getParameterMap().get("accessToken");
				if (values != null && values.length > 0) {
					return values[0];
				}
			}
		}
		return value;
	}

	private String getHeaderValue(HttpServletRequest request) {
		String value = request.getHeader(headerKey);
		if (value == null) {
			return null;
		}

		// 不去除前缀直接取值
		if (headerValuePrefix == null) {
			return value;
		}
		
		// 有设置前缀的一定要去除前缀再取值，否则不予取值
		if (headerValuePrefix != null && value.startsWith(headerValuePrefix)) {
			// With the prefix "Bearer ", the value "Bearer abc " gives "abc", while "Basic abc"
			// gives null.
			return value.substring(headerValuePrefix.length()).trim();
		}

		return null;
	}

}
