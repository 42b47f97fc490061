/*
 * Registers the locale controller, service, SysLocaleSource, DictDomainService and gateway as
 * beans together when the management switch is on, then logs that the module started once this
 * selector's properties are set.
 */
package com.github.selvarel.springboot.faster.system.locale.adapter;

import com.github.selvarel.springboot.faster.system.locale.application.LocaleServiceImpl;
import com.github.selvarel.springboot.faster.system.locale.domain.DictDomainService;
import com.github.selvarel.springboot.faster.system.locale.domain.SysLocaleSource;
import com.github.selvarel.springboot.faster.system.locale.infrastructure.LocaleGatewayImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

/**
 * Applies only when app.module.management.enabled equals true; an absent property counts as off,
 * and the log, menu, post, role and user selectors read the same switch.
 */
@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({ LocaleController.class, LocaleServiceImpl.class, SysLocaleSource.class, DictDomainService.class, LocaleGatewayImpl.class })
public class LocaleModuleSelector implements InitializingBean {
    private static final Logger logger = LoggerFactory.getLogger(LocaleModuleSelector.class);
   @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Management Locale");
    }
}
