/*
 * A MessageSource that can also translate whole objects and map messages back to codes. The
 * two-argument forms call the three-argument ones with a null key prefix.
 */
package com.github.selvarel.springboot.faster.i18n;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * 支持对对象做多语言解析的MessageSource<br>
 * key由前缀和属性名通过点号组合，key中原有的点号会被替换为一些特殊字符<br>
 */
public interface ObjectMessageSource extends MessageSource
{

    default <S, T> T resolveObject(S object, Locale locale)
    {
        return resolveObject(object, locale, null);
    }

    <S, T> T resolveObject(S bean, Locale locale, String keyPrefix);

    default String resolveMessageToCode(String message, Locale locale)
    {
        return resolveMessageToCode(message, locale, null);
    }

    String resolveMessageToCode(String message, Locale locale, String keyPrefix);

    /**
     * 这里是子类重写Spring提供的配置值，用于控制是否使用code作为默认值
     */
    default boolean isUseCodeAsDefaultMessage()
    {
        // Defaults to false; AbstractObjectMessageSource overrides it with Spring's own setting.
        return false;
    };
}
