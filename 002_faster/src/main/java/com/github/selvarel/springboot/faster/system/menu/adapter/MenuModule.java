/*
 * Registers the menu controller, service and gateway as one module, but only when
 * app.module.management.enabled is set to true; when the property is absent the @Import is
 * skipped. Spring calls afterPropertiesSet once the bean is built, and that method only logs that
 * the module started.
 */
package com.github.selvarel.springboot.faster.system.menu.adapter;

import com.github.selvarel.springboot.faster.system.menu.application.MenuServiceImpl;
import com.github.selvarel.springboot.faster.system.menu.infrastructure.MenuGatewayImpl;
import com.github.selvarel.springboot.faster.system.modular.SpringModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({ MenuController.class, MenuServiceImpl.class, MenuGatewayImpl.class })
@SpringModule
public class MenuModule implements InitializingBean
{
    private static final Logger logger = LoggerFactory.getLogger(MenuModule.class);

    @Override
    public void afterPropertiesSet() throws Exception
    {
        logger.info("已启动模块: {}", "Management Menu");
    }
}
