/*
 * Registers the notice feature as a module: when app.module.notice.enabled is true, its @Import
 * turns the controller, SSE endpoint, service, gateway, Redis listener, event listener and file
 * config into beans. When the property is false or missing, none of them load, even the SSE parts
 * that also check app.module.notice.sse.
 */
package com.github.selvarel.springboot.faster.system.notice.adapter;

import com.github.selvarel.springboot.faster.system.modular.SpringModule;
import com.github.selvarel.springboot.faster.system.notice.application.NoticeServiceImpl;
import com.github.selvarel.springboot.faster.system.notice.infrastructure.NoticeGatewayImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.notice", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({
    NoticeController.class,
    NoticeSSE.class,
    NoticeServiceImpl.class,
    NoticeGatewayImpl.class,
    NoticeListener.class,
    NoticeEventListener.class,
    NoticeFileConfig.class
})
@SpringModule
public class NoticeModule implements InitializingBean{
	
	private static final Logger logger = LoggerFactory.getLogger(NoticeModule.class);

	@Override
	public void afterPropertiesSet() throws Exception {
		// Logged once after injection, as a startup marker showing the module was loaded.
		logger.info("已启动模块: {}", "Notice");
	}

}
