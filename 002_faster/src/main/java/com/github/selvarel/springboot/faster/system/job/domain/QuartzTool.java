/*
 * Turns SysJob records and their SysJobTrigger entries into Quartz jobs and triggers on the held
 * Scheduler, then pauses, resumes, unschedules and deletes them. Every job is keyed by its job id
 * and every trigger by its trigger id, both in group "DEFAULT", so later calls need only those
 * ids. startTrigger builds one durable JobDetail through buildJobDetail and registers or replaces
 * each trigger. Because jobs are stored durably, unscheduling a trigger leaves the job behind
 * until deleteJobWithoutTriggers or deleteJobs removes it. Every SchedulerException is rethrown as
 * an unchecked RuntimeException.
 */
package com.github.selvarel.springboot.faster.system.job.domain;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.quartz.builder.DynamicJobBuilder;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.springframework.util.ObjectUtils;

public class QuartzTool
{
    /**
     * Shared by all methods; replacing it through setScheduler redirects later calls only, and
     * work already scheduled stays on the previous scheduler.
     */
    private Scheduler scheduler;

    public QuartzTool(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Triggers are handled one at a time, so if a later trigger fails to build or register, the
     * ones before it stay scheduled and the exception ends the loop. The JobDetail is built once
     * and reused for every new trigger.
     */
    public void startTrigger(SysJob job)
    {
        JobKey jobKey = buildJobKey(job);
        JobDetail jobDetail = buildJobDetail(job);
        for(SysJob.SysJobTrigger jobTrigger : job.getTriggerList()){
            TriggerKey triggerKey = buildTriggerKey(jobTrigger);
            try {
                //创建Trigger
                TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger()
                        .withIdentity(triggerKey)
                        .withDescription(jobTrigger.getTriggerName())
                        .forJob(jobKey);
                // Start, end and priority are optional; when null the builder keeps the Quartz
                // defaults, which start the trigger now, never end it and use priority 5.
                if(jobTrigger.getStartTime() != null) {
                    triggerBuilder.startAt(DateUtil.toDate(jobTrigger.getStartTime()));
                }
                if(jobTrigger.getEndTime() != null) {
                    triggerBuilder.endAt(DateUtil.toDate(jobTrigger.getEndTime()));
                }
                if(jobTrigger.getPriority() != null) {
                    triggerBuilder.withPriority(jobTrigger.getPriority());
                }

                // An execute type other than cron or simple sets no schedule, so the built trigger
                // falls back to the builder's default simple schedule, which fires once.
                if(CommonConstant.JOB_TRIGGER_TYPE_CRON.equals(jobTrigger.getExecuteType())) {
                    //初始化Cron表达式
                    CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule(jobTrigger.getExecuteExpression());
                    // A misfire strategy that matches none of the constants keeps the builder's
                    // default smart policy.
                    if(CommonConstant.JOB_MISFIRE_CRON_DONOTHING.equals(jobTrigger.getMisfireStrategy())) {
                        scheduleBuilder.withMisfireHandlingInstructionDoNothing();
                    }else if(CommonConstant.JOB_MISFIRE_CRON_IGNORE.equals(jobTrigger.getMisfireStrategy())) {
                        scheduleBuilder.withMisfireHandlingInstructionIgnoreMisfires();
                    }else if(CommonConstant.JOB_MISFIRE_CRON_ONCE.equals(jobTrigger.getMisfireStrategy())) {
                        scheduleBuilder.withMisfireHandlingInstructionFireAndProceed();
                    }
                    triggerBuilder.withSchedule(scheduleBuilder);
                }else if(CommonConstant.JOB_TRIGGER_TYPE_SIMPLE.equals(jobTrigger.getExecuteType())) {
                    // The simple schedule starts with no repeats; interval and repeat come from
                    // the trigger's interval map, and their values are parsed from their string
                    // form, so a non-numeric value throws NumberFormatException.
                    SimpleScheduleBuilder scheduleBuilder = SimpleScheduleBuilder.simpleSchedule();
                    if(CommonConstant.JOB_MISFIRE_SIMPLE_FIRE_NOW.equals(jobTrigger.getMisfireStrategy())) {
                        scheduleBuilder.withMisfireHandlingInstructionFireNow();
                    }else if(CommonConstant.JOB_MISFIRE_SIMPLE_IGNORE.equals(jobTrigger.getMisfireStrategy())) {
                        scheduleBuilder.withMisfireHandlingInstructionIgnoreMisfires();
                    }else if(CommonConstant.JOB_MISFIRE_SIMPLE_NEXT_EXIST.equals(jobTrigger.getMisfireStrategy())) {
                        scheduleBuilder.withMisfireHandlingInstructionNextWithExistingCount();
                    }else if(CommonConstant.JOB_MISFIRE_SIMPLE_NEXT_REMAIN.equals(jobTrigger.getMisfireStrategy())) {
                        scheduleBuilder.withMisfireHandlingInstructionNextWithRemainingCount();
                    }else if(CommonConstant.JOB_MISFIRE_SIMPLE_NOW_EXIST.equals(jobTrigger.getMisfireStrategy())) {
                        scheduleBuilder.withMisfireHandlingInstructionNowWithExistingCount();
                    }else if(CommonConstant.JOB_MISFIRE_SIMPLE_NOW_REMAIN.equals(jobTrigger.getMisfireStrategy())) {
                        scheduleBuilder.withMisfireHandlingInstructionNowWithRemainingCount();
                    }
                    //定时规则
                    Map<String,Object> setting = jobTrigger.getTriggerInterval();
                    //每隔{interval}秒执行
                    if(setting.containsKey("interval")) {
                        // An interval of zero or less is skipped. Example: interval "30" with
                        // repeat "2" gives three firings 30 seconds apart, since the repeat count
                        // does not include the first firing.
                        Integer interval = Integer.valueOf(setting.get("interval").toString());
                        if(interval != null && interval.intValue() > 0) {
                            scheduleBuilder.withIntervalInSeconds(interval);
                        }
                    }
                    //重复执行{repeat}次
                    if(setting.containsKey("repeat")) {
                        Integer repeatCount = Integer.valueOf(setting.get("repeat").toString());
                        if(repeatCount != null) {
                            scheduleBuilder.withRepeatCount(repeatCount);
                        }
                    }
                    triggerBuilder.withSchedule(scheduleBuilder);
                }
                // An existing trigger is swapped in place by rescheduleJob and keeps its job; a
                // new one is registered together with the JobDetail, and the replace flag true
                // overwrites any stored job with the same key, so changed class, method or data
                // are stored too.
                Trigger trigger = triggerBuilder.build();

                //修改现有Trigger或创建新Trigger
                if(scheduler.checkExists(triggerKey)) {
                    scheduler.rescheduleJob(triggerKey, trigger);
                }else {
                    Set<Trigger> sets = new HashSet<>();
                    sets.add(trigger);
                    scheduler.scheduleJob(jobDetail, sets, true);
                }
            }catch (SchedulerException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /*
    * 暂停触发器
    * */
    public void pauseTrigger(SysJob.SysJobTrigger trigger)
    {
        // Pausing keeps the trigger stored, so resumeTrigger can restart it by the same key.
        TriggerKey triggerKey = buildTriggerKey(trigger);
        try {
            scheduler.pauseTrigger(triggerKey);
        }catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
    }

    public void resumeTrigger(SysJob.SysJobTrigger trigger)
    {
        // Fire times missed while paused are handled by the misfire strategy that startTrigger set
        // on the trigger.
        TriggerKey triggerKey = buildTriggerKey(trigger);
        try {
            scheduler.resumeTrigger(triggerKey);
        }catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
    }

    /*
    * 从Scheduler删除触发器
    * */
    public void stopTrigger(SysJob.SysJobTrigger trigger)
    {
        // Removes the trigger entirely; the durable job stays stored, and startTrigger must run
        // again to bring the trigger back.
        TriggerKey triggerKey = buildTriggerKey(trigger);
        try {
            scheduler.unscheduleJob(triggerKey);
        }catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
    }
    public void deleteJobWithoutTriggers(SysJob job)
    {
        // Deletes the job only when no trigger still points at it; ObjectUtils.isEmpty treats a
        // null or empty trigger list alike, so calling this after stopTrigger removes the job once
        // its last trigger is gone.
        JobKey jobKey = buildJobKey(job);
        try {
            if(ObjectUtils.isEmpty(scheduler.getTriggersOfJob(jobKey))) {
                scheduler.deleteJob(jobKey);
            }
        } catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
    }
    public void deleteJobs(List<SysJob> jobList)
    {
        try {
            // Quartz removes a job's triggers along with the job; keys are built from job ids
            // alone, so each SysJob in the list needs only its id.
            scheduler.deleteJobs(jobList.stream().map(data -> buildJobKey(data)).collect(Collectors.toList()));
        } catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
    }
    /*
     * 执行作业一次
     * */
    public void executeJobOnce(SysJob job)
    {
        // triggerJob needs the job to exist, so a missing job is stored first without replacing; a
        // job already stored fires as stored, with a fresh data map from the current SysJob passed
        // for this firing only.
        JobKey jobKey = buildJobKey(job);
        try {
            if(!scheduler.checkExists(jobKey)) {
                storeJob(job, false);
            }
            scheduler.triggerJob(jobKey, getJobDataMap(job));
        } catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * 将JobDetail保存到Scheduler中(无需关联Trigger)
     * */
    public void storeJob(SysJob job, Boolean replace)
    {
        try {
            // The third argument true lets the job be stored with no trigger; with replace false,
            // storing a key that already exists fails with a SchedulerException, which is wrapped
            // here.
            scheduler.addJob(buildJobDetail(job), replace, true);
        } catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
    }

    /*
    * 保存各个trigger需要的参数
    * */
    private JobDataMap getJobDataMap(SysJob sysJob)
    {
        // The error mail is added only when non-empty, and execution parameters are copied after
        // it, so a parameter named "errorMail" overrides it.
        JobDataMap jobDataMap = new JobDataMap();
        if(!ObjectUtils.isEmpty(sysJob.getErrorMail())) {
            jobDataMap.put("errorMail",sysJob.getErrorMail());
        }
        if(sysJob.getExecuteParameter() != null) {
            sysJob.getExecuteParameter().entrySet().forEach(entry -> {
                jobDataMap.put(entry.getKey(), entry.getValue());
            });
        }
        return jobDataMap;
    }

    /*
     * 根据JobKey创建JobDetail(但并没有将任务信息保存在Quartz中，在调用scheduler.scheduleJob时会保存)
     * */
    public JobDetail buildJobDetail(SysJob job)
    {
        JobKey jobKey = buildJobKey(job);
        DynamicJobBuilder jobBuilder = DynamicJobBuilder.newJob().concurrent(job.getConcurrency());
        // A value containing a dot is taken as a fully qualified class name and loaded by
        // reflection, for example "com.example.task.Report"; a value without a dot, such as
        // "reportTask", is passed on as a bean name.
        if(job.getExecuteClass().indexOf(".") > -1){
            try {
                jobBuilder.targetClass(Class.forName(job.getExecuteClass())); //目标类
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }else {
            jobBuilder.targetBeanName(job.getExecuteClass()); //目标Bean
        }
        jobBuilder.targetMethod(job.getExecuteMethod()) //执行的方法
                .withIdentity(jobKey) //Job的key
                .withDescription(job.getJobName())
                .usingJobData(getJobDataMap(job))
                .storeDurably() //即使没有Trigger关联时，也不需要删除该JobDetail
                .requestRecovery(false); //调度器异常中断后不重新执行该Job
        return jobBuilder.build();
    }
    public JobKey buildJobKey(SysJob job)
    {
        return buildJobKey(job.getJobId());
    }
    public JobKey buildJobKey(Long jobId)
    {
        // Job ids become string names, for example id 42 gives key "42" in group "DEFAULT"; a null
        // id throws NullPointerException.
        return JobKey.jobKey(jobId.toString(),"DEFAULT");
    }
    public TriggerKey buildTriggerKey(SysJob.SysJobTrigger trigger)
    {
        // Trigger keys and job keys are separate namespaces in Quartz, so a trigger and a job with
        // the same id do not collide.
        return TriggerKey.triggerKey(trigger.getTriggerId().toString(),"DEFAULT");
    }
    public Scheduler getScheduler() {
        return scheduler;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
