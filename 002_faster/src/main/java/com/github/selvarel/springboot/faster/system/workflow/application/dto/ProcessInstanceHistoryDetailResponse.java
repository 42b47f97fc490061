/*
 * Describes one process instance from history as flat JSON: definition and deployment identity,
 * who started it and under which business key, its state and times, and its variables map. The
 * current-task fields are single values, so they describe one active task at most. The three time
 * fields share one text format. Every field is a boxed value or a reference, so anything left
 * unset is written as null.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * One process instance from history, with its current task while it runs and its variables.
 */
public class ProcessInstanceHistoryDetailResponse
{
    /**
     * Id of the history record, kept as a separate field from processInstanceId below.
     */
    private String historyId;
    private String processInstanceId;
    private String processDefinitionId;
    private String processDefinitionKey;
    private String processDefinitionName;
    /**
     * Boxed version number of the definition the instance ran on; null when unset.
     */
    private Integer processDefinitionVersion;
    private String deploymentId;
    private String businessKey;
    /**
     * The starter is a Long while assignee below is a String, so comparing the two needs a
     * conversion of one side.
     */
    private Long startUserId;
    /**
     * Definition key of the active task, not the task id.
     */
    private String currentTaskId;
    /**
     * Read together with currentTaskId above and assignee below as the details of one task.
     */
    private String currentTaskName;
    private String assignee;
    /**
     * Same text pattern as startTime and endTime: year-month-day, then 24-hour time to the second.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime currentTaskCreateTime;
    /**
     * Values are typed as Object, so Jackson writes each by its runtime type; a value it cannot
     * serialize fails the whole response.
     */
    private Map<String, Object> params;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;
    /**
     * Null when unset, and then written as null in the JSON.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
    /**
     * Engine state, such as ACTIVE or COMPLETED.
     */
    private String state;

    public String getHistoryId()
    {
        return historyId;
    }

    public void setHistoryId(String historyId)
    {
        this.historyId = historyId;
    }

    public String getProcessInstanceId()
    {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId)
    {
        this.processInstanceId = processInstanceId;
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

    public String getProcessDefinitionName()
    {
        return processDefinitionName;
    }

    public void setProcessDefinitionName(String processDefinitionName)
    {
        this.processDefinitionName = processDefinitionName;
    }

    public Integer getProcessDefinitionVersion()
    {
        return processDefinitionVersion;
    }

    public void setProcessDefinitionVersion(Integer processDefinitionVersion)
    {
        this.processDefinitionVersion = processDefinitionVersion;
    }

    public String getDeploymentId()
    {
        return deploymentId;
    }

    public void setDeploymentId(String deploymentId)
    {
        this.deploymentId = deploymentId;
    }

    public String getBusinessKey()
    {
        return businessKey;
    }

    public void setBusinessKey(String businessKey)
    {
        this.businessKey = businessKey;
    }

    public Long getStartUserId()
    {
        return startUserId;
    }

    public void setStartUserId(Long startUserId)
    {
        this.startUserId = startUserId;
    }

    public String getCurrentTaskId()
    {
        return currentTaskId;
    }

    public void setCurrentTaskId(String currentTaskId)
    {
        this.currentTaskId = currentTaskId;
    }

    public String getCurrentTaskName()
    {
        return currentTaskName;
    }

    public void setCurrentTaskName(String currentTaskName)
    {
        this.currentTaskName = currentTaskName;
    }

    public String getAssignee()
    {
        return assignee;
    }

    public void setAssignee(String assignee)
    {
        this.assignee = assignee;
    }

    public LocalDateTime getCurrentTaskCreateTime()
    {
        return currentTaskCreateTime;
    }

    public void setCurrentTaskCreateTime(LocalDateTime currentTaskCreateTime)
    {
        this.currentTaskCreateTime = currentTaskCreateTime;
    }

    public Map<String, Object> getParams()
    {
        return params;
    }

    public void setParams(Map<String, Object> params)
    {
        this.params = params;
    }

    public LocalDateTime getStartTime()
    {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime)
    {
        this.startTime = startTime;
    }

    public LocalDateTime getEndTime()
    {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime)
    {
        this.endTime = endTime;
    }

    /**
     * Plain text rather than an enum, so any value set here passes through unchecked.
     */
    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }
}
