/*
 * Holds the two ids of a started process instance, its own and its root instance's, as plain
 * string fields set through setters and written to JSON.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

/**
 * Ids of a process instance just started.
 */
public class ProcessInstanceDetailResponse
{
    private String processInstanceId;
    private String rootProcessInstanceId;

    public String getProcessInstanceId()
    {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId)
    {
        this.processInstanceId = processInstanceId;
    }

    public String getRootProcessInstanceId()
    {
        return rootProcessInstanceId;
    }

    public void setRootProcessInstanceId(String rootProcessInstanceId)
    {
        this.rootProcessInstanceId = rootProcessInstanceId;
    }
}
