/*
 * Declares the callbacks that SchedulerWrapperPlugin forwards: initialization with its own
 * arguments, then scheduler start and shutdown.
 */
package com.github.selvarel.springboot.faster.quartz.plugin;

import org.quartz.Scheduler;
import org.quartz.spi.ClassLoadHelper;

public interface SchedulerListenerBean {

    void initialize(String name, Scheduler scheduler, ClassLoadHelper classLoadHelper);

    void onStarted(Scheduler scheduler);

    void onShuttingdown(Scheduler scheduler);
}
