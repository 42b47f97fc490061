/*
 * Masking processor named "regex" that rewrites the string with String.replaceAll, using the regex
 * and replacement parameters.
 */
package com.github.selvarel.springboot.faster.jackson.mask.processor;

import java.util.Map;

import org.springframework.util.ObjectUtils;

/**
 * 采用正则表达式脱敏处理,必须有两个参数regex正则表达式字符串，replacement替换字符串
 * 
 */
public class RegexProcessor implements JsonSerializeProcessor<String> {

    @Override
    public String name() {
        return "regex";
    }

    @Override
    public String serialize(String source, Map<String, Object> paramMap) {
        if (ObjectUtils.isEmpty(source)) {
            return null;
        }
        // For example, "(.{3}).*(.{4})" with "$1****$2" turns "abcdefghijk" into "abc****hijk";
        // null or empty input returns null before this.
        return source.replaceAll(String.valueOf(paramMap.get("regex")), String.valueOf(paramMap.get("replacement")));
    }
}
