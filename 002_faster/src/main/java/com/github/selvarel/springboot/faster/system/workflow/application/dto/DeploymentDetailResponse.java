/*
 * Holds the latest version of one process definition joined with the deployment it belongs to, as
 * flat fields set one by one and serialized to JSON by Jackson. Only deployTime carries a format
 * annotation, so every other field is written with Jackson's defaults and any field left unset is
 * written as null.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

/**
 * Latest version of one process definition together with the deployment it came from.
 */
public class DeploymentDetailResponse
{
    private String processDefinitionId;
    private String processDefinitionName;
    private String processDefinitionKey;
    /**
     * True when the definition is active, false when suspended.
     */
    private Boolean status;
    /**
     * Boxed Integer, so an unset version stays null rather than defaulting to 0.
     */
    private Integer version;
    /**
     * Boxed as well, so an unset value is written as null in the JSON instead of 0.
     */
    private Integer historyTtl;
    private String deploymentId;
    private String deploymentName;
    /**
     * Jackson writes this as text in year-month-day hour:minute:second form on the 24-hour clock,
     * so any fraction of a second is dropped from the JSON.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime deployTime;

    public String getProcessDefinitionId()
    {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(String processDefinitionId)
    {
        this.processDefinitionId = processDefinitionId;
    }

    public String getProcessDefinitionName()
    {
        return processDefinitionName;
    }

    public void setProcessDefinitionName(String processDefinitionName)
    {
        this.processDefinitionName = processDefinitionName;
    }

    public String getProcessDefinitionKey()
    {
        return processDefinitionKey;
    }

    public void setProcessDefinitionKey(String processDefinitionKey)
    {
        this.processDefinitionKey = processDefinitionKey;
    }

    /**
     * Returns the boxed flag, which is null if never set; unboxing it into a primitive boolean
     * would then throw a NullPointerException.
     */
    public Boolean getStatus()
    {
        return status;
    }

    public void setStatus(Boolean status)
    {
        this.status = status;
    }

    public Integer getVersion()
    {
        return version;
    }

    public void setVersion(Integer version)
    {
        this.version = version;
    }

    public Integer getHistoryTtl()
    {
        return historyTtl;
    }

    public void setHistoryTtl(Integer historyTtl)
    {
        this.historyTtl = historyTtl;
    }

    public String getDeploymentId()
    {
        return deploymentId;
    }

    public void setDeploymentId(String deploymentId)
    {
        this.deploymentId = deploymentId;
    }

    public String getDeploymentName()
    {
        return deploymentName;
    }

    public void setDeploymentName(String deploymentName)
    {
        this.deploymentName = deploymentName;
    }

    public LocalDateTime getDeployTime()
    {
        return deployTime;
    }

    public void setDeployTime(LocalDateTime deployTime)
    {
        this.deployTime = deployTime;
    }
}
