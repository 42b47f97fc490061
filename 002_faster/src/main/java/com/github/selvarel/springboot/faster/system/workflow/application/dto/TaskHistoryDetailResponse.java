/*
 * Describes one task from history as flat JSON: history id, assignee, its process instance,
 * definition key, business key and starter, the variables map, start and end times, and a
 * duration. The duration is a separate field set on its own, so nothing here keeps it equal to the
 * gap between the two times.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * One finished task from history, with its process variables.
 */
public class TaskHistoryDetailResponse
{
    private String historyId;
    private String assignee;
    private String processInstanceId;
    private String processDefinitionKey;
    private String businessKey;
    /**
     * A Long while assignee above is a String, so comparing the two needs a conversion.
     */
    private Long processStartUserId;
    private Map<String, Object> params;
    /**
     * Both times use the same pattern to whole seconds, so two times 400 ms apart within one
     * second print identically while durationInMillis reads 400.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
    /**
     * Boxed Long in milliseconds; null when unset, so it can be missing even when both times are
     * present.
     */
    private Long durationInMillis;

    public String getHistoryId()
    {
        return historyId;
    }

    public void setHistoryId(String historyId)
    {
        this.historyId = historyId;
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

    public String getProcessDefinitionKey()
    {
        return processDefinitionKey;
    }

    public void setProcessDefinitionKey(String processDefinitionKey)
    {
        this.processDefinitionKey = processDefinitionKey;
    }

    public String getBusinessKey()
    {
        return businessKey;
    }

    public void setBusinessKey(String businessKey)
    {
        this.businessKey = businessKey;
    }

    public Long getProcessStartUserId()
    {
        return processStartUserId;
    }

    public void setProcessStartUserId(Long processStartUserId)
    {
        this.processStartUserId = processStartUserId;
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

    public Long getDurationInMillis()
    {
        return durationInMillis;
    }

    public void setDurationInMillis(Long durationInMillis)
    {
        this.durationInMillis = durationInMillis;
    }
}
