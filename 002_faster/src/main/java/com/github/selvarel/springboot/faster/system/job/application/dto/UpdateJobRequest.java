package com.github.selvarel.springboot.faster.system.job.application.dto;

import com.github.selvarel.springboot.faster.system.job.domain.SysJob;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;

import java.util.ArrayList;
import java.util.List;

public class UpdateJobRequest {
  private Long jobId;

  /**
   * Checked only when bean validation runs; the of factories leave it null.
   */
  @NotBlank
  private String name;

  private String remark;

  private String executeClass;

  private String executeMethod;

  private List<JobParameterDTO> executeParameter;

  private Boolean concurrency;

  private String errorMail;

  /**
   * Unlike AddJobRequest, the status is taken from the request and may be null.
   */
  private Integer status;

  /**
   * The group is always "DEFAULT" and del is always false. The current time and user are read
   * separately for the create and update fields, so the two timestamps may differ slightly.
   */
  public SysJob toDomain() {
    SysJob target = new SysJob();
    target.setJobId(this.jobId);
    target.setJobName(this.name);
    target.setJobGroup("DEFAULT");
    target.setRemark(remark);
    target.setExecuteClass(executeClass);
    target.setExecuteMethod(executeMethod);
    // A null parameter list is handed to SysJob.toParameterMap unchanged.
    target.setExecuteParameter(SysJob.toParameterMap(executeParameter));
    target.setConcurrency(concurrency);
    target.setStatus(this.getStatus());
    target.setErrorMail(errorMail);
    target.setDel(false);
    target.setCreateTime(DateUtil.currentDateTime());
    target.setCreateUserId(AuthenticationUtil.currentUserId());

    target.setUpdateTime(DateUtil.currentDateTime());
    target.setUpdateUserId(AuthenticationUtil.currentUserId());
    return target;
  }

  /**
   * Every field other than the id and the status stays null.
   */
  public static UpdateJobRequest of(Long id, Integer status) {
    UpdateJobRequest request = new UpdateJobRequest();
    request.setJobId(id);
    request.setStatus(status);
    return request;
  }

  /**
   * One request per id, all with the same status. Example: ids {1, 2} give two requests; an empty
   * array gives an empty list, and a null array throws NullPointerException.
   */
  public static List<UpdateJobRequest> of(Long[] ids, Integer status) {
    List<UpdateJobRequest> list = new ArrayList<>();
    for (Long id : ids) {
      list.add(of(id, status));
    }
    return list;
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
}
