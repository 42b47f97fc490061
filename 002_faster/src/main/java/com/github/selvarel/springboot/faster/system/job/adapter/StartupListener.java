/*
 * When the Quartz scheduler starts, reschedules every trigger stored with the running status, so
 * triggers that were active are started again after an application restart. The bean exists only
 * when spring.quartz.job-store-type is memory or unset, where the scheduler begins with nothing
 * kept from the previous run. For each stored trigger it loads the owning job through JobGateway,
 * narrows that job to the one trigger and hands it to QuartzTool.
 */
package com.github.selvarel.springboot.faster.system.job.adapter;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.quartz.plugin.SchedulerListenerBean;
import com.github.selvarel.springboot.faster.system.job.domain.QuartzTool;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.JobGateway;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.QueryTriggerDO;

import java.util.Arrays;
import java.util.List;

import org.quartz.Scheduler;
import org.quartz.spi.ClassLoadHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component()
@ConditionalOnProperty(prefix = "spring.quartz", value = "job-store-type", havingValue = "memory", matchIfMissing = true)
@ConditionalOnClass(Scheduler.class)
public class StartupListener
        implements SchedulerListenerBean {
    private static final Logger logger = LoggerFactory.getLogger(StartupListener.class);
    private final JobGateway jobGateway;

    public StartupListener(JobGateway jobGateway) {
        this.jobGateway = jobGateway;
    }

    @Override
    public void initialize(String schedulerName, Scheduler scheduler, ClassLoadHelper loadHelper) {
        logger.info("Initialized Scheduler StartupListener: {}", schedulerName);
    }

    @Override
    public void onStarted(Scheduler scheduler) {
        // 启动状态的任务
        try {
            QueryTriggerDO query = new QueryTriggerDO();
            query.setStatus(CommonConstant.JOB_STATE_RUNNING);
            List<SysJob.SysJobTrigger> triggers = jobGateway.queryTriggers(query);
            // A null or empty result skips the loop, so nothing is started.
            if (!ObjectUtils.isEmpty(triggers)) {
                logger.info("检测到{}个需要自启动的任务实例", triggers.size());
                for (SysJob.SysJobTrigger trigger : triggers) {
                    // Each trigger has its own try block, so a job that fails to load or schedule
                    // is logged and the remaining triggers still start.
                    try {
                        SysJob job = jobGateway.getJob(trigger.getJobId());
                        // Replaces whatever trigger list getJob returned with just this trigger,
                        // so a job with several running triggers is started once per trigger.
                        job.setTriggerList(Arrays.asList(trigger));
                        logger.info("Starting Scheduler Job, JobId: {}, TriggerId: {}", job.getJobId(),
                                trigger.getTriggerId());
                        new QuartzTool(scheduler).startTrigger(job);
                    } catch (Exception e) {
                        logger.error("Start Scheduler Job Failed", e);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("定时任务启动失败", e);
        }
    }

    @Override
    public void onShuttingdown(Scheduler scheduler) {

    }
    
}
