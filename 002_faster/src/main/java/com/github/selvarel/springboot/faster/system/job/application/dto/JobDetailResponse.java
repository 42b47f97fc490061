/*
 * Flattens a SysJob into a response through of(). Ids and audit fields are copied one to one under
 * shorter names, and the parameter map becomes a list of name and value pairs. Jackson writes the
 * two timestamps in the given pattern.
 */
package com.github.selvarel.springboot.faster.system.job.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Outbound view of a job. The parameters are given back as the name and value list a job is added
 * and updated with.
 */
public class JobDetailResponse {
  private Long id;
  private String name;
  private String remark;
  private String executeClass;
  private String executeMethod;
  /**
   * Never null after of(): an empty list stands for a job with no parameters.
   */
  private List<JobParameterDTO> executeParameter;
  private Boolean concurrency;
  private String errorMail;
  private Integer status;
  private Long createUser;
  /**
   * Jackson writes and reads this as year-month-day, a space, then 24-hour hours:minutes:seconds,
   * with no zone or fraction.
   */
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime createTime;
  private Long updateUser;
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime updateTime;

  /**
   * Every field is copied from source, so a null source fails with NullPointerException at the
   * first getter.
   */
  public static JobDetailResponse of(SysJob source) {
    JobDetailResponse target = new JobDetailResponse();
    // The id stays the numeric job id, unlike file responses, which encrypt theirs.
    target.setId(source.getJobId());
    target.setName(source.getJobName());
    target.setRemark(source.getRemark());
    target.setExecuteClass(source.getExecuteClass());
    target.setExecuteMethod(source.getExecuteMethod());
    // Built even when the map is null, so callers always get a list, which is empty in that case.
    List<JobParameterDTO> parameters = new ArrayList<>();
    if (source.getExecuteParameter() != null) {
      // Pairs follow the map's iteration order. For example, {"retries": 3, "target": "x"} becomes
      // [{name: "retries", value: 3}, {name: "target", value: "x"}] if the map yields them in that
      // order.
      for (Map.Entry<String, Object> entry : source.getExecuteParameter().entrySet()) {
        JobParameterDTO parameter = new JobParameterDTO();
        parameter.setName(entry.getKey());
        parameter.setValue(entry.getValue());
        parameters.add(parameter);
      }
    }
    target.setExecuteParameter(parameters);
    target.setConcurrency(source.getConcurrency());
    target.setErrorMail(source.getErrorMail());
    target.setStatus(source.getStatus());
    // Audit user ids arrive as createUserId and updateUserId and leave as createUser and
    // updateUser.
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

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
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

  public List<JobParameterDTO> getExecuteParameter() {
    return executeParameter;
  }

  public void setExecuteParameter(List<JobParameterDTO> executeParameter) {
    this.executeParameter = executeParameter;
  }

  public Boolean getConcurrency() {
    return concurrency;
  }

  public void setConcurrency(Boolean concurrency) {
    this.concurrency = concurrency;
  }

  public String getErrorMail() {
    return errorMail;
  }

  public void setErrorMail(String errorMail) {
    this.errorMail = errorMail;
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
