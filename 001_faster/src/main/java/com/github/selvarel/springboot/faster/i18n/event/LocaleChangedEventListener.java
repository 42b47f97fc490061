/*
 * Base class for Spring listeners of LocaleChangedEvent. Each event's locale is logged at info
 * level and then passed to the subclass's onLocaleChanged, which may receive null.
 */
package com.github.selvarel.springboot.faster.i18n.event;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;

public abstract class LocaleChangedEventListener implements ApplicationListener<LocaleChangedEvent> {
    private static final Logger logger = LoggerFactory.getLogger(LocaleChangedEventListener.class);

    @Override
    public void onApplicationEvent(LocaleChangedEvent event) {
        Locale locale = event.getLocale();
        logger.info("locale changed: {}", locale);
        onLocaleChanged(locale);
    }

    /**
     * 当前locale已改变。
     * 
     */
    public abstract void onLocaleChanged(Locale locale);

}
