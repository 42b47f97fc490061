/*
 * Activates the user module under the management switch, registering the user controller, service
 * and gateway plus DeptDomainService, and logs a startup message once initialized.
 */
package com.github.selvarel.springboot.faster.system.user.adapter;

import com.github.selvarel.springboot.faster.system.user.application.UserServiceImpl;
import com.github.selvarel.springboot.faster.system.user.domain.DeptDomainService;
import com.github.selvarel.springboot.faster.system.user.infrastructure.UserGatewayImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({ UserController.class, UserServiceImpl.class, DeptDomainService.class, UserGatewayImpl.class })
public class UserModuleSelector implements InitializingBean {
    private static final Logger logger = LoggerFactory.getLogger(UserModuleSelector.class);
   @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Management User");
    }
}
