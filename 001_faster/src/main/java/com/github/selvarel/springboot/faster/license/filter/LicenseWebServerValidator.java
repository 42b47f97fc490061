/*
 * Offers an extension point for per-request business checks in the reactive filter. The default
 * accepts everything, and a false result makes LicenseValidationWebServerFilterSupport end the
 * exchange without calling the chain.
 */
package com.github.selvarel.springboot.faster.license.filter;

import com.github.selvarel.springboot.faster.license.LicenseDetail;
import com.github.selvarel.springboot.faster.license.LicenseException;

import org.springframework.web.server.ServerWebExchange;

/**
 * 已授权访问
 * 可以在这里进行业务校验
 * 比如查询左右用户一共有多少子用户还能不能创建等校验规则
 * 
 */
public interface LicenseWebServerValidator {
	/**
	 * 返回false则调用终止
	 * @throws LicenseException 如果失败，则请使用LicenseException抛出
	 */
	default boolean validate(ServerWebExchange exchange, LicenseDetail detail) throws LicenseException {
		return true;
	}
}
