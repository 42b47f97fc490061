/*
 * Groups the department management beans, importing the controller, service, gateway and event
 * listener only when app.module.management.enabled is "true". It logs a startup line once the
 * selector bean is initialized.
 */
package com.github.selvarel.springboot.faster.system.dept.adapter;

import com.github.selvarel.springboot.faster.system.dept.application.DeptServiceImpl;
import com.github.selvarel.springboot.faster.system.dept.infrastructure.DeptGatewayImpl;
import com.github.selvarel.springboot.faster.system.modular.SpringModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

/**
 * 部门管理模块
 */
@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({
    // Uses the same property switch as the auth and dict modules, so one setting turns all three
    // on or off together; only this one also carries @SpringModule.
    DeptController.class,
    DeptServiceImpl.class,
    DeptGatewayImpl.class,
    DeptEventListener.class
})
@SpringModule
public class DeptModuleSelector implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(DeptModuleSelector.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Management Dept");
    }
}
