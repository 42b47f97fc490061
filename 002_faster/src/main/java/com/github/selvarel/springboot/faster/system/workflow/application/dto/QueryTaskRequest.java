package com.github.selvarel.springboot.faster.system.workflow.application.dto;

import com.github.selvarel.springboot.faster.common.domain.OrderPageRequest;

/**
 * Collects optional filters for a paged task query, with paging and ordering inherited from
 * OrderPageRequest, plus two helpers that order by task creation time. The array filters accept
 * several task ids, process definition keys or business keys. The user and group filters each take
 * a single id.
 */
public class QueryTaskRequest extends OrderPageRequest
{
    /**
     * Every filter field starts null and has a plain setter, so a new request carries no filters
     * until one is set.
     */
    private String[] taskIds;
    private String[] processDefinitionKeys;
    private Long createUserId;
    private Long assigneeUserId;
    private Long assigneeOrCandidateUserId;
    private Long candidateUserId;
    /**
     * The group id is a Long here, while ChangeTaskRequest names candidate groups by String.
     */
    private Long candidateGroupId;
    private String[] businessKeys;

    public String[] getTaskIds()
    {
        return taskIds;
    }

    public void setTaskIds(String[] taskIds)
    {
        this.taskIds = taskIds;
    }

    public String[] getProcessDefinitionKeys()
    {
        return processDefinitionKeys;
    }

    public void setProcessDefinitionKeys(String[] processDefinitionKeys)
    {
        this.processDefinitionKeys = processDefinitionKeys;
    }

    public Long getCreateUserId()
    {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId)
    {
        this.createUserId = createUserId;
    }

    public Long getAssigneeUserId()
    {
        return assigneeUserId;
    }

    public void setAssigneeUserId(Long assigneeUserId)
    {
        this.assigneeUserId = assigneeUserId;
    }

    public Long getAssigneeOrCandidateUserId()
    {
        return assigneeOrCandidateUserId;
    }

    public void setAssigneeOrCandidateUserId(Long assigneeOrCandidateUserId)
    {
        this.assigneeOrCandidateUserId = assigneeOrCandidateUserId;
    }

    public Long getCandidateUserId()
    {
        return candidateUserId;
    }

    public void setCandidateUserId(Long candidateUserId)
    {
        this.candidateUserId = candidateUserId;
    }

    public Long getCandidateGroupId()
    {
        return candidateGroupId;
    }

    public void setCandidateGroupId(Long candidateGroupId)
    {
        this.candidateGroupId = candidateGroupId;
    }

    public String[] getBusinessKeys()
    {
        return businessKeys;
    }

    public void setBusinessKeys(String[] businessKeys)
    {
        this.businessKeys = businessKeys;
    }

    /**
     * Passes the column name CREATE_TIME with true to the inherited addOrderBy; the descending
     * variant below passes false.
     */
    public void orderByTaskCreateTimeAsc()
    {
        this.addOrderBy("CREATE_TIME", true);
    }

    public void orderByTaskCreateTimeDesc()
    {
        this.addOrderBy("CREATE_TIME", false);
    }
}
