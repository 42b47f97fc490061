/*
 * Puts a fixed timeout, given in milliseconds, on the shared RepeatContext. Highest precedence
 * makes it run first among configurers, so later configurers can override it.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import java.time.Duration;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Order(Ordered.HIGHEST_PRECEDENCE)
public class AnnotationRepeatRequestConfigurer implements RepeatRequestConfigurer {

    private Long timeout;

    public AnnotationRepeatRequestConfigurer(Long timeout) {
        this.timeout = timeout;
    }

    @Override
    public void configure(RepeatContext context) {
        context.timeout(Duration.ofMillis(this.timeout));
    }
}
