/*
 * Records each job run in the job history through JobGateway. At START it inserts a log entry in
 * the running state and stores the SysJob in a thread-local context under this class's name.
 * Middle stages append detail lines to that same SysJob. END fills in end time, duration, result
 * and final state, adds an error detail when an exception was recorded, and clears the context.
 * This works only if START, any middle stages and END of one run are flushed on the same thread in
 * that order.
 */
package com.github.selvarel.springboot.faster.system.job.application;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.quartz.plugin.JobLogger;
import com.github.selvarel.springboot.faster.quartz.plugin.JobLoggingPlugin;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.JobGateway;
import com.github.selvarel.springboot.faster.thread.ThreadLocalContextHandler;
import com.github.selvarel.springboot.faster.util.DateUtil;
import com.github.selvarel.springboot.faster.util.StringUtils;

import jakarta.annotation.Resource;

import java.time.temporal.ChronoUnit;

import org.quartz.Scheduler;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
@Primary()
@ConditionalOnClass(Scheduler.class)
public class JobHistoryLogger extends JobLoggingPlugin.LocalJobLogger
        implements JobLogger {
    @Resource
    private JobGateway jobGateway;
    private ObjectMapper objectMapper = new ObjectMapper();

    @Override
    protected void flushLog(Level level, Stage stage, String msg, JobLoggingPlugin.JobLogEntity jobLogEntity) {
        
        if (stage == Stage.START) {
            SysJob sysJob = new SysJob();
            // The job key must be a numeric string, because it is parsed as the job id.
            sysJob.setJobId(Long.valueOf(jobLogEntity.getJobKey()));
            SysJob.SysJobLog sysJobLog = new SysJob.SysJobLog();
            sysJobLog.setTriggerId(jobLogEntity.getTriggerKey());
            sysJobLog.setStartTime(DateUtil.toLocalDateTime(jobLogEntity.getCreateTime()));
            sysJobLog.setHostIp(jobLogEntity.getHostIp());
            sysJobLog.setHostName(jobLogEntity.getHostName());
            sysJobLog.setExecuteClass(jobLogEntity.getExecuteClass());
            sysJobLog.setExecuteMethod(jobLogEntity.getExecuteMethod());
            // Parameters are stored as JSON only when present; if serialization fails, the field
            // is left unset and the run is still recorded.
            if (!ObjectUtils.isEmpty(jobLogEntity.getExecuteParameter())) {
                try {
                    sysJobLog.setExecuteParameter(objectMapper.writeValueAsString(jobLogEntity.getExecuteParameter()));
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            sysJobLog.setState(CommonConstant.JOB_HISTORY_STATE_RUNNING);
            sysJob.setJobLog(sysJobLog);
            jobGateway.insertJobLog(sysJob);
            ThreadLocalContextHandler.set(JobHistoryLogger.class.getName(), sysJob);
        } else if (stage == Stage.END) {
            try {
                // Reads the SysJob that START stored on this thread; an END with no earlier START
                // on the same thread has nothing to complete.
                SysJob sysJob = (SysJob) ThreadLocalContextHandler.get(JobHistoryLogger.class.getName());
                sysJob.getJobLog().setEndTime(DateUtil.toLocalDateTime(jobLogEntity.getCreateTime()));
                // Duration is the milliseconds from start to end. For example, a start at
                // 10:00:00.000 and an end at 10:00:02.500 give 2500. The long is narrowed to int,
                // so values are exact only up to Integer.MAX_VALUE milliseconds, about 24.8 days.
                sysJob.getJobLog().setCostTime((int) sysJob.getJobLog().getStartTime()
                        .until(sysJob.getJobLog().getEndTime(), ChronoUnit.MILLIS));
                sysJob.getJobLog().setJobResult(jobLogEntity.getResult() != null ? jobLogEntity.getResult().toString()
                        : null);
                sysJob.getJobLog().setState(jobLogEntity.getExceptionMsg() != null ? CommonConstant.JOB_HISTORY_STATE_ERROR
                        : CommonConstant.JOB_HISTORY_STATE_SUCCESS);
                jobGateway.insertJobLog(sysJob);
                if (jobLogEntity.getExceptionMsg() != null) {
                    SysJob.SysJobLogDetail sysJobLogDetail = new SysJob.SysJobLogDetail();
                    sysJobLogDetail.setLevel(CommonConstant.LOG_LEVEL_ERROR);
                    sysJobLogDetail.setMsg(StringUtils.truncate(jobLogEntity.getExceptionMsg(), 3000));
                    sysJobLogDetail.setCreateTime(sysJob.getJobLog().getEndTime());
                    sysJob.getJobLog().getLogDetails().add(sysJobLogDetail);
                    jobGateway.insertJobLogDetail(sysJob);
                }
            } finally {
                // Removal runs even when persistence fails, so a reused worker thread never
                // carries this run into the next one.
                ThreadLocalContextHandler.remove(JobHistoryLogger.class.getName());
            }
        } else {
            SysJob sysJob = (SysJob) ThreadLocalContextHandler.get(JobHistoryLogger.class.getName());
            SysJob.SysJobLogDetail sysJobLogDetail = new SysJob.SysJobLogDetail();
            sysJobLogDetail.setLevel(convertLevel(level));
            String message = null;
            // Combines the message and the exception text: both null gives null, "step " with
            // exception "boom" gives "step boom", and when only one is present the result is that
            // one.
            if (msg != null || jobLogEntity.getExceptionMsg() != null) {
                message = msg != null ? msg : "";
                message += jobLogEntity.getExceptionMsg() != null ? jobLogEntity.getExceptionMsg() : "";
            }
            sysJobLogDetail.setMsg(StringUtils.truncate(message, 3000));
            sysJobLogDetail.setCreateTime(DateUtil.toLocalDateTime(jobLogEntity.getCreateTime()));
            // The detail list grows across a run's calls, and the whole SysJob goes to
            // insertJobLogDetail each time.
            sysJob.getJobLog().getLogDetails().add(sysJobLogDetail);
            jobGateway.insertJobLogDetail(sysJob);
        }
    }

    /**
     * Maps the plugin level to the stored level code; any level not listed falls back to INFO.
     */
    private Integer convertLevel(Level level) {
        switch (level) {
            case INFO:
                return CommonConstant.LOG_LEVEL_INFO;
            case WARN:
                return CommonConstant.LOG_LEVEL_WARN;
            case ERROR:
                return CommonConstant.LOG_LEVEL_ERROR;
            case DEBUG:
                return CommonConstant.LOG_LEVEL_DEBUG;
            default:
                return CommonConstant.LOG_LEVEL_INFO;
        }
    }

    /**
     * Integer.MIN_VALUE is the lowest possible order value, which sorts first under Spring's
     * ordering convention.
     */
    @Override
    public int getOrder() {
        return Integer.MIN_VALUE;
    }

}
