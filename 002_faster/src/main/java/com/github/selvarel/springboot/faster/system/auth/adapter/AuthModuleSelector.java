/*
 * Registers the management auth beans as one unit. The class-level conditions decide whether the
 * module loads at all, and the @Import list brings in the controller, security configuration,
 * ignored-URL properties, auth service, domain services and gateway together. afterPropertiesSet
 * logs a startup line once this bean is initialized.
 */
package com.github.selvarel.springboot.faster.system.auth.adapter;

import com.github.selvarel.springboot.faster.system.auth.application.AuthServiceImpl;
import com.github.selvarel.springboot.faster.system.auth.application.security.IgnoredUrlsProperties;
import com.github.selvarel.springboot.faster.system.auth.domain.DeptDomainService;
import com.github.selvarel.springboot.faster.system.auth.domain.MenuDomainService;
import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;
import com.github.selvarel.springboot.faster.system.auth.domain.TokenContainer;
import com.github.selvarel.springboot.faster.system.auth.domain.UserDomainService;
import com.github.selvarel.springboot.faster.system.auth.infrastructure.AuthGatewayImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;
import org.springframework.security.web.SecurityFilterChain;

/**
 * 权限模块
 */
@ConditionalOnClass(SecurityFilterChain.class)
@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({
    // These are registered only if Spring Security's SecurityFilterChain is on the classpath and
    // app.module.management.enabled is exactly "true". A missing property leaves the whole list
    // unregistered.
    AuthController.class,
    SecurityConfig.class,
    IgnoredUrlsProperties.class,
    AuthServiceImpl.class,
    DeptDomainService.class,
    MenuDomainService.class,
    SysUserDetail.class,
    TokenContainer.class,
    UserDomainService.class,
    AuthGatewayImpl.class
})
public class AuthModuleSelector implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(AuthModuleSelector.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after Spring has set this bean's properties, so the message appears only when both
        // conditions above matched.
        logger.info("已启动模块: {}", "Management Auth");
    }
}
