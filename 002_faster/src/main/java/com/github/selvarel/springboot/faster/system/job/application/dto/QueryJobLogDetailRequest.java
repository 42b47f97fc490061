/*
 * Paged query for the detail entries of one job log, adding the log id to the paging fields
 * inherited from PageRequest.
 */
package com.github.selvarel.springboot.faster.system.job.application.dto;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;

public class QueryJobLogDetailRequest extends PageRequest {
  private Long jobLogId;

  public Long getJobLogId() {
    return jobLogId;
  }

  public void setJobLogId(Long jobLogId) {
    this.jobLogId = jobLogId;
  }
}
