/*
 * Carries the filters for a paged search over run logs, on top of the paging fields it inherits
 * from PageRequest. Every filter is a boxed type or a String, so a filter the client leaves out
 * stays null.
 */
package com.github.selvarel.springboot.faster.system.job.application.dto;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;

/**
 * A paged query for the runs of one job. startTime and endTime are text in the form
 * yyyy-MM-dd HH:mm:ss.
 */
public class QueryJobLogRequest extends PageRequest {
  private Long jobId;
  private Long triggerId;
  private Integer state;
  /**
   * Kept as raw text rather than bound to LocalDateTime, so a malformed value reaches whatever
   * parses it without being changed.
   */
  private String startTime;
  private String endTime;

  public Long getJobId() {
    return jobId;
  }

  public void setJobId(Long jobId) {
    this.jobId = jobId;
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

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }
}
