/*
 * Switches on the role part of the management module. Only when app.module.management.enabled is
 * explicitly true does it import the role controller, service and gateway, and it logs a startup
 * line once its properties are set. RoleController still checks its own conditions, so the
 * controller can stay off while the service and gateway load.
 */
package com.github.selvarel.springboot.faster.system.role.adapter;

import com.github.selvarel.springboot.faster.system.modular.SpringModule;
import com.github.selvarel.springboot.faster.system.role.application.RoleServiceImpl;
import com.github.selvarel.springboot.faster.system.role.infrastructure.RoleGatewayImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({ RoleController.class, RoleServiceImpl.class, RoleGatewayImpl.class })
@SpringModule
public class RoleModule implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(RoleModule.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Management Role");
    }

}
