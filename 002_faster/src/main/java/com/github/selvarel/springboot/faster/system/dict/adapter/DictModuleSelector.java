/*
 * Imports the dictionary controller, service and gateway when app.module.management.enabled is
 * "true", then logs a startup message after the selector bean's properties are set.
 */
package com.github.selvarel.springboot.faster.system.dict.adapter;

import com.github.selvarel.springboot.faster.system.dict.application.DictServiceImpl;
import com.github.selvarel.springboot.faster.system.dict.infrastructure.DictGatewayImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

/**
 * 字典模块
 */
@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({
    // Unlike the auth module, there is no classpath condition here, so the property alone decides
    // whether these three beans are registered.
    DictController.class,
    DictServiceImpl.class,
    DictGatewayImpl.class
})
public class DictModuleSelector  implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(DictModuleSelector.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Management Dict");
    }
}
