/*
 * Lets a bean adjust the shared RepeatContext when it is built.
 */
package com.github.selvarel.springboot.faster.request.repeat;

public interface RepeatRequestConfigurer {

    void configure(RepeatContext repeatContext);
}
