/*
 * Spring application event that announces a new Locale; the locale it carries may be null.
 */
package com.github.selvarel.springboot.faster.i18n.event;

import java.util.Locale;

import org.springframework.context.ApplicationEvent;

public class LocaleChangedEvent extends ApplicationEvent {
    private Locale locale;

    public LocaleChangedEvent(Locale locale) {
        // An event source must not be null, so a null locale uses the string "null" as source,
        // while getLocale still returns null.
        super(locale == null ? "null" : locale);
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

}
