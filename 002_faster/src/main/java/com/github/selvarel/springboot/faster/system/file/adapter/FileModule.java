/*
 * Turns on the file module only when app.module.file.enabled is "true", which is off when the
 * property is missing. It imports the controller, service and gateway beans, and logs one line
 * once it has been initialised.
 */
package com.github.selvarel.springboot.faster.system.file.adapter;

import com.github.selvarel.springboot.faster.system.file.application.FileServiceImpl;
import com.github.selvarel.springboot.faster.system.file.infrastructure.FileGatewayImpl;
import com.github.selvarel.springboot.faster.system.modular.SpringModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

/**
 * The imported FileController still checks its own app.module.file.controller condition, so the
 * module can run without the HTTP endpoints.
 */
@ConditionalOnProperty(
    prefix = "app.module.file",
    name = "enabled",
    havingValue = "true",
    matchIfMissing = false
)
@Import(value = { FileController.class, FileServiceImpl.class, FileGatewayImpl.class })
@SpringModule
public class FileModule implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(FileModule.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "File");
    }
}
