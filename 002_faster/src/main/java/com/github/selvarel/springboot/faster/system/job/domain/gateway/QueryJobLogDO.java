/*
 * Holds the filters for paging through job run logs: paging comes from PageRequest, and each
 * condition is a boxed or object field, so an unset one is simply null.
 */
package com.github.selvarel.springboot.faster.system.job.domain.gateway;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;
import java.time.LocalDateTime;

/**
 * Run log query conditions. jobId selects the runs of a job, jobLogId the detail lines of one run;
 * the other conditions apply only when given.
 */
public class QueryJobLogDO extends PageRequest {
    private Long jobId;
    private Long jobLogId;
    private Long triggerId;
    /**
     * state is an Integer rather than int so that null can stand for no condition, in the same way
     * as every other field here.
     */
    private Integer state;
    /**
     * startTime and endTime are separate optional bounds; nothing in this class checks that
     * startTime comes before endTime.
     */
    private LocalDateTime startTime;
    private LocalDateTime endTime;

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public Long getJobLogId() {
        return jobLogId;
    }

    public void setJobLogId(Long jobLogId) {
        this.jobLogId = jobLogId;
    }

    public Long getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(Long triggerId) {
        this.triggerId = triggerId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }
}
