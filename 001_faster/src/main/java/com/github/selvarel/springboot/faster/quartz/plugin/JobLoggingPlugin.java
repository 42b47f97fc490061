/*
 * Works as a Quartz plugin that also registers itself as a listener for all jobs, passing each
 * job's start, veto and end events to a list of JobLogger instances. The loggers come through a
 * static ThreadLocal: setJobLoggers must run on the same thread before Quartz calls initialize,
 * which takes that list and clears it. Around each run, the job context is bound to a second
 * ThreadLocal, so LocalJobLogger's message-level calls can still build a full JobLogEntity. Start
 * events go to the loggers in list order and end events in reverse order. An exception in one
 * logger is printed and does not stop the others.
 */
package com.github.selvarel.springboot.faster.quartz.plugin;

import com.github.selvarel.springboot.faster.quartz.DelegatingQuartzJobBean;
import com.github.selvarel.springboot.faster.quartz.util.BeanNameMethodInvoker;
import com.github.selvarel.springboot.faster.util.HostUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.matchers.EverythingMatcher;
import org.quartz.spi.ClassLoadHelper;
import org.quartz.spi.SchedulerPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobLoggingPlugin implements SchedulerPlugin, JobListener {

    /**
     * Hands the loggers from setJobLoggers to initialize on one thread; it holds a value only
     * between those two calls.
     */
    private static final ThreadLocal<List<JobLogger>> configJobLoggerHolder = new ThreadLocal<>();

    /**
     * Holds the context of the job running on this thread, from jobToBeExecuted until
     * jobWasExecuted, or only during jobExecutionVetoed.
     */
    private static final ThreadLocal<JobExecutionContext> executionContextHolder = new ThreadLocal<>();

    private String name;
    /**
     * Never null after initialize; it is an empty list when setJobLoggers was not called on the
     * initializing thread.
     */
    private List<JobLogger> loggers;

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void initialize(String name, Scheduler scheduler, ClassLoadHelper classLoadHelper) throws SchedulerException {
        this.name = name;
        var configs = configJobLoggerHolder.get();
        // With no configured list, the plugin still registers but every callback iterates an empty
        // list.
        Optional.ofNullable(configs).ifPresentOrElse(v -> this.loggers = v, () -> this.loggers = new ArrayList<>());
        // Clearing the holder stops a scheduler initialized later on the same thread from picking
        // up the same loggers.
        configJobLoggerHolder.remove();
        // allJobs makes this listener receive events for every job in the scheduler.
        scheduler.getListenerManager().addJobListener(this, EverythingMatcher.allJobs());
    }

    /**
     * Does nothing, because all the work is driven by the job listener callbacks.
     */
    @Override
    public void start() {

    }

    @Override
    public void shutdown() {

    }

    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
        // The context is bound before any logger runs, so helper calls made inside executeStart
        // already find it; it stays bound for the whole run.
        executionContextHolder.set(context);
        this.loggers.forEach(jobLogger -> {
            try {
                jobLogger.executeStart(context);
            } catch (Exception e) {
                // The exception is swallowed, so a failing logger neither skips the remaining
                // loggers nor reaches Quartz.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
        // a vetoed job never reaches jobToBeExecuted, so the context is bound here
        executionContextHolder.set(context);
        try {
            this.loggers.forEach(jobLogger -> {
                        try {
                            // warn goes through Stage.MIDDLE with a null context, so it depends on
                            // the binding just made.
                            jobLogger.warn("vetoed");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            );
        } finally {
            // The context is cleared so it does not stay on the thread after the veto.
            executionContextHolder.remove();
        }
    }

    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        try {
            // The loggers are walked backwards, so the first logger to start is the last to end;
            // with [A, B, C], i runs 3, 2, 1 and the end calls go to C, B, A.
            for (int i = this.loggers.size(); i > 0; i--) {
                var jobLogger = this.loggers.get(i - 1);
                try {
                    jobLogger.executeEnd(context, jobException);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // In finally, so the next job run on this thread never sees a stale context.
            executionContextHolder.remove();
        }
    }

    /**
     * 添加Job 日志记录器
     *
     * @param loggers JobLogger
     */
    public static void setJobLoggers(JobLogger... loggers) {
        // Each call replaces the previous list; with no arguments the stored list is empty but not
        // null.
        configJobLoggerHolder.set(Arrays.asList(loggers));
    }

    /**
     * Turns every log call into a freshly built JobLogEntity and leaves it to the subclass,
     * through flushLog, to write that entity out.
     */
    public abstract static class LocalJobLogger implements JobLogger {
        private final Logger logger = LoggerFactory.getLogger(this.getClass());
        private final ThreadLocal<JobLogEntity> logHolder = new ThreadLocal<>();

        @Override
        public void log(Level level, Stage stage, String msg, JobExecutionContext jobExecutionContext, JobExecutionException jobException) {
            // An explicit context wins; message-level calls pass null and use the thread-bound
            // context, so their entities carry the same job details.
            var jobLogEntity = extractLog(jobExecutionContext == null ? executionContextHolder.get() : jobExecutionContext, jobException);
            this.flushLog(level, stage, msg, jobLogEntity);
        }

        /**
         * Receives the already formatted message together with the entity; where it goes is
         * decided entirely by the subclass.
         */
        protected abstract void flushLog(Level level, Stage stage, String msg, JobLogEntity jobLogEntity);

        /**
         * Copies scheduler, job, trigger, host and outcome details into a new entity; fields that
         * do not apply stay null.
         */
        protected JobLogEntity extractLog(JobExecutionContext context, JobExecutionException jobException) {
            JobLogEntity entity = new JobLogEntity();
            try {
                entity.setSchedulerName(context.getScheduler().getSchedulerName());
                entity.setSchedulerInstanceId(context.getScheduler().getSchedulerInstanceId());
            } catch (SchedulerException e) {
                // A failure to read the scheduler identity is only printed, and the remaining
                // fields are still filled.
                e.printStackTrace();
            }
            // Class and method names are recorded only for DelegatingQuartzJobBean jobs with an
            // invoker. The target class name is preferred, with the bean name used when only a
            // BeanNameMethodInvoker name is known, and the method is set either way.
            if (context.getJobInstance() instanceof DelegatingQuartzJobBean delegatingQuartzJobBean) {
                if (delegatingQuartzJobBean.getMethodInvoker() != null) {
                    if (delegatingQuartzJobBean.getMethodInvoker().getTargetClass() != null) {
                        entity.setExecuteClass(delegatingQuartzJobBean.getMethodInvoker().getTargetClass().getName());
                    } else if (delegatingQuartzJobBean.getMethodInvoker() instanceof BeanNameMethodInvoker beanNameMethodInvoker) {
                        entity.setExecuteClass(beanNameMethodInvoker.getTargetBeanName());
                    }
                    entity.setExecuteMethod(delegatingQuartzJobBean.getMethodInvoker().getTargetMethod());
                }
            }
            // A LinkedHashMap keeps the merged data map's iteration order in the logged
            // parameters.
            Map<String, Object> parameterMap = new LinkedHashMap<>();
            if (context.getMergedJobDataMap() != null) {
                for (var en : context.getMergedJobDataMap().entrySet()) {
                    // The invokeParameter entry is left out of the logged parameters.
                    if (!"invokeParameter".equals(en.getKey())) {
                        parameterMap.put(en.getKey(), en.getValue());
                    }
                }
            }
            // With no remaining entries, executeParameter stays null rather than holding an empty
            // map.
            if (!parameterMap.isEmpty()) {
                entity.setExecuteParameter(parameterMap);
            }
            entity.setJobKey(context.getJobDetail().getKey().getName());
            entity.setJobGroup(context.getJobDetail().getKey().getGroup());
            var trigger = context.getTrigger();
            entity.setTriggerKey(trigger.getKey().getName());
            entity.setTriggerGroup(trigger.getKey().getGroup());
            // This records the fire time of the current run, while the next fire time comes from
            // the trigger's schedule.
            entity.setTriggerTime(context.getFireTime());
            entity.setNextTriggerTime(trigger.getNextFireTime());
            entity.setHostIp(HostUtils.getLocalIpAddress());
            entity.setHostName(HostUtils.getLocalHostName());
            // Set when the entity is built, so the START and END records of one run carry
            // different times.
            entity.setCreateTime(new Date());
            if (jobException != null) {
                // The complete printed stack trace is stored, not only the exception message.
                entity.setExceptionMsg(this.getStackTrace(jobException));
            }
            // Whatever the job stored through setResult; at the START stage this is normally still
            // null.
            entity.setResult(context.getResult());
            entity.setDescription(context.getJobDetail().getDescription());
            return entity;
        }

        /**
         * Captures printStackTrace output in memory; the PrintWriter is closed in finally even if
         * printing throws.
         */
        protected String getStackTrace(final Throwable throwable) {
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            try {
                throwable.printStackTrace(pw);
                return sw.toString();
            } finally {
                pw.close();
            }
        }

    }

    /**
     * Mutable holder for one log record, filled by extractLog and passed to flushLog.
     */
    public static class JobLogEntity {
        private String jobKey;
        private String jobGroup;
        private String triggerKey;
        private String triggerGroup;
        private Date triggerTime;
        private Date nextTriggerTime;
        private Date createTime;
        private Long totalTime;
        private String exceptionMsg;
        private String hostIp;
        private String hostName;
        private Object result;
        private String schedulerName;
        private String schedulerInstanceId;
        private String executeClass;
        private String executeMethod;
        private Map<String, Object> executeParameter;
        private String description;

        public String getSchedulerName() {
            return schedulerName;
        }

        public void setSchedulerName(String schedulerName) {
            this.schedulerName = schedulerName;
        }

        public String getSchedulerInstanceId() {
            return schedulerInstanceId;
        }

        public void setSchedulerInstanceId(String schedulerInstanceId) {
            this.schedulerInstanceId = schedulerInstanceId;
        }

        public String getJobKey() {
            return jobKey;
        }

        public void setJobKey(String jobKey) {
            this.jobKey = jobKey;
        }

        public String getJobGroup() {
            return jobGroup;
        }

        public void setJobGroup(String jobGroup) {
            this.jobGroup = jobGroup;
        }

        public String getTriggerKey() {
            return triggerKey;
        }

        public void setTriggerKey(String triggerKey) {
            this.triggerKey = triggerKey;
        }

        public String getTriggerGroup() {
            return triggerGroup;
        }

        public void setTriggerGroup(String triggerGroup) {
            this.triggerGroup = triggerGroup;
        }

        public Date getTriggerTime() {
            return triggerTime;
        }

        public void setTriggerTime(Date triggerTime) {
            this.triggerTime = triggerTime;
        }

        public Date getNextTriggerTime() {
            return nextTriggerTime;
        }

        public void setNextTriggerTime(Date nextTriggerTime) {
            this.nextTriggerTime = nextTriggerTime;
        }

        public Date getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Date createTime) {
            this.createTime = createTime;
        }

        public Long getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(Long totalTime) {
            this.totalTime = totalTime;
        }

        public String getExceptionMsg() {
            return exceptionMsg;
        }

        public void setExceptionMsg(String exceptionMsg) {
            this.exceptionMsg = exceptionMsg;
        }

        public String getHostIp() {
            return hostIp;
        }

        public void setHostIp(String hostIp) {
            this.hostIp = hostIp;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }

        public String getExecuteClass() {
            return executeClass;
        }

        public void setExecuteClass(String executeClass) {
            this.executeClass = executeClass;
        }

        public String getExecuteMethod() {
            return executeMethod;
        }

        public void setExecuteMethod(String executeMethod) {
            this.executeMethod = executeMethod;
        }

        public Map<String, Object> getExecuteParameter() {
            return executeParameter;
        }

        public void setExecuteParameter(Map<String, Object> executeParameter) {
            this.executeParameter = executeParameter;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            // Prints every field; exceptionMsg can span many lines because it holds a full stack
            // trace.
            return "JobLogEntity{" +
                    "jobKey='" + jobKey + '\'' +
                    ", jobGroup='" + jobGroup + '\'' +
                    ", triggerKey='" + triggerKey + '\'' +
                    ", triggerGroup='" + triggerGroup + '\'' +
                    ", triggerTime=" + triggerTime +
                    ", nextTriggerTime=" + nextTriggerTime +
                    ", createTime=" + createTime +
                    ", totalTime=" + totalTime +
                    ", exceptionMsg='" + exceptionMsg + '\'' +
                    ", hostIp='" + hostIp + '\'' +
                    ", hostName='" + hostName + '\'' +
                    ", result=" + result +
                    ", schedulerName='" + schedulerName + '\'' +
                    ", schedulerInstanceId='" + schedulerInstanceId + '\'' +
                    ", executeClass='" + executeClass + '\'' +
                    ", executeMethod='" + executeMethod + '\'' +
                    ", executeParameter=" + executeParameter +
                    ", description='" + description + '\'' +
                    '}';
        }
    }
}
