/*
 * Makes the OAuth2 authorization server an optional application module. It is active only when the
 * OAuth2Authorization class is on the classpath and app.module.oauth2 is set to "true". When
 * active, it imports OAuthSecurityConfig and logs one startup line.
 */
package com.github.selvarel.springboot.faster.system.oauth2.adapter;

import com.github.selvarel.springboot.faster.system.modular.SpringModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;
import org.springframework.security.oauth2.server.authorization.OAuth2Authorization;

/**
 * Both conditions must hold, and matchIfMissing = false keeps the module off when the property is
 * absent.
 */
@ConditionalOnClass({OAuth2Authorization.class})
@ConditionalOnProperty(prefix = "app.module", name = "oauth2", havingValue = "true", matchIfMissing = false)
@Import({ OAuthSecurityConfig.class })
@SpringModule
public class OAuth2Module implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(OAuth2Module.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "OAuth2 Server");
    }
}
