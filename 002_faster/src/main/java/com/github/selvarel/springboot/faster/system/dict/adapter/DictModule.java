/*
 * Switches the dictionary module on. When app.module.management.enabled is explicitly true, it
 * imports the controller, service, gateway and event listener as beans and logs a line once its
 * properties are set. If the property is absent or false, none of these classes is registered
 * through here.
 */
package com.github.selvarel.springboot.faster.system.dict.adapter;

import com.github.selvarel.springboot.faster.system.dict.application.DictServiceImpl;
import com.github.selvarel.springboot.faster.system.dict.infrastructure.DictGatewayImpl;
import com.github.selvarel.springboot.faster.system.modular.SpringModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({DictController.class, DictServiceImpl.class, DictGatewayImpl.class, DictEventListener.class})
@SpringModule
public class DictModule implements InitializingBean {
    
    private static final Logger logger = LoggerFactory.getLogger(DictModule.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Management Dict");
    }
    
}
