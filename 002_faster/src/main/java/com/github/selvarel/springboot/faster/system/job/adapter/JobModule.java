/*
 * Registers the job module's beans only when Quartz's Scheduler class is present and
 * app.module.job.enabled is exactly "true"; if the property is missing, the module stays off. The
 * @Import list brings in the run loggers, the startup listener, the controller, both services and
 * the gateway. The class itself only logs that the module has started once Spring has set its
 * properties.
 */
package com.github.selvarel.springboot.faster.system.job.adapter;

import com.github.selvarel.springboot.faster.system.job.adapater.JobController;
import com.github.selvarel.springboot.faster.system.job.application.JobErrorMailLogger;
import com.github.selvarel.springboot.faster.system.job.application.JobHistoryLogger;
import com.github.selvarel.springboot.faster.system.job.application.JobServiceImpl;
import com.github.selvarel.springboot.faster.system.job.application.TriggerServiceImpl;
import com.github.selvarel.springboot.faster.system.job.infrastructure.JobGatewayImpl;
import com.github.selvarel.springboot.faster.system.modular.SpringModule;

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
    JobHistoryLogger.class,
    JobErrorMailLogger.class,
    StartupListener.class,
    JobController.class,
    JobServiceImpl.class,
    TriggerServiceImpl.class,
    JobGatewayImpl.class,
})
@SpringModule()
public class JobModule
        implements InitializingBean {
    private static final Logger logger = LoggerFactory.getLogger(JobModule.class);
    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs once, after the bean's properties are set; the second argument is the module name
        // shown in the log line.
        logger.info("已启动模块: {}", "Job");
    }
}
