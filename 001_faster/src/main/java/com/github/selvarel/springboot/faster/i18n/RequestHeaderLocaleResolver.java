/*
 * Resolves the request locale from a configurable header. It parses the first tag of the header
 * value and keeps the result if it is in supportedLocales or has a language-only match there;
 * otherwise it falls back to a default. resolveLocale and the context returned by
 * resolveLocaleContext apply the same parsing and matching. The context rereads the header on
 * every getLocale call and reports the default time zone. setLocaleContext does nothing, so the
 * locale always comes from the request.
 */
package com.github.selvarel.springboot.faster.i18n;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.TimeZoneAwareLocaleContext;
import org.springframework.lang.Nullable;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.i18n.AbstractLocaleContextResolver;

public class RequestHeaderLocaleResolver extends AbstractLocaleContextResolver {

    private final String headerName;

    /**
     * When empty, any parsed locale is accepted as is.
     */
    private final List<Locale> supportedLocales = new ArrayList<>(4);

    public RequestHeaderLocaleResolver(String headerName) {
        this.headerName = headerName;
    }

    @Override
    public Locale resolveLocale(HttpServletRequest request) {
        Locale locale = null;
        String localeValue = request.getHeader(headerName);
        if (!ObjectUtils.isEmpty(localeValue)) {
            // zh-CN,zh;q=0.9
            String[] arr = localeValue.trim().split(";")[0].split(",")[0].replace("-", "_").split("_");
            if (arr.length == 1) {
                locale = new Locale(arr[0]);
            } else if (arr.length == 2) {
                locale = new Locale(arr[0], arr[1]);
            }
        }

        if (locale != null) {
            List<Locale> supportedLocales = getSupportedLocales();
            // Accepts an exact supported match, or any locale when nothing is configured;
            // otherwise tries a language-only match.
            if (supportedLocales.isEmpty() || supportedLocales.contains(locale)) {
                return locale;
            } else {
                Locale supportedLocale = findSupportedLocale(locale, supportedLocales);
                if (supportedLocale != null) {
                    return supportedLocale;
                }
            }
        }
        // Reached when the header is missing, unparseable or has no supported match.
        return determineDefaultLocale(request);
    }

    @Override
    public void setLocaleContext(HttpServletRequest request, @Nullable HttpServletResponse response, @Nullable LocaleContext localeContext) {
    }

    @Override
    public LocaleContext resolveLocaleContext(final HttpServletRequest request) {
        // The header is read inside getLocale, so each call reflects the request at that time
        // rather than when the context was created.
        return new TimeZoneAwareLocaleContext() {
            @Override
            public Locale getLocale() {
                Locale locale = null;
                String localeValue = request.getHeader(headerName);
                if (!ObjectUtils.isEmpty(localeValue)) {
                    // zh-CN,zh;q=0.9
                    String[] arr = localeValue.trim().split(";")[0].split(",")[0].replace("-", "_").split("_");
                    if (arr.length == 1) {
                        locale = new Locale(arr[0]);
                    } else if (arr.length == 2) {
                        locale = new Locale(arr[0], arr[1]);
                    }
                }

                if (locale != null) {
                    List<Locale> supportedLocales = getSupportedLocales();
                    if (supportedLocales.isEmpty() || supportedLocales.contains(locale)) {
                        return locale;
                    } else {
                        Locale supportedLocale = findSupportedLocale(locale, supportedLocales);
                        if (supportedLocale != null) {
                            return supportedLocale;
                        }
                    }
                }
                return determineDefaultLocale(request);
            }

            @Override
            @Nullable
            public TimeZone getTimeZone() {
                // Taken from the parent resolver's default time zone, which may be null.
                return getDefaultTimeZone();
            }
        };
    }

    /**
     * The configured default wins; otherwise the servlet container's locale for the request is
     * used.
     */
    protected Locale determineDefaultLocale(HttpServletRequest request) {
        Locale defaultLocale = getDefaultLocale();
        if (defaultLocale == null) {
            defaultLocale = request.getLocale();
        }
        return defaultLocale;
    }

    @Nullable
    private Locale findSupportedLocale(HttpServletRequest request, List<Locale> supportedLocales) {
        Enumeration<Locale> requestLocales = request.getLocales();
        Locale languageMatch = null;
        while (requestLocales.hasMoreElements()) {
            Locale locale = requestLocales.nextElement();
            if (supportedLocales.contains(locale)) {
                if (languageMatch == null || languageMatch.getLanguage().equals(locale.getLanguage())) {
                    return locale;
                }
            } else if (languageMatch == null) {
                for (Locale candidate : supportedLocales) {
                    if (!StringUtils.hasLength(candidate.getCountry()) || !StringUtils.hasLength(locale.getCountry())) {
                        if (candidate.getLanguage().equals(locale.getLanguage())) {
                            languageMatch = candidate;
                            break;
                        }
                    }
                }
            }
        }
        return languageMatch;
    }

    @Nullable
    private Locale findSupportedLocale(Locale localeToMatch, List<Locale> supportedLocales) {
        Locale languageMatch = null;
        if (supportedLocales.contains(localeToMatch)) {
            if (languageMatch == null || languageMatch.getLanguage().equals(localeToMatch.getLanguage())) {
                return localeToMatch;
            }
        } else if (languageMatch == null) {
            for (Locale candidate : supportedLocales) {
                if (!StringUtils.hasLength(candidate.getCountry()) || !StringUtils.hasLength(localeToMatch.getCountry())) {

                    if (candidate.getLanguage().equals(localeToMatch.getLanguage())) {
                        languageMatch = candidate;
                        break;
                    }
                }
            }
        }
        return languageMatch;
    }

    public void setSupportedLocales(List<Locale> locales) {
        // Replaces the contents but keeps the same list object. getSupportedLocales returns that
        // live list, so changes made through it affect resolution.
        this.supportedLocales.clear();
        this.supportedLocales.addAll(locales);
    }

    public List<Locale> getSupportedLocales() {
        return supportedLocales;
    }

}
