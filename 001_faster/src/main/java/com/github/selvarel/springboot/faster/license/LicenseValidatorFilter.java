/*
 * A license check that is also a servlet Filter; support accepts any detail by default.
 */
package com.github.selvarel.springboot.faster.license;

import jakarta.servlet.Filter;

/**
 * license验证 过滤器
 */
public interface LicenseValidatorFilter extends LicenseValidator, Filter {

	default boolean support(LicenseDetail detail) {
		return true;
	}

}
