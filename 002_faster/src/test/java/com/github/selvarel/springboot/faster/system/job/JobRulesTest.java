/*
 * Calls QuartzTool directly against the Scheduler bean, without HTTP or the database. One test
 * checks how stored trigger settings map to Quartz trigger types and misfire rules. The other
 * checks how a job's concurrency flag and target choose the Quartz job class and invoke
 * parameters. job builds a SysJob with a nanoTime id, trigger builds triggers that start a year
 * ahead, and scheduled reads back what startTrigger registered under the key QuartzTool builds.
 */
package com.github.selvarel.springboot.faster.system.job;

import static org.assertj.core.api.Assertions.assertThat;

import com.github.selvarel.springboot.faster.quartz.DelegatingQuartzJobBean;
import com.github.selvarel.springboot.faster.quartz.StatefulDelegatingQuartzJobBean;
import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.github.selvarel.springboot.faster.system.job.adapater.DemoJob;
import com.github.selvarel.springboot.faster.system.job.domain.QuartzTool;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob.SysJobTrigger;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.springframework.beans.factory.annotation.Autowired;

class JobRulesTest extends SysTestSupport {

    @Autowired
    private Scheduler scheduler;

    /**
     * Every job targets the method named staticMethod; only the target and the concurrency flag
     * vary.
     */
    private SysJob job(String target, boolean concurrent, SysJobTrigger... triggers) {
        SysJob job = new SysJob();
        job.setJobId(System.nanoTime());
        job.setExecuteClass(target);
        job.setExecuteMethod("staticMethod");
        job.setConcurrency(concurrent);
        job.setTriggerList(List.of(triggers));
        return job;
    }

    /** A trigger that starts in a year, so it never fires during the test. */
    private SysJobTrigger trigger(int type, Integer misfire, String cron, Map<String, Object> interval) {
        SysJobTrigger trigger = new SysJobTrigger();
        trigger.setTriggerId(System.nanoTime());
        trigger.setExecuteType(type);
        trigger.setMisfireStrategy(misfire);
        trigger.setExecuteExpression(cron);
        trigger.setTriggerInterval(interval);
        trigger.setStartTime(LocalDateTime.now().plusYears(1));
        return trigger;
    }

    /**
     * Uses the tool's own key builder, so the lookup matches the key startTrigger used to register
     * the trigger.
     */
    private Trigger scheduled(QuartzTool tool, SysJobTrigger trigger) throws Exception {
        return scheduler.getTrigger(tool.buildTriggerKey(trigger));
    }

    @Test
    void misfireAndTriggerTypeChoice() throws Exception {
        QuartzTool tool = new QuartzTool(scheduler);
        // Type 1 is a cron trigger; no misfire strategy gives Quartz's smart policy, and strategy
        // 2 ignores misfires.
        SysJobTrigger smart = trigger(1, null, "0 0 0 1 1 ?", null), ignore = trigger(1, 2, "0 0 0 1 1 ?", null);
        // On a cron trigger, strategy 3 becomes fire-once-now.
        SysJobTrigger once = trigger(1, 3, "0 0 0 1 1 ?", null);
        // Type 2 is a simple trigger. The interval may arrive as the string "7" and is read as
        // seconds, so 7000 ms is expected, with 2 repeats; strategy 4 becomes
        // reschedule-next-with-remaining-count.
        SysJobTrigger remain = trigger(2, 4, null, Map.of("interval", "7", "repeat", 2));
        // Interval 0 with no repeat gives a single firing, and on a simple trigger strategy 1
        // becomes fire-now.
        SysJobTrigger now = trigger(2, 1, null, Map.of("interval", 0));
        SysJob job = job(DemoJob.class.getName(), true, smart, ignore, once, remain, now);
        // All five triggers are registered for the one job in a single call.
        tool.startTrigger(job);
        try {
            assertThat(scheduled(tool, smart)).isInstanceOf(CronTrigger.class);
            assertThat(scheduled(tool, smart).getMisfireInstruction()).isEqualTo(Trigger.MISFIRE_INSTRUCTION_SMART_POLICY);
            assertThat(scheduled(tool, ignore).getMisfireInstruction()).isEqualTo(Trigger.MISFIRE_INSTRUCTION_IGNORE_MISFIRE_POLICY);
            assertThat(scheduled(tool, once).getMisfireInstruction()).isEqualTo(CronTrigger.MISFIRE_INSTRUCTION_FIRE_ONCE_NOW);
            SimpleTrigger simple = (SimpleTrigger) scheduled(tool, remain);
            assertThat(simple.getRepeatInterval()).isEqualTo(7000);
            assertThat(simple.getRepeatCount()).isEqualTo(2);
            assertThat(simple.getMisfireInstruction()).isEqualTo(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT);
            // no repeat given and an interval of 0: Quartz's single firing
            simple = (SimpleTrigger) scheduled(tool, now);
            assertThat(simple.getRepeatCount()).isZero();
            assertThat(simple.getMisfireInstruction()).isEqualTo(SimpleTrigger.MISFIRE_INSTRUCTION_FIRE_NOW);
        } finally {
            // Deleting the job in finally drops all its triggers even when an assertion failed;
            // the lookup after the block must then return null.
            tool.deleteJobs(List.of(job));
        }
        assertThat(scheduled(tool, smart)).isNull();
    }

    @Test
    void concurrentVersusStatefulJobBean() {
        QuartzTool tool = new QuartzTool(scheduler);
        // Concurrency true keeps the plain delegating bean, so Quartz may run firings of this job
        // in parallel.
        JobDetail concurrent = tool.buildJobDetail(job(DemoJob.class.getName(), true));
        assertThat(concurrent.getJobClass()).isEqualTo(DelegatingQuartzJobBean.class);
        assertThat(concurrent.isConcurrentExecutionDisallowed()).isFalse();
        // Concurrency false selects the stateful bean, which Quartz runs one firing at a time and
        // whose job data is saved after each run.
        JobDetail stateful = tool.buildJobDetail(job("demoBean", false));
        assertThat(stateful.getJobClass()).isEqualTo(StatefulDelegatingQuartzJobBean.class);
        assertThat(stateful.isConcurrentExecutionDisallowed() && stateful.isPersistJobDataAfterExecution()).isTrue();
        // a dotted name is a class, any other name a bean
        assertThat(concurrent.getJobDataMap().get("invokeParameter")).isEqualTo(Map.of("targetClass", DemoJob.class, "targetMethod", "staticMethod"));
        assertThat(stateful.getJobDataMap().get("invokeParameter")).isEqualTo(Map.of("targetBeanName", "demoBean", "targetMethod", "staticMethod"));
    }
}
