/*
 * Turns on XSS cleaning by importing XssRequestConfiguration, unless
 * spring.request.xss.filter.enabled is set to a value other than true, and only when an
 * XssRequestConfigurer bean exists.
 */
package com.github.selvarel.springboot.faster.request.xss;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@AutoConfiguration
@ConditionalOnProperty(prefix = "spring.request.xss.filter", name = "enabled", havingValue = "true", matchIfMissing = true)
@ConditionalOnBean(XssRequestConfigurer.class)
@Import(XssRequestConfiguration.class)
public class XssRequestAutoConfiguration {
}
