package com.github.selvarel.springboot.faster.system.job.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob.SysJobTrigger;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Map;

/**
 * The request body used to change a trigger, with the same fields and formats as
 * AddTriggerRequest plus the trigger id and its status. The stored row takes every field as sent,
 * so the status is sent back as it was read.
 */
public class UpdateTriggerRequest {
  private Long triggerId;

  private Long jobId;

  private String name;

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime startTime;

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime endTime;

  private Integer executeType;

  private String executeExpression;

  private Map<String, Object> triggerInterval;

  private Integer misfireStrategy;

  /**
   * The limits apply only where bean validation runs on this body. A missing priority passes,
   * because Min and Max treat null as valid; a value of 0 or 11 is rejected.
   */
  @Max(10)
  @Min(1)
  private Integer priority;

  private Integer status;

  /**
   * Builds a job holding this single trigger, in the DEFAULT group and stamped with the current
   * user and time as its update.
   */
  public SysJob toDomain() {
    // Only jobId is set on the job. Its name, class, parameters and other fields stay null, so the
    // job serves as a carrier for the single trigger.
    SysJob target = new SysJob();
    target.setJobId(this.jobId);

    SysJobTrigger trigger = new SysJobTrigger();
    trigger.setTriggerId(triggerId);
    // The job id is written on both the job and the trigger, so either one can be used to find the
    // owning job.
    trigger.setJobId(jobId);
    trigger.setTriggerName(this.name);
    // Every edited trigger is put in the DEFAULT group, whatever group it held before.
    trigger.setTriggerGroup("DEFAULT");
    trigger.setStartTime(startTime);
    trigger.setEndTime(endTime);
    trigger.setExecuteType(executeType);
    trigger.setExecuteExpression(executeExpression);
    trigger.setTriggerInterval(triggerInterval);
    trigger.setMisfireStrategy(misfireStrategy);
    trigger.setPriority(priority);
    trigger.setStatus(status);
    // Only the update pair is stamped; createTime and createUserId are left null here.
    trigger.setUpdateTime(DateUtil.currentDateTime());
    trigger.setUpdateUserId(AuthenticationUtil.currentUserId());
    // Arrays.asList gives a fixed-size list. Adding or removing a trigger on the result throws
    // UnsupportedOperationException, while replacing the single element is allowed.
    target.setTriggerList(Arrays.asList(trigger));
    return target;
  }

  public Long getTriggerId() {
    return triggerId;
  }

  public void setTriggerId(Long triggerId) {
    this.triggerId = triggerId;
  }

  public Long getJobId() {
    return jobId;
  }

  public void setJobId(Long jobId) {
    this.jobId = jobId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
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

  public Integer getExecuteType() {
    return executeType;
  }

  public void setExecuteType(Integer executeType) {
    this.executeType = executeType;
  }

  public String getExecuteExpression() {
    return executeExpression;
  }

  public void setExecuteExpression(String executeExpression) {
    this.executeExpression = executeExpression;
  }

  public Map<String, Object> getTriggerInterval() {
    return triggerInterval;
  }

  public void setTriggerInterval(Map<String, Object> triggerInterval) {
    this.triggerInterval = triggerInterval;
  }

  public Integer getMisfireStrategy() {
    return misfireStrategy;
  }

  public void setMisfireStrategy(Integer misfireStrategy) {
    this.misfireStrategy = misfireStrategy;
  }

  public Integer getPriority() {
    return priority;
  }

  public void setPriority(Integer priority) {
    this.priority = priority;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }
}
