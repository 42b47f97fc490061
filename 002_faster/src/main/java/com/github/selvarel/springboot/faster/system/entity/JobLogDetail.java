/*
 * Holds one message attached to a job log row, keyed by jobLogId, with an Integer level, the
 * message text and a creation time, and nothing else.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 作业日志详情, one row of sys_job_log_detail.
 */
@Table("sys_job_log_detail")
public class JobLogDetail {

    @Id(keyType = KeyType.Auto)
    private Long id;

    /**
     * Long, matching the type of JobLog's id.
     */
    private Long jobLogId;

    /**
     * Integer level whose scale is defined outside this class; null means unset.
     */
    private Integer level;

    private String msg;

    /**
     * The only time column here; there is no update time or user.
     */
    private LocalDateTime createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getJobLogId() {
        return jobLogId;
    }

    public void setJobLogId(Long jobLogId) {
        this.jobLogId = jobLogId;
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
