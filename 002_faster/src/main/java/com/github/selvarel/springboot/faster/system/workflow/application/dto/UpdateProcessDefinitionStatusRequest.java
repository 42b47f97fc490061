/*
 * Carries a batch of process definition ids together with a status flag and a suspendInstance
 * flag. Both flags are boxed Booleans, so an unset flag reads as null and any caller that unboxes
 * one must check it first.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

public class UpdateProcessDefinitionStatusRequest
{
    private String[] processDefinitionIds;
    private Boolean status;
    private Boolean suspendInstance;

    public String[] getProcessDefinitionIds()
    {
        return processDefinitionIds;
    }

    public void setProcessDefinitionIds(String[] processDefinitionIds)
    {
        this.processDefinitionIds = processDefinitionIds;
    }

    public Boolean getStatus()
    {
        return status;
    }

    public void setStatus(Boolean status)
    {
        this.status = status;
    }

    public Boolean getSuspendInstance()
    {
        return suspendInstance;
    }

    public void setSuspendInstance(Boolean suspendInstance)
    {
        this.suspendInstance = suspendInstance;
    }

}
