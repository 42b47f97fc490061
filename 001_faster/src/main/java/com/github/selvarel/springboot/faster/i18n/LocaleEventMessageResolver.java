/*
 * Tracks whether messages for each locale need reloading: locale-change events set a flag, and
 * isLocaleChanged reads the flag and resets it.
 */
package com.github.selvarel.springboot.faster.i18n;

import com.github.selvarel.springboot.faster.i18n.event.LocaleChangedEventListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocaleEventMessageResolver extends LocaleChangedEventListener implements LocaleMessageResolver
{
    private Map<Locale, AtomicBoolean> atomicBoolean = new HashMap<>();
    private boolean refreshAll = false;

    @Override
    public boolean isLocaleChanged(Locale locale)
    {
        // The first query for a locale registers a false flag and reports the refreshAll setting
        // instead.
        if (atomicBoolean.putIfAbsent(locale, new AtomicBoolean(false)) == null)
        {
            return refreshAll;
        }
        else
        {
            // getAndSet reports a change only once; later calls return false until the flag is set
            // again.
            return atomicBoolean.get(locale).getAndSet(false);
        }
    }

    @Override
    public void setLocaleChanged(Locale locale, boolean changed)
    {
        // A null locale stands for every locale: it sets refreshAll for locales not seen yet and
        // updates every tracked flag.
        if (locale == null)
        {
            this.refreshAll = changed;
            atomicBoolean.values().forEach(v -> v.set(changed));
        }
        else
        {
            atomicBoolean.put(locale, new AtomicBoolean(changed));
        }
    }

    @Override
    public void onLocaleChanged(Locale locale)
    {
        setLocaleChanged(locale, true);
    }

}
