/*
 * Runs license verification during Spring Boot startup, as soon as the environment is prepared and
 * before the context is created. It reads the public key file, alias, key store password and
 * certificate file from spring.license properties, then hands them to a LicenseManager together
 * with a PersistentService and a HostInfoValidator. Any missing setting or failed verification
 * ends the process through printError; a successful check adds a custom property source to the
 * environment.
 */
package com.github.selvarel.springboot.faster.license;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ConfigurableBootstrapContext;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringApplicationRunListener;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.util.StringUtils;

public class ApplicationStartedLicenseInitializer implements SpringApplicationRunListener, Ordered {
	
	private static final Logger logger = LoggerFactory.getLogger(ApplicationStartedLicenseInitializer.class);

	private final SpringApplication application;

	private final String[] args;

	public ApplicationStartedLicenseInitializer(SpringApplication sa, String[] args) {
		application = sa;
		this.args = args;
	}

	@Override
	public int getOrder() {
		// Position among run listeners; lower values run earlier.
		return 1;
	}

	@Override
	public void environmentPrepared(ConfigurableBootstrapContext bootstrapContext, ConfigurableEnvironment environment) {
		// Setting spring.license.startup=false skips every check below; the value is true when the
		// property is absent.
		boolean isAutoStartup = environment.getProperty("spring.license.startup",boolean.class,true);
		if (!isAutoStartup) {
			logger.debug("忽略证书校验");
			return;
		}
		// 密钥库（keyStore）文件存储路径
		LicenseProperties licenseProperties = new LicenseProperties();
		// Each setting is written only when the property has text, so whatever LicenseProperties
		// starts with is kept when the property is blank or absent.
		String publicKeyFile = environment.getProperty("spring.license.public-key-file",String.class,null);
		if(StringUtils.hasText(publicKeyFile)){
			licenseProperties.setPublicKeyFile(publicKeyFile);
		}
        if(!StringUtils.hasText(licenseProperties.getPublicKeyFile())){
			logger.debug("缺少配置spring.license.public-key-file");
			// printError exits the JVM, so the following steps run only when this setting is
			// present.
			printError();
        }
		// 获取公钥别名
        String publicAlias = environment.getProperty("spring.license.public-alias",String.class,null);
		if(StringUtils.hasText(publicAlias)){
			licenseProperties.setPublicAlias(publicAlias);
		}
        if(!StringUtils.hasText(licenseProperties.getPublicAlias())){
			logger.debug("缺少配置spring.license.public-alias");
			printError();
        }
		// 获取密钥库密码
        String storePass = environment.getProperty("spring.license.store-pass",String.class,null);
		if(StringUtils.hasText(storePass)){
			licenseProperties.setStorePass(storePass);
		}
        if(!StringUtils.hasText(licenseProperties.getStorePass())){
			logger.debug("缺少配置spring.license.store-pass");
			printError();
        }
		// 证书文件路径
        String certificateFile = environment.getProperty("spring.license.certificate-file",String.class,null);
		if(StringUtils.hasText(certificateFile)){
			licenseProperties.setCertificateFile(certificateFile);
		}
        if(!StringUtils.hasText(licenseProperties.getCertificateFile())){
			logger.debug("缺少配置spring.license.certificate-file");
			printError();
        }
		logger.debug("开始验证: {}", licenseProperties.getCertificateFile());
		LicenseManager licenseManager = new LicenseManager(licenseProperties);
		licenseManager.setPersistentService(new PersistentService());
		licenseManager.addLicenseValidator(new HostInfoValidator());
		// The boolean result alone decides between ending the process and continuing startup.
		boolean result = licenseManager.verify();
		logger.debug("结束验证: {}", result);
		if(!result){
			printError();
		}else{
			Properties properties = new Properties();
			properties.put("key1", "value1");
			properties.put("key2", true);

			// 创建一个 PropertySource 对象
			PropertiesPropertySource propertySource = new PropertiesPropertySource("customConfig", properties);

			// 添加到 Environment 中
			MutablePropertySources propertySources = environment.getPropertySources();
			// addFirst gives these entries precedence over every other property source when the
			// same key is looked up.
			propertySources.addFirst(propertySource);
		}
	}

	/**
	 * Prints the unlicensed notice and calls System.exit(0), so the process ends with a success
	 * status code even though startup is refused.
	 */
	private void printError(){
		System.out.println("软件未授权！");
		System.exit(0);
	}
}
