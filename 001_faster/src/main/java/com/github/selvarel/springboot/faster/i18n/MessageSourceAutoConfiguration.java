/*
 * Wires up the reloadable message source: a default LocaleEventMessageResolver, a
 * ReloadableMessageSource configured from LocaleProperties and linked to an existing MessageSource
 * as its parent, and a MessageSourceAccessor over it. Each bean steps aside if the application
 * defines its own. Everything here is disabled when spring.i18n.enabled is present and not "true".
 */
package com.github.selvarel.springboot.faster.i18n;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.support.MessageSourceAccessor;

@AutoConfiguration
@ConditionalOnProperty(prefix = "spring.i18n", name = "enabled", havingValue = "true", matchIfMissing = true)
@EnableConfigurationProperties(LocaleProperties.class)
public class MessageSourceAutoConfiguration
{

    @Bean
    @ConditionalOnMissingBean
    public LocaleMessageResolver localeMessageResolver()
    {
        // The default resolver tracks locale changes through events, so reloads are driven by
        // those events.
        return new LocaleEventMessageResolver();
    }

    @Bean
    @ConditionalOnMissingBean({ ReloadableMessageSource.class })
    public ReloadableMessageSource reloadableMessageSource(LocaleProperties localeProperties, ObjectProvider<MessageSource> existMessageSource, LocaleMessageResolver localeMessageResolver)
    {
        ReloadableMessageSource reloadableMessageSource = new ReloadableMessageSource(localeMessageResolver);
        // getIfUnique gives null when there is no MessageSource bean or more than one, so a parent
        // is set only when exactly one can be chosen.
        reloadableMessageSource.setParentMessageSource(existMessageSource.getIfUnique());
        if (localeProperties.getCacheDuration() != null)
        {
            // For example, a cacheDuration of 10 minutes becomes 600000 milliseconds.
            reloadableMessageSource.setCacheMillis(localeProperties.getCacheDuration().toMillis());
        }
        reloadableMessageSource.setUseCodeAsDefaultMessage(localeProperties.isUseCodeAsDefaultMessage());
        // May be null, since LocaleProperties gives this setting no default.
        reloadableMessageSource.setAbsentMessageCode(localeProperties.getAbsentMessageCode());
        reloadableMessageSource.setRefreshLock(localeProperties.isRefreshLock());
        return reloadableMessageSource;
    }

    @Bean
    @ConditionalOnMissingBean(MessageSourceAccessor.class)
    public MessageSourceAccessor messageSourceAccessor(ReloadableMessageSource messageSource)
    {
        // Built on the ReloadableMessageSource bean itself rather than on any other MessageSource
        // in the context.
        MessageSourceAccessor messageSourceAccessor = new MessageSourceAccessor(messageSource);
        return messageSourceAccessor;
    }

}
