/*
 * Access checks keyed on the current user's tokenBusinessKey, where a null key marks an ordinary
 * login. Such users pass both methods. A user with a key passes permitApi only if the key is among
 * the given businessKeys, and never passes denyApi. With no current user, or with no keys passed
 * to permitApi, the result is false. For example, permitApi("a", "b") is true for key "b" or a
 * null key, and false for key "c".
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义的api校验方法
 */
public class PermissionChecker {

	private static final Logger logger = LoggerFactory.getLogger(PermissionChecker.class);

	/**
	 * 允许指定api通过，目前支持按照api的businessKey来判断权限
	 */
	public boolean permitApi(String... businessKeys) {
		if (businessKeys == null || businessKeys.length == 0) {
            logger.warn("请指定@ss.permitApi()中的方法参数");
			return false;
		}
		
		SysUserDetail userDetail = AuthenticationUtil.currentUser();
		if (userDetail == null) {
			return false;
		}
		
		//如果不是token登录则不需要判断了
		return userDetail.getTokenBusinessKey() == null || Arrays.asList(businessKeys).contains(userDetail.getTokenBusinessKey());
	}

	/**
	 * 只能正常登陆访问，不能免密登陆
	 */
	public boolean denyApi() {
		SysUserDetail userDetail = AuthenticationUtil.currentUser();
		if (userDetail == null) {
			return false;
		}
		
		//如果不是token登录则不需要判断了
		return userDetail.getTokenBusinessKey() == null;
	}
}
