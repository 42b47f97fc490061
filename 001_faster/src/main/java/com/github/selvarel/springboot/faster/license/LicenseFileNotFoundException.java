/*
 * License exception type for a missing license file, carrying only a message.
 */
package com.github.selvarel.springboot.faster.license;

public class LicenseFileNotFoundException extends LicenseException {

	public LicenseFileNotFoundException(String message) {
		super(message);
	}

}
