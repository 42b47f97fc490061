/*
 * Masking processor named "password" that throws away the value and returns one character
 * repeated, four asterisks by default.
 */
package com.github.selvarel.springboot.faster.jackson.mask.processor;

import java.util.Map;

import org.springframework.util.ObjectUtils;

/**
 * 密码脱敏处理器,替换为固定个数的字符，默认4个*
 * 
 */
public class PasswordProcessor implements JsonSerializeProcessor<String> {

    @Override
    public String name() {
        return "password";
    }

    @Override
    public String serialize(String source, Map<String, Object> paramMap) {
        // Null or empty input returns null instead of a mask.
        if (ObjectUtils.isEmpty(source)) {
            return null;
        }

        int length = 4;
        char character = '*';

        if (!ObjectUtils.isEmpty(paramMap)) {
            Object paramLength = paramMap.get("length");
            if (paramLength != null) {
                // The value may be an int from an annotation attribute or text from a direct
                // @JsonMask, so both go through String.valueOf. Non-numeric text throws
                // NumberFormatException, and a length of zero or less gives an empty string.
                length = Integer.parseInt(String.valueOf(paramLength));
            }

            Object paramCharacter = paramMap.get("character");
            if (paramCharacter != null) {
                // Only the first character of the parameter is used.
                character = String.valueOf(paramCharacter).charAt(0);
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append(character);
        }

        return stringBuilder.toString();
    }

}
