/*
 * Turns on post management only when app.module.management.enabled is "true"; it stays off when
 * the property is missing. When on, it imports the controller, service, gateway and event listener
 * as beans. The controller, service and listener still apply their own class conditions, and the
 * controller also checks its own property.
 */
package com.github.selvarel.springboot.faster.system.post.adapter;

import com.github.selvarel.springboot.faster.system.modular.SpringModule;
import com.github.selvarel.springboot.faster.system.post.application.PostServiceImpl;
import com.github.selvarel.springboot.faster.system.post.infrastructure.PostGatewayImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({ PostController.class,
        PostServiceImpl.class,
        PostGatewayImpl.class,
        PostEventListener.class })
@SpringModule
public class PostModule implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(PostModule.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Management Post");
    }
}
