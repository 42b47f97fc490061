/*
 * Gathers the filters for a paged, ordered search over process instance history, with paging and
 * ordering inherited from the base request. Each filter is a nullable field. The arrays hold
 * several values for one filter, and the last method appends a fixed ordering entry.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

import com.github.selvarel.springboot.faster.common.domain.OrderPageRequest;

/**
 * Process instance history filters with paging and ordering from the base request. Array filters
 * hold several values to match.
 */
public class QueryProcessInstanceHistoryRequest extends OrderPageRequest
{
    /**
     * Boxed, so it can be left null, unlike a primitive long that would default to 0.
     */
    private Long createUserId;
    private String[] businessKeys;
    private String[] processDefinitionKeys;
    private String[] processInstanceIds;
    /**
     * One of ACTIVE, SUSPENDED, COMPLETED, EXTERNALLY_TERMINATED, INTERNALLY_TERMINATED; another
     * value filters nothing.
     */
    private String processInstanceState;

    public Long getCreateUserId()
    {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId)
    {
        this.createUserId = createUserId;
    }

    public String[] getBusinessKeys()
    {
        return businessKeys;
    }

    public void setBusinessKeys(String[] businessKeys)
    {
        this.businessKeys = businessKeys;
    }

    public String[] getProcessDefinitionKeys()
    {
        return processDefinitionKeys;
    }

    public void setProcessDefinitionKeys(String[] processDefinitionKeys)
    {
        this.processDefinitionKeys = processDefinitionKeys;
    }

    public String[] getProcessInstanceIds()
    {
        return processInstanceIds;
    }

    public String getProcessInstanceState()
    {
        return processInstanceState;
    }

    public void setProcessInstanceState(String processInstanceState)
    {
        this.processInstanceState = processInstanceState;
    }

    /**
     * Appends a START_TIME entry with the flag false to the base request's ordering; the column is
     * given as a literal string.
     */
    public void orderByProcessInstanceStartTimeDesc()
    {
        this.addOrderBy("START_TIME", false);
    }
}
