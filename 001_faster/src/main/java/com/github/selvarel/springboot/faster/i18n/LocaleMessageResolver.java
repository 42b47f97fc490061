/*
 * Hooks for loading messages per locale and for tracking whether a locale has changed. By default
 * load returns null, no change is reported, and updates are ignored.
 */
package com.github.selvarel.springboot.faster.i18n;

import com.github.selvarel.springboot.faster.function.Tuple2;

import java.util.Locale;
import java.util.Map;

public interface LocaleMessageResolver
{

    default Tuple2<Map<String, String>, Map<String, String>> load(Locale locale)
    {
        return null;
    }

    default boolean isLocaleChanged(Locale locale)
    {
        return false;
    }

    default void setLocaleChanged(Locale locale, boolean changed)
    {

    }

}
