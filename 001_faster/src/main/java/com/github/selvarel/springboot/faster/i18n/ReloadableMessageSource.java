/*
 * Caches one message map per locale, loaded through a LocaleMessageResolver, and serves raw text,
 * compiled MessageFormat objects and reverse lookups from it. Every lookup goes through
 * getMessageSourceEntry. It returns a cached entry that is within getCacheMillis() and not flagged
 * as changed by the resolver. Otherwise it registers a placeholder, optionally locks it, rechecks
 * and calls refreshProperties. A refresh replaces the locale's entry and drops that locale's
 * compiled formats from cachedMessageFormats, so the two caches do not disagree. Each lookup reads
 * the valid map first and falls back to the invalid one.
 */
package com.github.selvarel.springboot.faster.i18n;

import com.github.selvarel.springboot.faster.function.Tuple2;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.ObjectUtils;

public class ReloadableMessageSource extends AbstractObjectMessageSource implements ObjectMessageSource {

    private static final Logger logger = LoggerFactory.getLogger(ReloadableMessageSource.class);

    /**
     * One entry per locale. A refresh replaces the whole entry rather than changing it in place.
     */
    private final Map<Locale, MessageSourceEntry> cachedMessages = new ConcurrentHashMap<>();

    /**
     * Keyed by message code, then by locale. A locale's formats are removed across all codes
     * whenever that locale reloads.
     */
    private final Map<String, Map<Locale, MessageFormat>> cachedMessageFormats = new ConcurrentHashMap<>();

    private final LocaleMessageResolver localeMessageResolver;

    /**
     * Message code whose text is returned as the default message when useCodeAsDefaultMessage is
     * off.
     */
    private String absentMessageCode;

    /**
     * When true, concurrent refreshes of a locale are serialized on that locale's entry lock.
     */
    private boolean refreshLock = true;

    public ReloadableMessageSource(LocaleMessageResolver localeMessageResolver) {
        this.localeMessageResolver = localeMessageResolver;
    }

    /**
     * Returns the uncompiled text, or null when the code is null or present in neither map.
     */
    protected String resolveCodeWithoutArguments(String code, Locale locale) {
        if (code == null) {
            return null;
        }
        MessageSourceEntry sourceEntry = getMessageSourceEntry(locale);
        if (sourceEntry != null) {
            return sourceEntry.getPropertyValue(code);
        }
        return null;
    }

    /**
     * The MessageFormat comes from getMessageFormat, so it is compiled once per code and locale
     * until that locale reloads.
     */
    protected MessageFormat resolveCode(String code, Locale locale) {
        if (code == null) {
            return null;
        }
        MessageSourceEntry sourceEntry = getMessageSourceEntry(locale);
        if (sourceEntry != null) {
            MessageFormat messageFormat = getMessageFormat(sourceEntry, code, locale);
            if (messageFormat != null) {
                return messageFormat;
            }
        }
        return null;
    }

    @Override
    protected String getDefaultMessage(String code) {
        // Returning the code itself takes precedence over absentMessageCode. The absent message is
        // looked up in the current thread's locale from LocaleContextHolder, because this method
        // receives no locale.
        if (isUseCodeAsDefaultMessage()) {
            return code;
        } else if (absentMessageCode != null) {
            return resolveCodeWithoutArguments(absentMessageCode, LocaleContextHolder.getLocale());
        }
        return null;
    }

    @Override
    public String resolveMessageToCode(String message, Locale locale, String keyPrefix) {
        if (message == null) {
            return null;
        }
        MessageSourceEntry sourceEntry = getMessageSourceEntry(locale);
        if (sourceEntry != null) {
            for (Map.Entry<String, String> entry : sourceEntry.getValidProperties().entrySet()) {
                if (message.equals(entry.getValue())) {
                    String key = entry.getKey();
                    if (ObjectUtils.isEmpty(keyPrefix)) {
                        return ObjectMessageSourceHelper.decryptKey(key);
                    } else {
                        String prefix = ObjectMessageSourceHelper.encryptKey(keyPrefix);
                        // Example: if the prefix encodes to a 4-character string P, key "P.name"
                        // passes and substring(5) leaves "name", which is then passed to
                        // decryptKey.
                        if (key.startsWith(prefix + ".")) {
                            return ObjectMessageSourceHelper.decryptKey(key.substring(prefix.length() + 1));
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据语言获取所有的i18n信息
     * 
     */
    protected MessageSourceEntry getMessageSourceEntry(Locale locale) {
        MessageSourceEntry sourceEntry = cachedMessages.get(locale);
        // -1 stands for "no stamped entry seen", so any loaded entry beats it in the recheck under
        // the lock.
        long originalTimestamp = -1;
        boolean shouldRefreshNow = false;
        if (sourceEntry != null) {
            originalTimestamp = sourceEntry.getRefreshTimeStamp();
            // An entry counts as fresh only once it has been stamped (not -1), and then when
            // caching is disabled (cacheMillis below 1), or when it was stamped within cacheMillis. Example:
            // cacheMillis 60000, stamp at 1000000, now 1050000 gives 1000000 > 990000, so it is
            // still fresh.
            if (originalTimestamp != -1 && (getCacheMillis() < 1 || originalTimestamp > (System.currentTimeMillis() - getCacheMillis()))) {
                // Even within the cache period, the resolver can force a reload by flagging the
                // locale as changed.
                shouldRefreshNow = shouldRefreshWithinValidity(locale, sourceEntry);
                if (!shouldRefreshNow) {
                    return sourceEntry;
                }
            }
        } else {
            // The placeholder has a -1 stamp and empty maps; it serves mainly as the shared lock
            // holder for the first load.
            sourceEntry = new MessageSourceEntry();
        }

        // putIfAbsent makes concurrent first callers for a locale share one placeholder, and so
        // one lock.
        MessageSourceEntry existingHolder = cachedMessages.putIfAbsent(locale, sourceEntry);
        if (existingHolder != null) {
            sourceEntry = existingHolder;
        }

        // Read once, so the lock and unlock below follow the same decision even if setRefreshLock
        // is called in between.
        boolean isRefreshLock = isRefreshLock();
        if (isRefreshLock) {
            sourceEntry.refreshLock.lock();
        }
        try {
            // A thread that waited on the lock finds the entry stored by the thread that refreshed
            // first, with a newer stamp, and returns it instead of loading again.
            MessageSourceEntry existing = cachedMessages.get(locale);
            if (existing != null && existing.getRefreshTimeStamp() > originalTimestamp) {
                return existing;
            }
            MessageSourceEntry newEntry = refreshProperties(locale, sourceEntry);

            // Clears the changed flag so shouldRefreshWithinValidity reports false until the
            // resolver flags the locale again.
            setLocaleUnchanged(locale);
            return newEntry;
        } finally {
            if (isRefreshLock) {
                sourceEntry.refreshLock.unlock();
            }
        }
    }

    protected boolean shouldRefreshWithinValidity(Locale locale, MessageSourceEntry currentSource) {
        return localeMessageResolver.isLocaleChanged(locale);
    }

    protected void setLocaleUnchanged(Locale locale) {
        localeMessageResolver.setLocaleChanged(locale, false);
    }

    public String getAbsentMessageCode() {
        return absentMessageCode;
    }

    public void setAbsentMessageCode(String absentMessageCode) {
        this.absentMessageCode = absentMessageCode;
    }

    public boolean isRefreshLock() {
        return refreshLock;
    }

    public void setRefreshLock(boolean refreshLock) {
        this.refreshLock = refreshLock;
    }

    protected MessageFormat getMessageFormat(MessageSourceEntry sourceEntry, String code, Locale locale) throws MissingResourceException {
        // Cached MessageFormat instance?
        Map<Locale, MessageFormat> localeMap = cachedMessageFormats.get(code);
        if (localeMap != null) {
            MessageFormat result = localeMap.get(locale);
            if (result != null) {
                return result;
            }
        }
        String msg = sourceEntry.getPropertyValue(code);
        if (msg != null) {
            if (localeMap == null) {
                // computeIfAbsent gives concurrent callers for the same code one shared inner map.
                localeMap = cachedMessageFormats.computeIfAbsent(code, c -> new ConcurrentHashMap<>());
            }
            MessageFormat result = createMessageFormat(msg, locale);
            localeMap.put(locale, result);
            return result;
        }

        return null;
    }

    protected MessageSourceEntry refreshProperties(Locale locale, MessageSourceEntry sourceEntry) {
        Tuple2<Map<String, String>, Map<String, String>> map = localeMessageResolver.load(locale);
        // A null load leaves the passed entry in place, including a placeholder with timestamp -1,
        // which is then loaded again on the next call.
        if (map != null) {
            logger.debug("刷新i18n: {}", locale);
            // The first map becomes the valid properties and the second the invalid ones. Stamping
            // with the current time makes the entry fresh for the next cacheMillis.
            sourceEntry = new MessageSourceEntry(map.getFirst(), map.getSecond(), System.currentTimeMillis());
            cachedMessages.put(locale, sourceEntry);
            // Drops this locale's compiled formats for every code, so old text is not reused after
            // a reload.
            cachedMessageFormats.values().forEach(formats -> formats.remove(locale));
        }

        return sourceEntry;
    }

    /**
     * Snapshot of one locale's messages. Its lock guards refreshes of that locale.
     */
    protected class MessageSourceEntry {

        private final Map<String, String> validProperties;

        private final Map<String, String> invalidProperties;

        private long refreshTimeStamp;

        private final ReentrantLock refreshLock = new ReentrantLock();

        public MessageSourceEntry() {
            this(null, null, -1);
        }

        public MessageSourceEntry(Map<String, String> validProperties, Map<String, String> invalidProperties, long refreshTimeStamp) {
            // Null maps become empty ones, so lookups need no null checks.
            this.validProperties = validProperties == null ? new HashMap<>() : validProperties;
            this.invalidProperties = invalidProperties == null ? new HashMap<>() : invalidProperties;
            this.refreshTimeStamp = refreshTimeStamp;
        }

        public long getRefreshTimeStamp() {
            return refreshTimeStamp;
        }

        public void setRefreshTimeStamp(long refreshTimeStamp) {
            this.refreshTimeStamp = refreshTimeStamp;
        }

        /**
         * A key found in the valid map shadows the same key in the invalid map.
         */
        public String getPropertyValue(String key) {
            String value = validProperties.get(key);
            if (value != null) {
                return value;
            }
            return invalidProperties.get(key);
        }

        public Map<String, String> getValidProperties() {
            return validProperties;
        }

        public Map<String, String> getInvalidProperties() {
            return invalidProperties;
        }
    }

}
