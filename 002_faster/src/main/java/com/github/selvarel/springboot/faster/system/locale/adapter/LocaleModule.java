/*
 * Groups the locale module's beans. When app.module.management.enabled is "true", it imports the
 * controller, service, domain classes and gateway, then logs the module name once its own
 * properties are set.
 */
package com.github.selvarel.springboot.faster.system.locale.adapter;

import com.github.selvarel.springboot.faster.system.locale.application.LocaleServiceImpl;
import com.github.selvarel.springboot.faster.system.locale.domain.DictDomainService;
import com.github.selvarel.springboot.faster.system.locale.domain.SysLocaleSource;
import com.github.selvarel.springboot.faster.system.locale.infrastructure.LocaleGatewayImpl;
import com.github.selvarel.springboot.faster.system.modular.SpringModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({ LocaleController.class, LocaleServiceImpl.class, SysLocaleSource.class,
        DictDomainService.class, LocaleGatewayImpl.class })
@SpringModule
public class LocaleModule implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(LocaleModule.class);

    // Runs once after injection, so the log line shows that this module's configuration bean was
    // created.
    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Management Locale");
    }
}
