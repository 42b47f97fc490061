/*
 * Servlet license filter contract whose default shouldFilter checks every request unless
 * overridden.
 */
package com.github.selvarel.springboot.faster.license.filter;

import jakarta.servlet.Filter;
import jakarta.servlet.http.HttpServletRequest;

/**
 * 证书校验的 {@link Filter}
 */
public interface LicenseValidationWebFilter extends Filter {


	default boolean shouldFilter(HttpServletRequest request){
		return true;
	}
}
