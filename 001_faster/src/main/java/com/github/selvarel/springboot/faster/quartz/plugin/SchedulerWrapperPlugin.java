/*
 * Works as a Quartz plugin that relays its own lifecycle to SchedulerListenerBean instances. The
 * listeners come through a static ThreadLocal that setSchedulerListener fills on the thread that
 * later initializes the scheduler. initialize stores them and calls each one's initialize, and
 * start and shutdown then forward to onStarted and onShuttingdown in list order.
 */
package com.github.selvarel.springboot.faster.quartz.plugin;

import java.util.Arrays;
import java.util.List;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.spi.ClassLoadHelper;
import org.quartz.spi.SchedulerPlugin;

public class SchedulerWrapperPlugin implements SchedulerPlugin {

    private Scheduler scheduler;
    private static final ThreadLocal<List<SchedulerListenerBean>> configHolder = new ThreadLocal<>();
    private List<SchedulerListenerBean> schedulerListeners;

    @Override
    public void initialize(String name, Scheduler scheduler, ClassLoadHelper classLoadHelper) throws SchedulerException {
        this.scheduler = scheduler;
        // setSchedulerListener must have run on this thread first, because this list is used
        // without a null check.
        this.schedulerListeners = configHolder.get();
        schedulerListeners.stream().forEach(listener -> listener.initialize(name, scheduler, classLoadHelper));
    }

    @Override
    public void start() {
        schedulerListeners.stream().forEach(listener -> listener.onStarted(scheduler));
    }

    @Override
    public void shutdown() {
        schedulerListeners.stream().forEach(listener -> listener.onShuttingdown(scheduler));
    }

    /**
     * 设置Scheduler监听器
     *
     * @param listeners SchedulerListenerBean
     */
    public static void setSchedulerListener(SchedulerListenerBean... listeners) {
        // Each call replaces any list set earlier on this thread.
        configHolder.set(Arrays.asList(listeners));
    }

}
