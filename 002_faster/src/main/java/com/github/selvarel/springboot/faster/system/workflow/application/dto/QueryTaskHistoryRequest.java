/*
 * Gathers the filters for a paged, ordered search over task history, with paging and ordering
 * inherited from the base request. The filters are a user id, several business keys, and single
 * instance and definition keys. One method adds a fixed ordering entry.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

import com.github.selvarel.springboot.faster.common.domain.OrderPageRequest;

/**
 * Finished task history filters with paging and ordering from the base request.
 */
public class QueryTaskHistoryRequest extends OrderPageRequest
{
    private Long assigneeUserId;
    /**
     * Several business keys can be given at once, unlike the single-valued fields below.
     */
    private String[] businessKeys;
    private String processInstanceId;
    private String processDefinitionKey;

    public Long getAssigneeUserId()
    {
        return assigneeUserId;
    }

    public void setAssigneeUserId(Long assigneeUserId)
    {
        this.assigneeUserId = assigneeUserId;
    }

    public String[] getBusinessKeys()
    {
        return businessKeys;
    }

    public void setBusinessKeys(String[] businessKeys)
    {
        this.businessKeys = businessKeys;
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

    /**
     * Appends END_TIME with the flag false to the base request's ordering.
     */
    public void orderByHistoricTaskInstanceEndTimeDesc()
    {
        this.addOrderBy("END_TIME", false);
    }
}
