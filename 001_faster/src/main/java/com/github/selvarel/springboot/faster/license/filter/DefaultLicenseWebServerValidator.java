/*
 * Accepts a license detail in the reactive filter only while the current time lies inside its
 * optional validity window; a null bound is treated as open.
 */
package com.github.selvarel.springboot.faster.license.filter;

import com.github.selvarel.springboot.faster.license.LicenseDetail;
import com.github.selvarel.springboot.faster.license.LicenseException;

import java.util.Date;

import org.springframework.web.server.ServerWebExchange;

/**
 * 已授权访问
 */
public class DefaultLicenseWebServerValidator implements LicenseWebServerValidator {

	@Override
	public boolean validate(ServerWebExchange exchange, LicenseDetail detail) throws LicenseException {
		Date now = new Date();

		// Date.after is strict, so a request at exactly the notAfter instant still passes.
		if(detail.getNotAfter() != null && now.after(detail.getNotAfter())){
			return false;
		}

		if(detail.getNotBefore() != null && now.before(detail.getNotBefore())){
			return false;
		}

		return true;
	}

}
