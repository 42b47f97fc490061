package com.github.selvarel.springboot.faster.system.job.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob.SysJobTrigger;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Map;

public class AddTriggerRequest {
  private Long jobId;

  private String name;

  /**
   * Accepted in the form "yyyy-MM-dd HH:mm:ss", with a space rather than a "T" separator, and
   * seconds are required.
   */
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime startTime;

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime endTime;

  private Integer executeType;

  private String executeExpression;

  /**
   * Copied into the trigger unchanged; its keys are not checked here.
   */
  private Map<String, Object> triggerInterval;

  private Integer misfireStrategy;

  /**
   * Allowed values are 1 to 10 inclusive, checked only when bean validation runs on the request. A
   * null priority passes both checks.
   */
  @Max(10)
  @Min(1)
  private Integer priority;

  /**
   * Both the job and the trigger carry the job id. The trigger name comes from name, and the
   * trigger group is always "DEFAULT".
   */
  public SysJob toDomain() {
    SysJob target = new SysJob();
    target.setJobId(this.jobId);

    SysJobTrigger trigger = new SysJobTrigger();
    trigger.setJobId(jobId);
    trigger.setTriggerName(this.name);
    trigger.setTriggerGroup("DEFAULT");

    trigger.setStartTime(startTime);
    trigger.setEndTime(endTime);
    trigger.setExecuteType(executeType);
    trigger.setExecuteExpression(executeExpression);
    trigger.setTriggerInterval(triggerInterval);
    trigger.setMisfireStrategy(misfireStrategy);
    trigger.setPriority(priority);
    // A new trigger is saved as stopped, so Quartz does not schedule it until TriggerService.start
    // is called for its id.
    trigger.setStatus(CommonConstant.JOB_STATE_STOP);
    trigger.setDel(false);
    trigger.setCreateTime(DateUtil.currentDateTime());
    trigger.setCreateUserId(AuthenticationUtil.currentUserId());
    // Arrays.asList gives a fixed-size list, so adding further triggers to it throws
    // UnsupportedOperationException.
    target.setTriggerList(Arrays.asList(trigger));
    return target;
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
}
