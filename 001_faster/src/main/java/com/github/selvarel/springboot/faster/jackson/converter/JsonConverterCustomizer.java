/*
 * Callback that receives a converter factory so it can register converters on it.
 */
package com.github.selvarel.springboot.faster.jackson.converter;

@FunctionalInterface
public interface JsonConverterCustomizer<C extends JsonConverterFactory> {

    void configure(C converter);

}
