/*
 * Serializable pair of a license text before signing and its signed form, plus the name of the
 * signing algorithm.
 */
package com.github.selvarel.springboot.faster.license;

import java.io.Serializable;

public class LicenseContent implements Serializable{

    

	/**
	 * 签名前的证书明文
	 */
	private String signBefore;

	/**
	 * 签名后的证书明文
	 */
	private String signAfter;

    private String signAlgorithm;
	
	/**
	 * No-argument constructor leaves all three fields null until the setters fill them.
	 */
	public LicenseContent() {}
	
	/**
	 * Leaves signAlgorithm null, so it must be set separately.
	 */
	public LicenseContent(String signBefore, String signAfter) {		
		this.signBefore = signBefore;
		this.signAfter = signAfter;
	}
	
	public String getSignBefore() {
		return signBefore;
	}
	public void setSignBefore(String signBefore) {
		this.signBefore = signBefore;
	}
	public String getSignAfter() {
		return signAfter;
	}
	public void setSignAfter(String signAfter) {
		this.signAfter = signAfter;
	}

    public String getSignAlgorithm() {
        return signAlgorithm;
    }

    public void setSignAlgorithm(String signAlgorithm) {
        this.signAlgorithm = signAlgorithm;
    }	
}
