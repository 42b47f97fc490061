package com.github.selvarel.springboot.faster.system.job.application.dto;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;

/**
 * A paged job query; name and status are optional filters.
 */
public class QueryJobRequest extends PageRequest {
  /**
   * Paging comes from PageRequest; name and status narrow it.
   */
  private String name;
  private Integer status;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getStatus() {
    return status;
  }
}
