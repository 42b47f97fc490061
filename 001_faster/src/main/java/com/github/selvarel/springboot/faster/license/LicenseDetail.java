package com.github.selvarel.springboot.faster.license;

import java.io.Serializable;
import java.util.Date;

/**
 * The signed content of a licence: who it is for, its validity window and an optional payload
 * (for example {@link HostInfoValidator.LicenseAdditionalInfoDetail}).
 */
public class LicenseDetail implements Serializable {

	private String subject;
	/**
	 * The window is only stored; either date may be null, and nothing checks that notBefore
	 * precedes notAfter.
	 */
	private Date notBefore;
	private Date notAfter;
	/**
	 * The detail serializes only if extra is serializable too.
	 */
	private Object extra;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}
}
