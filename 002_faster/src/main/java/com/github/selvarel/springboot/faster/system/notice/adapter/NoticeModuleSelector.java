/*
 * Registers the notice controller, service, gateway and listener as beans when notices are
 * switched on, then logs the module name after the selector is initialized.
 */
package com.github.selvarel.springboot.faster.system.notice.adapter;

import com.github.selvarel.springboot.faster.system.notice.application.NoticeServiceImpl;
import com.github.selvarel.springboot.faster.system.notice.infrastructure.NoticeGatewayImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

/**
 * Uses its own app.module.notice switch rather than the management one, so notices can be enabled
 * independently; a missing value leaves them off.
 */
@ConditionalOnProperty(prefix = "app.module.notice", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({ NoticeController.class, NoticeServiceImpl.class, NoticeGatewayImpl.class, NoticeListener.class })
public class NoticeModuleSelector implements InitializingBean {
    private static final Logger logger = LoggerFactory.getLogger(NoticeModuleSelector.class);
    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Notice");
    }
}
