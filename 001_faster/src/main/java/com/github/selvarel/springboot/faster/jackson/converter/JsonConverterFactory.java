package com.github.selvarel.springboot.faster.jackson.converter;

import java.util.function.Function;

public interface JsonConverterFactory {

    /**
     * The key is built from the class and method name, as the lookup by class and method builds it.
     */
    default void register(Class<?> clazz, String method) {
        register(JsonConverterSupport.getKey(clazz, method), clazz, method);
    }

    void register(String key, Class<?> clazz, String method);

    /**
     * Registers a plain function under a key, with no reflection involved.
     */
    void register(String key, Function<String, String> method);

}
