/*
 * Bundles the log management feature. When app.module.management.enabled is true, it imports the
 * log configuration, controller, service and gateway. If the property is absent the module is
 * skipped. Once its properties are set, it logs a startup line naming the module.
 */
package com.github.selvarel.springboot.faster.system.log.adapter;

import com.github.selvarel.springboot.faster.system.log.application.LogServiceImpl;
import com.github.selvarel.springboot.faster.system.log.infrastructure.LogGatewayImpl;
import com.github.selvarel.springboot.faster.system.modular.SpringModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({LogConfig.class, LogController.class, LogServiceImpl.class, LogGatewayImpl.class})
@SpringModule
public class LogModule implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(LogModule.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Management Log");
    }
}
