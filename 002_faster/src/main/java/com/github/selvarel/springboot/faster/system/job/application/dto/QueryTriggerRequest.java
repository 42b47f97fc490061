package com.github.selvarel.springboot.faster.system.job.application.dto;

/**
 * Trigger filters by job and status; both are optional.
 */
public class QueryTriggerRequest {
  /**
   * No paging here, unlike the job and run log queries.
   */
  private Long jobId;
  private Integer status;

  public Long getJobId() {
    return jobId;
  }

  public void setJobId(Long jobId) {
    this.jobId = jobId;
  }

  public Integer getStatus() {
    return status;
  }
}
