/*
 * Holds the keystore, alias, password and certificate-file settings that Spring Boot binds from
 * spring.license. The public keystore path, the public alias and the certificate file name have
 * defaults. The private keystore, private alias and both passwords start null until configured.
 */
package com.github.selvarel.springboot.faster.license;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from spring.license.*; file paths use Spring resource syntax ("classpath:", "file:") or a
 * plain file system path.
 */
@ConfigurationProperties(prefix = "spring.license")
public class LicenseProperties {

	/** 公钥库文件（.keystore 或 .cer） */
	private String publicKeyFile = "classpath:license/publicCerts.keystore";
	/** 私钥库文件，仅生成证书时使用 */
	private String privateKeyFile;
	/**
	 * Defaults to publicCert. Setting spring.license.public-alias replaces it through relaxed
	 * binding.
	 */
	private String publicAlias = "publicCert";
	/**
	 * Has no default, so it stays null unless spring.license.private-alias is set. Any code that
	 * reads it has to handle that null.
	 */
	private String privateAlias;
	/** 密钥库密码，同时用于证书内容的加解密 */
	private String storePass;
	/** 私钥密码 */
	private String keyPass;
	/** 证书文件 */
	private String certificateFile = "license.lic";

	public String getPublicKeyFile() {
		return publicKeyFile;
	}

	public void setPublicKeyFile(String publicKeyFile) {
		this.publicKeyFile = publicKeyFile;
	}

	public String getPrivateKeyFile() {
		return privateKeyFile;
	}

	public void setPrivateKeyFile(String privateKeyFile) {
		this.privateKeyFile = privateKeyFile;
	}

	public String getPublicAlias() {
		return publicAlias;
	}

	public void setPublicAlias(String publicAlias) {
		this.publicAlias = publicAlias;
	}

	public String getPrivateAlias() {
		return privateAlias;
	}

	public void setPrivateAlias(String privateAlias) {
		this.privateAlias = privateAlias;
	}

	public String getStorePass() {
		return storePass;
	}

	public void setStorePass(String storePass) {
		this.storePass = storePass;
	}

	public String getKeyPass() {
		return keyPass;
	}

	public void setKeyPass(String keyPass) {
		this.keyPass = keyPass;
	}

	public String getCertificateFile() {
		return certificateFile;
	}

	public void setCertificateFile(String certificateFile) {
		this.certificateFile = certificateFile;
	}
}
