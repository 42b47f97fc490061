/*
 * Describes one task together with its process instance and definition as flat JSON: task id, name
 * and assignee, the process identity and starter, the variables map and two times. Fields are
 * plain references set one by one through setters, so any left unset are written as null. The two
 * times share one text format.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * One task with its process; params holds the variables visible from the task.
 */
public class TaskDetailResponse
{
    private String taskId;
    private String taskName;
    /**
     * The assignee is text while processStartUserId below is a Long, so matching one to the other
     * needs a conversion.
     */
    private String assignee;
    private String processInstanceId;
    private String businessKey;
    private String processDefinitionId;
    private String processDefinitionKey;
    /**
     * Boxed version number; null when unset.
     */
    private Integer processDefinitionVersion;
    private Long processStartUserId;
    /**
     * Values typed as Object are written by Jackson according to their runtime type; a value it
     * cannot serialize fails the whole response.
     */
    private Map<String, Object> params;
    /**
     * Written as year-month-day and 24-hour time to the second; fractions of a second are dropped
     * from the JSON.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    /**
     * Null while the task is still open.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;

    public String getTaskId()
    {
        return taskId;
    }

    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }

    public String getAssignee()
    {
        return assignee;
    }

    public void setAssignee(String assignee)
    {
        this.assignee = assignee;
    }

    public String getProcessInstanceId()
    {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId)
    {
        this.processInstanceId = processInstanceId;
    }

    public String getBusinessKey()
    {
        return businessKey;
    }

    public void setBusinessKey(String businessKey)
    {
        this.businessKey = businessKey;
    }

    public String getProcessDefinitionId()
    {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(String processDefinitionId)
    {
        this.processDefinitionId = processDefinitionId;
    }

    public String getProcessDefinitionKey()
    {
        return processDefinitionKey;
    }

    public void setProcessDefinitionKey(String processDefinitionKey)
    {
        this.processDefinitionKey = processDefinitionKey;
    }

    public Integer getProcessDefinitionVersion()
    {
        return processDefinitionVersion;
    }

    public void setProcessDefinitionVersion(Integer processDefinitionVersion)
    {
        this.processDefinitionVersion = processDefinitionVersion;
    }

    public Long getProcessStartUserId()
    {
        return processStartUserId;
    }

    public void setProcessStartUserId(Long processStartUserId)
    {
        this.processStartUserId = processStartUserId;
    }

    /**
     * Returns the map itself, not a copy, so changes the caller makes show up in this response.
     */
    public Map<String, Object> getParams()
    {
        return params;
    }

    public void setParams(Map<String, Object> params)
    {
        this.params = params;
    }

    public LocalDateTime getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime)
    {
        this.createTime = createTime;
    }

    public LocalDateTime getEndTime()
    {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime)
    {
        this.endTime = endTime;
    }
}
