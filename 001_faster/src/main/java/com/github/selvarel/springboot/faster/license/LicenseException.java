package com.github.selvarel.springboot.faster.license;

/**
 * Unchecked failure of licence generation or verification.
 */
public class LicenseException extends RuntimeException {

	public LicenseException(String message) {
		super(message);
	}

	/**
	 * Wraps a checked cause so it can pass through methods that declare none.
	 */
	public LicenseException(Throwable cause) {
		super(cause);
	}

}
