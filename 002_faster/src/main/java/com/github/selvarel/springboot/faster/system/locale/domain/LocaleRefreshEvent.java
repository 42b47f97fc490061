/*
 * Carries the locale text as its source, using "" for blank or null text, because ApplicationEvent
 * rejects a null source.
 */
package com.github.selvarel.springboot.faster.system.locale.domain;

import org.springframework.context.ApplicationEvent;
import org.springframework.util.StringUtils;

public class LocaleRefreshEvent extends ApplicationEvent {

    public LocaleRefreshEvent() {
        super("");
    }

    public LocaleRefreshEvent(String locale) {
        super(StringUtils.hasText(locale) ? locale : "");
    }
}
