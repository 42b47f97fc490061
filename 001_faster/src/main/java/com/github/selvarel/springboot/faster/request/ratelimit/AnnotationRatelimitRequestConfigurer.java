package com.github.selvarel.springboot.faster.request.ratelimit;

import java.time.Duration;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * Carries the values of EnableRequestRatelimitFilter. Highest precedence makes this configurer run
 * first, so later configurers can still override them.
 */
@Order(Ordered.HIGHEST_PRECEDENCE)
public class AnnotationRatelimitRequestConfigurer implements RatelimitRequestConfigurer {

    /**
     * Milliseconds, as passed by the registrar.
     */
    private long time;

    private long count;

    public AnnotationRatelimitRequestConfigurer(long time, long count) {
        this.time = time;
        this.count = count;
    }

    /**
     * The time is taken as milliseconds; a value that is not positive leaves the context as it is.
     */
    @Override
    public void configure(RatelimitContext context) {
        if (time > 0) {
            context.time(Duration.ofMillis(time));
        }
        // A count of zero or less leaves the count unset; for example time=1000, count=0 sets only
        // a one-second window.
        if (count > 0) {
            context.count(count);
        }
    }
}
