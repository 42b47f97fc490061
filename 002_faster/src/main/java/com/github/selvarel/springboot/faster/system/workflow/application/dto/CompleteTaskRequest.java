/*
 * Carries the input for completing one workflow task. The id picks the task and the map supplies
 * the variables, as plain fields with no checks or defaults.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

import java.util.Map;

/**
 * Completes one task; the params become process variables.
 */
public class CompleteTaskRequest
{
    private String taskId;
    private Map<String, Object> params;

    public String getTaskId()
    {
        return taskId;
    }

    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }

    public Map<String, Object> getParams()
    {
        return params;
    }

    public void setParams(Map<String, Object> params)
    {
        this.params = params;
    }
}
