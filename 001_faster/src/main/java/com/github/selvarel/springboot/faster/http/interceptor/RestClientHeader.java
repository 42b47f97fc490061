/*
 * Wraps a header name and its values and recognises temporary headers, whose names start with a
 * fixed prefix. tempHeader builds such a name and getKey strips the prefix back off.
 */
package com.github.selvarel.springboot.faster.http.interceptor;

import java.util.List;

public class RestClientHeader
{
    private static final String TEMP_HEADER_PREFIX = "com.github.selvarel.springboot.faster.http.RestClientHeader.TEMP.";
    private String key;
    private List<String> value;
    private Boolean isTempHeader;

    public static String tempHeader(final String key)
    {
        return TEMP_HEADER_PREFIX + key;
    }

    public RestClientHeader(String key, List<String> value)
    {
        this.key = key;
        this.value = value;
        // A null key is never temporary, and the flag is worked out once, here.
        this.isTempHeader = key != null && key.startsWith(TEMP_HEADER_PREFIX);
    }

    public String getKey()
    {
        if (isTempHeader)
        {
            // For example, the name built by tempHeader("flag") gives back "flag" here.
            return key.substring(TEMP_HEADER_PREFIX.length());
        }
        return key;
    }

    public List<String> getValue()
    {
        return value;
    }

    public Boolean isTempHeader()
    {
        return isTempHeader;
    }
}
