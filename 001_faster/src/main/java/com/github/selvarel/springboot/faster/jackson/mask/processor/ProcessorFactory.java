/*
 * Static registry of masking processors keyed by name, loaded with the regex and password
 * processors when the class is first initialised.
 */
package com.github.selvarel.springboot.faster.jackson.mask.processor;

import java.util.HashMap;
import java.util.Map;

/**
 * 脱敏处理器注册中转，所有的jackson脱敏处理器都需要注册到这个类 本类提供了内置的脱敏处理器
 * 
 */
public class ProcessorFactory {

    /**
     * 处理器注册中心
     */
    private final static Map<String, JsonSerializeProcessor<?>> CACHE = new HashMap<>();

    /**
     * 支持字符串替换的正则表达式脱敏，有两个参数regex正则表达式字符串，replacement替换字符串
     */
    public final static JsonSerializeProcessor<?> PROCESSOR_REGEX = new RegexProcessor();

    /**
     * 支持密码类型字段的脱敏，参数length表示替换的字符数量，参数character表示替换的字符，默认值为4个*
     */
    public final static JsonSerializeProcessor<?> PROCESSOR_PASSWORD = new PasswordProcessor();

    static {
        // Static initialisers run in textual order, so this block must stay after both constants;
        // placed above them it would register null and fail on name().
        register(PROCESSOR_REGEX);
        register(PROCESSOR_PASSWORD);
    }

    /**
     * 注册一个脱敏处理器，如果系统提供的脱敏处理器满足不了需求那么请自行注册
     * <p>
     * 重复的命名将会覆盖
     * 
     * @param processor
     */
    public static void register(JsonSerializeProcessor<?> processor) {
        // Keyed by name(), so a later processor with the same name replaces the earlier one.
        CACHE.put(processor.name(), processor);
    }

    /**
     * 通过处理器名字获取处理器
     * 
     * @param name
     * @return
     */
    public static JsonSerializeProcessor<?> getProcessor(String name) {
        // Returns null for a name that was never registered.
        return CACHE.get(name);
    }

}
