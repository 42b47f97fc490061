/*
 * Registers a request-header based LocaleResolver for servlet MVC applications, ahead of Spring's
 * own MVC auto-configuration. It is skipped when spring.i18n.enabled is set to anything other than
 * true, or when the application already defines a LocaleResolver bean.
 */
package com.github.selvarel.springboot.faster.i18n;

import jakarta.servlet.Servlet;

import java.util.Arrays;
import java.util.Locale;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@AutoConfiguration(before = WebMvcAutoConfiguration.class)
@ConditionalOnClass({ Servlet.class, DispatcherServlet.class, WebMvcConfigurer.class })
@ConditionalOnProperty(prefix = "spring.i18n", name = "enabled", havingValue = "true", matchIfMissing = true)
public class LocaleResolverAutoConfiguration
{
    @Bean
    @ConditionalOnMissingBean
    public LocaleResolver localeResolver()
    {
        // The resolver is given the header name "lang".
        RequestHeaderLocaleResolver localeResolver = new RequestHeaderLocaleResolver("lang");
        // Only Locale.CHINA and Locale.US are passed as supported locales, with Locale.CHINA set
        // as the default.
        localeResolver.setSupportedLocales(Arrays.asList(Locale.CHINA, Locale.US));
        localeResolver.setDefaultLocale(Locale.CHINA);
        return localeResolver;
    }
}
