/*
 * Describes a trigger for a job as a MyBatis-Flex bean. It points at a job through jobId and names
 * itself with name and group. It stores an execution type and expression, an optional start and
 * end window, a misfire strategy number, a priority, a status and audit columns. The numeric
 * settings are plain Integers whose codes are not defined here, and the expression is stored as
 * text without parsing. Nothing here makes jobId unique, so several triggers can share one.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 作业触发器, one row of sys_job_trigger.
 */
@Table("sys_job_trigger")
public class JobTrigger {

    @Id(keyType = KeyType.Auto)
    private Long id;

    /**
     * Long, matching the type of Job's id.
     */
    private Long jobId;

    private String name;

    private String group;

    /**
     * Integer code whose values are defined outside this class.
     */
    private Integer execType;

    /**
     * Kept as a raw String; it is not parsed or validated here.
     */
    private String execExpression;

    /**
     * execStart and execEnd are independent fields; this class does not check that start comes
     * before end, and either may be null.
     */
    private LocalDateTime execStart;

    private LocalDateTime execEnd;

    /**
     * misfireStrategy and priority are boxed Integers, so null is possible and must be handled
     * before unboxing into an int.
     */
    private Integer misfireStrategy;

    private Integer priority;

    private Integer status;

    /**
     * Boxed Boolean with three states: true, false, or null when unset.
     */
    private Boolean isDel;

    private LocalDateTime createTime;

    private Long createUser;

    private LocalDateTime updateTime;

    private Long updateUser;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Integer getExecType() {
        return execType;
    }

    public void setExecType(Integer execType) {
        this.execType = execType;
    }

    public String getExecExpression() {
        return execExpression;
    }

    public void setExecExpression(String execExpression) {
        this.execExpression = execExpression;
    }

    public LocalDateTime getExecStart() {
        return execStart;
    }

    public void setExecStart(LocalDateTime execStart) {
        this.execStart = execStart;
    }

    public LocalDateTime getExecEnd() {
        return execEnd;
    }

    public void setExecEnd(LocalDateTime execEnd) {
        this.execEnd = execEnd;
    }

    public Integer getMisfireStrategy() {
        return misfireStrategy;
    }

    public void setMisfireStrategy(Integer misfireStrategy) {
        this.misfireStrategy = misfireStrategy;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }
}
