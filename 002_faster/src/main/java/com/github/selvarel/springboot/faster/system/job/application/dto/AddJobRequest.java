package com.github.selvarel.springboot.faster.system.job.application.dto;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.util.List;

public class AddJobRequest {
  private String name;

  private String remark;

  private String executeClass;

  private String executeMethod;

  /**
   * Converted into a map by SysJob.toParameterMap when the domain object is built.
   */
  private List<JobParameterDTO> executeParameter;

  /**
   * Copied as is, so null reaches the domain object unchanged.
   */
  private Boolean concurrency;

  private String errorMail;

  /**
   * No job id is set here. The group is always "DEFAULT", and the status always starts as
   * STATUS_RUNNING, whatever the caller sends. Creation time and user are read at the moment of
   * the call, not when the request is received.
   */
  public SysJob toDomain() {
    SysJob target = new SysJob();
    target.setJobName(this.name);
    target.setJobGroup("DEFAULT");
    target.setRemark(remark);
    target.setExecuteClass(executeClass);
    target.setExecuteMethod(executeMethod);
    target.setExecuteParameter(SysJob.toParameterMap(executeParameter));
    target.setConcurrency(concurrency);
    target.setErrorMail(errorMail);
    target.setStatus(CommonConstant.STATUS_RUNNING);
    target.setDel(false);
    target.setCreateTime(DateUtil.currentDateTime());
    target.setCreateUserId(AuthenticationUtil.currentUserId());
    return target;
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
}
