/*
 * Describes a job definition as a MyBatis-Flex bean holding a name and group, a concurrency flag,
 * the class, method and parameter strings to execute, an errorMail string, a status and audit
 * columns. JobTrigger and JobLog each carry a Long jobId, the same type as this id. Nothing here
 * executes anything; the exec fields are plain strings.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 作业, one row of sys_job.
 */
@Table("sys_job")
public class Job {

    @Id(keyType = KeyType.Auto)
    private Long id;

    private String name;

    private String group;

    /**
     * Boxed Boolean: null is a third value besides true and false, so code reading it must handle
     * null before unboxing.
     */
    private Boolean concurrent;

    /**
     * execClazz, execMethod and execParam are stored as free text; this class does not check that
     * they name an existing class or method.
     */
    private String execClazz;

    private String execMethod;

    private String execParam;

    private String remark;

    /**
     * A single String column; any format or separator inside it is up to whoever writes the value.
     */
    private String errorMail;

    /**
     * Integer status whose values are defined outside this class.
     */
    private Integer status;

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

    /**
     * Returning Boolean lets callers see null; an expression such as if (job.getConcurrent())
     * unboxes the value and throws NullPointerException when it is null.
     */
    public Boolean getConcurrent() {
        return concurrent;
    }

    public void setConcurrent(Boolean concurrent) {
        this.concurrent = concurrent;
    }

    public String getExecClazz() {
        return execClazz;
    }

    public void setExecClazz(String execClazz) {
        this.execClazz = execClazz;
    }

    public String getExecMethod() {
        return execMethod;
    }

    public void setExecMethod(String execMethod) {
        this.execMethod = execMethod;
    }

    public String getExecParam() {
        return execParam;
    }

    public void setExecParam(String execParam) {
        this.execParam = execParam;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
