/*
 * Flattens a job and the run log it carries into one response row. of reads every run field from
 * source.getJobLog() and only jobId from the job itself, so the log row's id and the owning job's
 * id travel side by side. The two times go out as yyyy-MM-dd HH:mm:ss text, and the other fields
 * are copied as they are, with null staying null.
 */
package com.github.selvarel.springboot.faster.system.job.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;

import java.time.LocalDateTime;

/**
 * Outbound view of one run. costTime is in milliseconds; executeParameter is the JSON the run was
 * started with.
 */
public class JobLogResponse {
  private Long id;
  private Long jobId;
  private String triggerId;
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime startTime;
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime endTime;
  /**
   * Boxed, so a run with no recorded cost comes out as null rather than 0.
   */
  private Integer costTime;
  private Integer state;
  private String executeClass;
  private String executeMethod;
  private String executeParameter;
  private String jobResult;
  private String hostIp;
  private String hostName;

  /**
   * The job must carry its log, as the gateway's log rows do.
   */
  public static JobLogResponse of(SysJob source) {
    JobLogResponse target = new JobLogResponse();
    // If getJobLog() returns null, the next read throws NullPointerException and no field is
    // copied.
    SysJob.SysJobLog log = source.getJobLog();
    target.setId(log.getJobLogId());
    // jobId is the only value taken from the job; id above comes from the log row.
    target.setJobId(source.getJobId());
    // Stays a String because the log keeps the trigger key as text, whether it is a stored id or a
    // generated key.
    target.setTriggerId(log.getTriggerId());
    target.setStartTime(log.getStartTime());
    target.setEndTime(log.getEndTime());
    target.setCostTime(log.getCostTime());
    target.setState(log.getState());
    target.setExecuteClass(log.getExecuteClass());
    target.setExecuteMethod(log.getExecuteMethod());
    // Passed through as the stored JSON text and not parsed back into a map, so clients receive a
    // string such as {"a":1}.
    target.setExecuteParameter(log.getExecuteParameter());
    target.setJobResult(log.getJobResult());
    target.setHostIp(log.getHostIp());
    target.setHostName(log.getHostName());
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

  public String getTriggerId() {
    return triggerId;
  }

  public void setTriggerId(String triggerId) {
    this.triggerId = triggerId;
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

  public Integer getCostTime() {
    return costTime;
  }

  public void setCostTime(Integer costTime) {
    this.costTime = costTime;
  }

  public Integer getState() {
    return state;
  }

  public void setState(Integer state) {
    this.state = state;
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

  public String getExecuteParameter() {
    return executeParameter;
  }

  public void setExecuteParameter(String executeParameter) {
    this.executeParameter = executeParameter;
  }

  public String getJobResult() {
    return jobResult;
  }

  public void setJobResult(String jobResult) {
    this.jobResult = jobResult;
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
}
