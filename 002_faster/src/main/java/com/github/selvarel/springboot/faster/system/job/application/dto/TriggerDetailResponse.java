/*
 * Copies a stored trigger into the body returned to clients. of renames the domain's triggerId,
 * triggerName, createUserId and updateUserId to id, name, createUser and updateUser, and copies
 * the rest unchanged. Jackson writes the four time fields as yyyy-MM-dd HH:mm:ss text.
 * triggerGroup and the deletion flag are not copied, so they never appear in the response.
 */
package com.github.selvarel.springboot.faster.system.job.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob.SysJobTrigger;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * Outbound view of a trigger, with the field names AddTriggerRequest and UpdateTriggerRequest take.
 */
public class TriggerDetailResponse {
  private Long id;
  private Long jobId;
  private String name;
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime startTime;
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime endTime;
  private Integer executeType;
  private String executeExpression;
  /**
   * Either this map or executeExpression carries the schedule, depending on executeType; a cron
   * trigger carries the expression and this map can be null.
   */
  private Map<String, Object> triggerInterval;
  private Integer misfireStrategy;
  private Integer priority;
  private Integer status;
  /**
   * User ids only, taken from the domain's createUserId and updateUserId; no user names are looked
   * up.
   */
  private Long createUser;
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime createTime;
  private Long updateUser;
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime updateTime;

  /**
   * A null source throws NullPointerException at the first getter, and null fields on the source
   * stay null here.
   */
  public static TriggerDetailResponse of(SysJobTrigger source) {
    TriggerDetailResponse target = new TriggerDetailResponse();
    target.setId(source.getTriggerId());
    target.setJobId(source.getJobId());
    target.setName(source.getTriggerName());
    target.setStartTime(source.getStartTime());
    target.setEndTime(source.getEndTime());
    target.setExecuteType(source.getExecuteType());
    target.setExecuteExpression(source.getExecuteExpression());
    // The setter stores the map it is given, so the response and the source trigger hold the same
    // map object, and a change made through one is seen through the other.
    target.setTriggerInterval(source.getTriggerInterval());
    target.setMisfireStrategy(source.getMisfireStrategy());
    target.setPriority(source.getPriority());
    target.setStatus(source.getStatus());
    // The create and update pairs are copied as stored, so a trigger that was never edited can
    // carry a null updateUser and updateTime.
    target.setCreateUser(source.getCreateUserId());
    target.setCreateTime(source.getCreateTime());
    target.setUpdateUser(source.getUpdateUserId());
    target.setUpdateTime(source.getUpdateTime());
    return target;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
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

  public Long getCreateUser() {
    return createUser;
  }

  public void setCreateUser(Long createUser) {
    this.createUser = createUser;
  }

  public LocalDateTime getCreateTime() {
    return createTime;
  }

  public void setCreateTime(LocalDateTime createTime) {
    this.createTime = createTime;
  }

  public Long getUpdateUser() {
    return updateUser;
  }

  public void setUpdateUser(Long updateUser) {
    this.updateUser = updateUser;
  }

  public LocalDateTime getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(LocalDateTime updateTime) {
    this.updateTime = updateTime;
  }
}
