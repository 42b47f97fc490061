/*
 * Switches the monitor feature on as a unit when OSHI's SystemInfo is on the classpath and
 * app.module.monitor.enabled is explicitly true. It then imports the controller, the Redis-backed
 * service and the scheduler, and logs the module start once its properties are set. With the
 * property missing nothing here is registered, and the imported controller still checks its own
 * conditions.
 */
package com.github.selvarel.springboot.faster.system.monitor.adapter;

import com.github.selvarel.springboot.faster.system.modular.SpringModule;
import com.github.selvarel.springboot.faster.system.monitor.application.MonitorServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

import oshi.SystemInfo;

@ConditionalOnClass({ SystemInfo.class })
@ConditionalOnProperty(prefix = "app.module.monitor", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({ MonitorController.class, MonitorServiceImpl.class, MonitorScheduler.class })
@SpringModule
public class MonitorModule implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(MonitorModule.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Monitor");
    }

}
