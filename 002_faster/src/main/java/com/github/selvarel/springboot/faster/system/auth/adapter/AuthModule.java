/*
 * Switches on the management auth module. When Spring Security's SecurityFilterChain and MyBatis's
 * SqlSessionFactoryBean are both on the classpath and app.module.management.enabled is explicitly
 * true, the @Import list registers the auth controller, security configuration, domain services,
 * gateway and event listener as beans. Unlike the controller's own switch, a missing property
 * leaves this module off.
 */
package com.github.selvarel.springboot.faster.system.auth.adapter;

import com.github.selvarel.springboot.faster.system.auth.application.AuthServiceImpl;
import com.github.selvarel.springboot.faster.system.auth.application.security.IgnoredUrlsProperties;
import com.github.selvarel.springboot.faster.system.auth.domain.DeptDomainService;
import com.github.selvarel.springboot.faster.system.auth.domain.MenuDomainService;
import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;
import com.github.selvarel.springboot.faster.system.auth.domain.TokenContainer;
import com.github.selvarel.springboot.faster.system.auth.domain.UserDomainService;
import com.github.selvarel.springboot.faster.system.auth.infrastructure.AuthGatewayImpl;
import com.github.selvarel.springboot.faster.system.modular.SpringModule;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;
import org.springframework.security.web.SecurityFilterChain;

@ConditionalOnClass({SecurityFilterChain.class, SqlSessionFactoryBean.class})
@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({AuthController.class, SecurityConfig.class, IgnoredUrlsProperties.class,
AuthServiceImpl.class, DeptDomainService.class, MenuDomainService.class, SysUserDetail.class,
TokenContainer.class, UserDomainService.class, AuthGatewayImpl.class, SecurityEventListener.class
})
@SpringModule
public class AuthModule implements InitializingBean{
	private static final Logger logger = LoggerFactory.getLogger(AuthModule.class);
	
	// Runs after dependency injection, so the start-up message appears only when the conditions
	// above held and the module bean was actually created.
	@Override
	public void afterPropertiesSet() throws Exception {
		logger.info("已启动模块: {}", "Management Auth");
	}

}
