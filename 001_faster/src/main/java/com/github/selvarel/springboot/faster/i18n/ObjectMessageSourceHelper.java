/*
 * Builds and splits message keys of the form prefix.suffix. Any dot inside a part is replaced by
 * the token "_?~^", so the single joining dot stays the only real separator. decryptKey reverses
 * that replacement.
 */
package com.github.selvarel.springboot.faster.i18n;

import com.github.selvarel.springboot.faster.util.StringUtils;

import org.springframework.util.ObjectUtils;

public class ObjectMessageSourceHelper
{

    public static String encryptKey(String key)
    {
        return StringUtils.nullToEmpty(StringUtils.replace(key, ".", "_?~^"));
    }

    public static String decryptKey(String key)
    {
        return StringUtils.nullToEmpty(StringUtils.replace(key, "_?~^", "."));
    }

    /**
     * 分隔，只能分隔两个，超过两个，分割也没什么意义，多了肯定是点号被转义了
     */
    public static String[] splitKey(String key)
    {
        // Splits at the first dot only; for example "a.b_?~^c" gives ["a", "b.c"], and a key with
        // no dot gives a one-element array.
        int index = key.indexOf(".");
        if (index > -1)
        {
            String prefix = key.substring(0, index);
            String suffix = key.substring(index + 1);
            return new String[] { decryptKey(prefix), decryptKey(suffix) };
        }
        return new String[] { decryptKey(key) };
    }

    public static String combineKey(String prefix, String suffix)
    {
        // A null or empty prefix gives just the encoded suffix.
        if (ObjectUtils.isEmpty(prefix))
        {
            return encryptKey(suffix);
        }
        // For example, ("user", "first.name") gives "user.first_?~^name".
        return encryptKey(prefix) + "." + encryptKey(suffix);
    }

}
