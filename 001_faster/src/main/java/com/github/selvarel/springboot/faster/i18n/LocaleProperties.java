/*
 * Settings bound from the spring.i18n prefix, which MessageSourceAutoConfiguration copies onto the
 * ReloadableMessageSource it builds.
 */
package com.github.selvarel.springboot.faster.i18n;

import java.time.Duration;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "spring.i18n")
public class LocaleProperties
{
    /**
     * When null, the message source's cache setting is left alone; otherwise it is passed on in
     * milliseconds.
     */
    private Duration cacheDuration;
    /**
     * Defaults to true, so a code with no message comes back as the code itself.
     */
    private boolean useCodeAsDefaultMessage = true;
    /**
     * Has no default, so the message source may be given null.
     */
    private String absentMessageCode;
    /**
     * Defaults to true and is passed unchanged to ReloadableMessageSource.setRefreshLock.
     */
    private boolean refreshLock = true;

    public Duration getCacheDuration()
    {
        return cacheDuration;
    }

    public void setCacheDuration(Duration cacheDuration)
    {
        this.cacheDuration = cacheDuration;
    }

    public boolean isUseCodeAsDefaultMessage()
    {
        return useCodeAsDefaultMessage;
    }

    public void setUseCodeAsDefaultMessage(boolean useCodeAsDefaultMessage)
    {
        this.useCodeAsDefaultMessage = useCodeAsDefaultMessage;
    }

    public String getAbsentMessageCode()
    {
        return absentMessageCode;
    }

    public void setAbsentMessageCode(String absentMessageCode)
    {
        this.absentMessageCode = absentMessageCode;
    }

    public boolean isRefreshLock()
    {
        return refreshLock;
    }

    public void setRefreshLock(boolean refreshLock)
    {
        this.refreshLock = refreshLock;
    }

}
