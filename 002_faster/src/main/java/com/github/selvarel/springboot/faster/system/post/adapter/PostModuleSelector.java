/*
 * Brings in the post controller, service and gateway only when the management switch is on, and
 * writes a startup log entry once this bean finishes initialization.
 */
package com.github.selvarel.springboot.faster.system.post.adapter;

import com.github.selvarel.springboot.faster.system.post.application.PostServiceImpl;
import com.github.selvarel.springboot.faster.system.post.infrastructure.PostGatewayImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({ PostController.class, PostServiceImpl.class, PostGatewayImpl.class })
public class PostModuleSelector  implements InitializingBean {
    // Named after this class, so the startup entry can be filtered by the selector's name.
    private static final Logger logger = LoggerFactory.getLogger(PostModuleSelector.class);
    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Management Post");
    }
}
