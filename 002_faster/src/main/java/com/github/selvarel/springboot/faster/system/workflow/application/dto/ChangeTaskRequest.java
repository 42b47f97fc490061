/*
 * Describes a single change to a task. The static factories fill in the task id, either a user id
 * or a candidate group, and a fixed operation name. The matching predicates compare that name so a
 * handler can branch on it. For a request built by a factory, exactly one predicate is true. A
 * request built through the public constructor with any other name matches none.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

public class ChangeTaskRequest
{
    private String taskId;

    /**
     * Also holds the candidate user id for addCandidateUser and deleteCandidateUser, and is null
     * for the group operations.
     */
    private Long assigneeUserId;

    private String candidateGroup;

    /**
     * Has no setter, so it is fixed at construction; if null is passed, every predicate throws a
     * NullPointerException.
     */
    private String operationType;

    public ChangeTaskRequest(String taskId, Long assigneeUserId, String candidateGroup, String operationType)
    {
        this.taskId = taskId;
        this.assigneeUserId = assigneeUserId;
        this.candidateGroup = candidateGroup;
        this.operationType = operationType;
    }

    public static ChangeTaskRequest setAssignee(String taskId, Long assigneeUserId)
    {
        return new ChangeTaskRequest(taskId, assigneeUserId, null, "setAssignee");
    }

    public static ChangeTaskRequest setAssigneeIfNotExists(String taskId, Long assigneeUserId)
    {
        return new ChangeTaskRequest(taskId, assigneeUserId, null, "setAssigneeIfNotExists");
    }

    public static ChangeTaskRequest setAssigneeThrowIfExists(String taskId, Long assigneeUserId)
    {
        return new ChangeTaskRequest(taskId, assigneeUserId, null, "setAssigneeThrowIfExists");
    }

    public static ChangeTaskRequest addCandidateUser(String taskId, Long candidateUserId)
    {
        // The candidate user id goes into the assignee field, so handlers read it with
        // getAssigneeUserId.
        return new ChangeTaskRequest(taskId, candidateUserId, null, "addCandidateUser");
    }

    public static ChangeTaskRequest deleteCandidateUser(String taskId, Long candidateUserId)
    {
        return new ChangeTaskRequest(taskId, candidateUserId, null, "deleteCandidateUser");
    }

    public static ChangeTaskRequest addCandidateGroup(String taskId, String candidateGroup)
    {
        return new ChangeTaskRequest(taskId, null, candidateGroup, "addCandidateGroup");
    }

    public static ChangeTaskRequest deleteCandidateGroup(String taskId, String candidateGroup)
    {
        return new ChangeTaskRequest(taskId, null, candidateGroup, "deleteCandidateGroup");
    }

    public String getTaskId()
    {
        return taskId;
    }

    public Long getAssigneeUserId()
    {
        return assigneeUserId;
    }

    public String getCandidateGroup()
    {
        return candidateGroup;
    }

    /**
     * The comparison is exact and case-sensitive, so a name such as setassignee would not match.
     */
    public boolean isSetAssigneeRequest()
    {
        return operationType.equals("setAssignee");
    }

    public boolean isSetAssigneeIfNotExistsRequest()
    {
        return operationType.equals("setAssigneeIfNotExists");
    }

    public boolean isSetAssigneeThrowIfExistsRequest()
    {
        return operationType.equals("setAssigneeThrowIfExists");
    }

    public boolean isAddCandidateUserRequest()
    {
        return operationType.equals("addCandidateUser");
    }

    public boolean isDeleteCandidateUserRequest()
    {
        return operationType.equals("deleteCandidateUser");
    }

    public boolean isAddCandidateGroupRequest()
    {
        return operationType.equals("addCandidateGroup");
    }

    public boolean isDeleteCandidateGroupRequest()
    {
        return operationType.equals("deleteCandidateGroup");
    }
}
