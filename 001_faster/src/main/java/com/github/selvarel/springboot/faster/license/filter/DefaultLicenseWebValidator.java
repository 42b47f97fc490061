/*
 * Rejects a license detail in the servlet filter when the current time falls outside its
 * notBefore/notAfter window, logging which bound was crossed and leaving the response untouched.
 */
package com.github.selvarel.springboot.faster.license.filter;

import com.github.selvarel.springboot.faster.license.LicenseDetail;
import com.github.selvarel.springboot.faster.license.LicenseException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 已授权访问
 */
public class DefaultLicenseWebValidator implements LicenseWebValidator {
	private static final Logger logger = LoggerFactory.getLogger(DefaultLicenseWebValidator.class);

	@Override
	public boolean validate(HttpServletRequest request, HttpServletResponse response, LicenseDetail detail)
			throws LicenseException {
		// Taking the time once makes both bound checks use the same instant.
		Date now = new Date();

		if(detail.getNotAfter() != null && now.after(detail.getNotAfter())){
			logger.warn("不能晚于["+detail.getNotAfter()+"]");
			return false;
		}

		// With notBefore set to a future instant, now.before is true and the request is refused
		// until that instant arrives; a null bound skips the check.
		if(detail.getNotBefore() != null && now.before(detail.getNotBefore())){
			logger.warn("不能早于["+detail.getNotBefore()+"]");
			return false;
		}

		return true;
	}

}
