/*
 * Turns on the management log feature by registering its config class, controller, service and
 * gateway together, and logs a startup line once the selector bean is initialized.
 */
package com.github.selvarel.springboot.faster.system.log.adapter;

import com.github.selvarel.springboot.faster.system.log.application.LogServiceImpl;
import com.github.selvarel.springboot.faster.system.log.infrastructure.LogGatewayImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

/**
 * Shares the management switch with the locale, menu, post, role and user modules, so all of them
 * are enabled or disabled together.
 */
@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({ LogConfig.class, LogController.class, LogServiceImpl.class, LogGatewayImpl.class })
public class LogModuleSelector  implements InitializingBean {
    private static final Logger logger = LoggerFactory.getLogger(LogModuleSelector.class);
   @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Management Log");
    }
}
