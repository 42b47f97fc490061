/*
 * Registers the scheduled-job module only when the Quartz Scheduler class is present and
 * app.module.job.enabled is "true". It imports the history logger, controller, job and trigger
 * services and gateway, then logs a startup line after initialization.
 */
package com.github.selvarel.springboot.faster.system.job.adapater;

import com.github.selvarel.springboot.faster.system.job.application.JobHistoryLogger;
import com.github.selvarel.springboot.faster.system.job.application.JobServiceImpl;
import com.github.selvarel.springboot.faster.system.job.application.TriggerServiceImpl;
import com.github.selvarel.springboot.faster.system.job.infrastructure.JobGatewayImpl;

import org.quartz.Scheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@ConditionalOnClass(Scheduler.class)
@ConditionalOnProperty(prefix = "app.module.job", name = "enabled", havingValue = "true", matchIfMissing = false)
@Import({
    // JobController keeps its own app.module.job.controller condition, so the module can load
    // without exposing its REST endpoints when that property is set to anything other than "true".
    JobHistoryLogger.class,
    JobController.class,
    JobServiceImpl.class,
    TriggerServiceImpl.class,
    JobGatewayImpl.class
})
public class JobModuleSelector implements InitializingBean {
    
    private static final Logger logger = LoggerFactory.getLogger(JobModuleSelector.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Job");
    }
}
