package com.github.selvarel.springboot.faster.request.ratelimit;

/**
 * Implement as a bean to add matchers, a time window, a count or callbacks to the shared
 * RatelimitContext.
 */
public interface RatelimitRequestConfigurer {

    /**
     * Called once, while the RatelimitContext bean is created.
     */
    void configure(RatelimitContext ratelimitContext);
}
