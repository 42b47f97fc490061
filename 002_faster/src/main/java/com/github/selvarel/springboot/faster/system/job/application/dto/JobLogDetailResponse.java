/*
 * Turns one stored line of a run's log into the shape sent to clients. of copies the id, level,
 * text and time from the domain line, and Jackson writes createTime as yyyy-MM-dd HH:mm:ss text.
 */
package com.github.selvarel.springboot.faster.system.job.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob.SysJobLogDetail;

import java.time.LocalDateTime;

/**
 * Outbound view of one line a run wrote.
 */
public class JobLogDetailResponse {
  private Long id;
  private Integer level;
  private String msg;
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime createTime;

  /**
   * Copies field for field with no checks: a null source throws NullPointerException, and null
   * fields on the source stay null in the response.
   */
  public static JobLogDetailResponse of(SysJobLogDetail source) {
    JobLogDetailResponse target = new JobLogDetailResponse();
    // The domain's logDetailId is sent as plain id.
    target.setId(source.getLogDetailId());
    target.setLevel(source.getLevel());
    target.setMsg(source.getMsg());
    target.setCreateTime(source.getCreateTime());
    return target;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Integer getLevel() {
    return level;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public LocalDateTime getCreateTime() {
    return createTime;
  }

  public void setCreateTime(LocalDateTime createTime) {
    this.createTime = createTime;
  }
}
