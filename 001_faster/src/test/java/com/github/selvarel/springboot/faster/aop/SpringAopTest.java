/*
 * Checks the @SpringAop advice end to end in a small application context. The configuration
 * registers one executor under the key "audit" through an AopRegisterConfigurer, then calls a
 * method marked with that key, a method marked with a key nobody registered, and an unmarked
 * method. A second context, with the module switched off by property, must return plain results
 * and hold no advisor bean.
 */
package com.github.selvarel.springboot.faster.aop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * A method marked @SpringAop with a registered key runs through that key's executor; other methods and
 * unregistered keys run plainly, and app.module.aop.enabled=false switches the advisors off.
 */
class SpringAopTest {

    @Configuration
    @EnableSpringAop
    static class Config {
        /**
         * Being static, this bean method can be called without first creating the Config instance.
         */
        @Bean
        static AopRegisterConfigurer aopRegisterConfigurer(ObjectProvider<AopExecutor> executor) {
            // The ObjectProvider is registered rather than the executor, so the executor bean is
            // looked up only when needed.
            return context -> context.register("audit", executor);
        }

        @Bean
        AopExecutor auditExecutor() {
            // proceed runs the real method, so greet("ann") gives "greet(" + "ann" + ")=" + "hi
            // ann", that is "greet(ann)=hi ann".
            return context -> context.getMethod().getName() + "(" + context.getArguments()[0] + ")=" + context.proceed();
        }

        @Bean
        Greeter greeter() {
            return new Greeter();
        }
    }

    static class Greeter {
        @SpringAop("audit")
        public String greet(String name) {
            return "hi " + name;
        }

        /**
         * No executor is registered for this key; the test expects the method's own result.
         */
        @SpringAop("unregistered")
        public String other(String name) {
            return "other " + name;
        }

        public String plain(String name) {
            return "plain " + name;
        }
    }

    @Test
    void annotatedMethodRunsThroughItsExecutor() {
        new ApplicationContextRunner().withUserConfiguration(Config.class).run(context -> {
            Greeter greeter = context.getBean(Greeter.class);
            assertEquals("greet(ann)=hi ann", greeter.greet("ann"));
            assertEquals("other ann", greeter.other("ann"));
            assertEquals("plain ann", greeter.plain("ann"));
        });
        new ApplicationContextRunner().withUserConfiguration(Config.class).withPropertyValues("app.module.aop.enabled=false")
                .run(context -> {
                    assertEquals("hi ann", context.getBean(Greeter.class).greet("ann"));
                    // The test expects the advisor bean to be named by the key followed by
                    // "AopAdvisor".
                    assertFalse(context.containsBean("auditAopAdvisor"));
                });
    }
}
