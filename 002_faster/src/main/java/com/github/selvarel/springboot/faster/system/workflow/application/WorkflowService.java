/*
 * Declares the workflow operations the application layer offers, roughly in the order a process
 * lives: deployments and their resources, process definition status, starting and controlling
 * process instances, querying, changing and completing tasks, rejecting a process, and reading
 * task, process instance and activity history. The paged queries take a request object and return
 * a PagedList of response DTOs. The activity history query instead returns a plain List for one
 * process instance id. Most mutating operations return nothing; startProcess is the exception and
 * returns a ProcessInstanceDetailResponse.
 */
package com.github.selvarel.springboot.faster.system.workflow.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.ActivityHistoryDetailResponse;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.AddDeploymentRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.ChangeTaskRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.CompleteTaskRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.DeploymentDetailResponse;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.ProcessInstanceDetailResponse;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.ProcessInstanceHistoryDetailResponse;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.QueryDeploymentRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.QueryProcessInstanceHistoryRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.QueryTaskHistoryRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.QueryTaskRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.RejectProcessRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.StartProcessRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.TaskDetailResponse;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.TaskHistoryDetailResponse;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.UpdateProcessDefinitionStatusRequest;

import java.util.List;

public interface WorkflowService
{
    PagedList<DeploymentDetailResponse> queryDeploymentPagedList(QueryDeploymentRequest request);

    void addDeployment(AddDeploymentRequest request);

    String getDeploymentResourceContent(String deploymentId);

    /**
     * Takes an array, so several deployments can be removed in one call.
     */
    void deleteDeployment(String[] deploymentIds);

    void updateProcessDefinitionStatus(UpdateProcessDefinitionStatusRequest request);

    ProcessInstanceDetailResponse startProcess(StartProcessRequest request);

    void suspendProcessInstance(String processInstanceId);

    void resumeProcessInstance(String processInstanceId);

    /**
     * Takes a free-text comment alongside the id of the instance to delete.
     */
    void deleteProcessInstance(String processInstanceId, String comment);

    PagedList<TaskDetailResponse> queryTaskPagedList(QueryTaskRequest request);

    TaskDetailResponse getTask(String taskId);

    /**
     * The kind of change is carried inside ChangeTaskRequest by its operation type, so this one
     * method serves assignee edits and candidate user or group edits.
     */
    void changeTask(ChangeTaskRequest request);

    void completeTask(CompleteTaskRequest request);

    void rejectProcess(RejectProcessRequest request);

    PagedList<TaskHistoryDetailResponse> queryTaskHistoryPagedList(QueryTaskHistoryRequest request);

    PagedList<ProcessInstanceHistoryDetailResponse> queryProcessInstanceHistory(
            QueryProcessInstanceHistoryRequest request);

    /**
     * Unlike the other history queries, this one is not paged and takes only a process instance
     * id.
     */
    List<ActivityHistoryDetailResponse> queryActivityHistoryIdList(String processInstanceId);
}
