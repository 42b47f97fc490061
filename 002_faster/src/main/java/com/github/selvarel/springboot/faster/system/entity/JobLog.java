/*
 * Records one run of a job as a MyBatis-Flex bean. It holds jobId and triggerId, start and end
 * times with a cost figure, and a state. It also holds the exec class, method and parameter, a
 * result string and the host's IP and name. Unlike Job it has no isDel flag and no create or
 * update audit columns, so the row holds only the run's own values.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 作业日志, one row of sys_job_log.
 */
@Table("sys_job_log")
public class JobLog {

    @Id(keyType = KeyType.Auto)
    private Long id;

    /**
     * Long, the same type as Job's id.
     */
    private Long jobId;

    /**
     * A String, while JobTrigger's id is a Long, so comparing the two needs a conversion.
     */
    private String triggerId;

    private LocalDateTime startTime;

    private LocalDateTime endTime;

    /**
     * Integer, so it holds at most 2,147,483,647 units; nothing here keeps it equal to endTime
     * minus startTime.
     */
    private Integer costTime;

    /**
     * Integer state whose values are not defined in this class.
     */
    private Integer state;

    /**
     * This row has its own exec columns, separate from the Job row, so the values stored here can
     * differ from the job's current ones.
     */
    private String execClazz;

    private String execMethod;

    private String execParam;

    /**
     * Stored as text; no length limit is enforced in this class.
     */
    private String jobResult;

    private String hostIp;

    private String hostName;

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

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }

    public Integer getCostTime() {
        return costTime;
    }

    public void setCostTime(Integer costTime) {
        this.costTime = costTime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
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

    public String getJobResult() {
        return jobResult;
    }

    public void setJobResult(String jobResult) {
        this.jobResult = jobResult;
    }

    public String getHostIp() {
        return hostIp;
    }

    public void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
