/*
 * Bundles the user-management beans into one module: the controller, the service, the department
 * domain service, the gateway and the event listener. The module is imported only when
 * app.module.management.enabled is exactly true, so a missing property leaves all of them out.
 * Once its properties are set, the module logs that it has started.
 */
package com.github.selvarel.springboot.faster.system.user.adapter;

import com.github.selvarel.springboot.faster.system.modular.SpringModule;
import com.github.selvarel.springboot.faster.system.user.application.UserServiceImpl;
import com.github.selvarel.springboot.faster.system.user.domain.DeptDomainService;
import com.github.selvarel.springboot.faster.system.user.infrastructure.UserGatewayImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({
	UserController.class,
	UserServiceImpl.class,
	DeptDomainService.class,
	UserGatewayImpl.class,
	UserEventListener.class
})
@SpringModule
public class UserModule implements InitializingBean {
	private static final Logger logger = LoggerFactory.getLogger(UserModule.class);
	
	@Override
	public void afterPropertiesSet() throws Exception {
		logger.info("已启动模块: {}", "Management User");
	}
}
