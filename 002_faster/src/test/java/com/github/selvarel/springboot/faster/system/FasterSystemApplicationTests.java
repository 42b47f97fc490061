package com.github.selvarel.springboot.faster.system;

import static org.assertj.core.api.Assertions.assertThat;

import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.system.modular.AppModuleProperties;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * The program's context starts through its main class against MariaDB and Redis, behind the
 * licence check (switched off in the shared test context, as every test and try does).
 */
class FasterSystemApplicationTests extends SysTestSupport {

    @Autowired
    ApplicationContext context;

    @Test
    void contextStartsWithModulesBound() {
        // The static holder must hold this very context, so code that reads it outside injection
        // sees the test's beans.
        assertThat(SpringContext.getApplicationContext()).isSameAs(context);
        // Fails when the module properties are not bound or management is switched off in the test
        // configuration.
        assertThat(context.getBean(AppModuleProperties.class).getManagement().getEnabled()).isTrue();
    }
}
