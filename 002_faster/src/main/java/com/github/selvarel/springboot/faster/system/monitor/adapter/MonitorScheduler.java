/*
 * Periodically samples the local system and stores the result. configureTasks registers run as a
 * fixed-delay task, and each run calls detect and then save on the service, so every stored
 * snapshot is a fresh reading. The delay comes from the monitor properties and is counted from the
 * end of one run to the start of the next, so runs never overlap.
 */
package com.github.selvarel.springboot.faster.system.monitor.adapter;

import com.github.selvarel.springboot.faster.system.modular.AppModuleProperties;
import com.github.selvarel.springboot.faster.system.monitor.application.MonitorService;
import com.github.selvarel.springboot.faster.system.monitor.application.dto.MonitorSyncResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@EnableScheduling
public class MonitorScheduler implements SchedulingConfigurer {

    private static final Logger logger = LoggerFactory.getLogger(MonitorScheduler.class);

    private final AppModuleProperties appModuleProperties;
    private final MonitorService monitorService;

    public MonitorScheduler(AppModuleProperties appModuleProperties, MonitorService monitorService) {
        this.appModuleProperties = appModuleProperties;
        this.monitorService = monitorService;
    }

    public void run() {
        logger.debug("Detecting System...");
        try {
            MonitorSyncResponse output = monitorService.detect();
            monitorService.save(output);
        } catch (Exception e) {
            // Failures of a single round are printed and logged here instead of propagating to the
            // task registrar.
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        taskRegistrar.addFixedDelayTask(() -> run(), appModuleProperties.getMonitor().getInterval());
    }

}
