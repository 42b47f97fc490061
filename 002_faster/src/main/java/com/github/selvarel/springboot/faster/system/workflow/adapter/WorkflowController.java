/*
 * REST endpoints under /sys/workflow turn HTTP parameters and bodies into request objects for
 * WorkflowService, and wrap each result, or a bare success, in Result. Deployment endpoints and
 * the process history query are guarded by authority codes from AuthCodeConstant. The other
 * process, task and activity endpoints use the @ss.denyApi() expression instead. Query endpoints
 * copy required paging and optional filters into a request object and fix a newest-first order
 * before calling the service. The controller keeps no state besides the injected service.
 */
package com.github.selvarel.springboot.faster.system.workflow.adapter;

import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.system.workflow.application.WorkflowService;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.AddDeploymentRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.CompleteTaskRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.QueryDeploymentRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.QueryProcessInstanceHistoryRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.QueryTaskHistoryRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.QueryTaskRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.RejectProcessRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.StartProcessRequest;
import com.github.selvarel.springboot.faster.system.workflow.application.dto.UpdateProcessDefinitionStatusRequest;
import com.github.selvarel.springboot.faster.util.StringUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.Authentication;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Registered only when app.module.workflow.controller is unset or equal to "true" and Spring
 * Security's Authentication class is on the classpath, so the workflow module can run without
 * exposing these endpoints.
 */
@RestController
@RequestMapping("/sys/workflow")
@Tag(name = "WorkflowController", description = "流程管理")
@ConditionalOnProperty(prefix = "app.module.workflow", name = "controller", havingValue = "true", matchIfMissing = true)
@ConditionalOnClass(Authentication.class)
public class WorkflowController {


    @Resource
    private WorkflowService workflowService;

    @GetMapping("/deployment")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).WORKFLOW_DEPLOYMENT_LIST)")
    @Operation(summary = "查询部署列表")
    public Result getDeploymentList(@RequestParam Integer pageIndex, @RequestParam Integer pageSize, @RequestParam(required = false) String name) {
        // pageIndex and pageSize are required, so Spring rejects a request missing either with a
        // 400 before this runs; name may be null and is passed on as an optional filter.
        QueryDeploymentRequest request = new QueryDeploymentRequest();
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setName(name);
        // The service's paged result becomes the Result data unchanged.
        return Result.success(workflowService.queryDeploymentPagedList(request));
    }

    @PostMapping("/deployment")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).WORKFLOW_DEPLOYMENT_ADD)")
    @RequestLog("新增流程")
    @Operation(summary = "新增流程")
    public Result addDeployment(@RequestBody AddDeploymentRequest request) {
        workflowService.addDeployment(request);
        return Result.success();
    }

    @PutMapping("/deployment")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).WORKFLOW_DEPLOYMENT_EDIT)")
    @RequestLog("修改流程")
    @Operation(summary = "修改流程")
    public Result editDeployment(@RequestBody AddDeploymentRequest request) {
        workflowService.addDeployment(request);
        return Result.success();
    }

    /**
     * Guarded by the list authority, so anyone allowed to list deployments can also read a
     * deployment's resource content by its id.
     */
    @GetMapping("/deployment/{deploymentId}")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).WORKFLOW_DEPLOYMENT_LIST)")
    @Operation(summary = "获取流程资源文件")
    public Result getDeploymentResourceContent(@PathVariable String deploymentId) {
        return Result.success(workflowService.getDeploymentResourceContent(deploymentId));
    }

    /**
     * Deletes several deployments in one call; the ids arrive as a JSON array in the body of a
     * DELETE request, so clients must send a body with this method.
     */
    @DeleteMapping("/deployment")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).WORKFLOW_DEPLOYMENT_DEL)")
    @RequestLog("删除流程")
    @Operation(summary = "删除流程")
    public Result deleteDeployment(@RequestBody String[] ids) {
        workflowService.deleteDeployment(ids);
        return Result.success();
    }

    /**
     * The body is validated before the call, so one that breaks its constraints is rejected and
     * the service is never reached; this route reuses the edit authority.
     */
    @PutMapping("/deployment/status")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).WORKFLOW_DEPLOYMENT_EDIT)")
    @RequestLog("修改流程状态")
    @Operation(summary = "修改流程状态")
    public Result updateProcessDefinitionStatusRequest(@RequestBody @Validated UpdateProcessDefinitionStatusRequest request) {
        workflowService.updateProcessDefinitionStatus(request);
        return Result.success();
    }

    @PostMapping("/process/start")
    @PreAuthorize("@ss.denyApi()")
    @RequestLog("启动流程实例")
    @Operation(summary = "启动流程实例")
    public Result startProcess(@RequestBody StartProcessRequest request) {
        workflowService.startProcess(request);
        return Result.success();
    }

    @DeleteMapping("/process/{procesInstanceId}")
    @PreAuthorize("@ss.denyApi()")
    @RequestLog("删除流程实例")
    @Operation(summary = "删除流程实例")
    public Result deleteProcessInstance(@PathVariable String procesInstanceId) {
        // Only the instance id from the path is passed; the second argument is null on every call
        // from here.
        workflowService.deleteProcessInstance(procesInstanceId, null);
        return Result.success();
    }

    @GetMapping("/task")
    @PreAuthorize("@ss.denyApi()")
    @Operation(summary = "获取当前运行任务列表")
    public Result queryTaskPagedList(@RequestParam Integer pageIndex, @RequestParam Integer pageSize, @RequestParam(required = false) Long assigneeUserId, @RequestParam(required = false) Long createUserId,
     @RequestParam(required = false) String businessKey, @RequestParam(required = false) String processDefinitionKey,
     @RequestParam(required = false) Long assigneeOrCandidateUserId, @RequestParam(required = false) Long candidateUserId, @RequestParam(required = false) Long candidateGroupId) {
        // Every filter except paging is optional and stays null when its parameter is absent.
        QueryTaskRequest request = new QueryTaskRequest();
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setAssigneeUserId(assigneeUserId);
        request.setCandidateUserId(candidateUserId);
        request.setCandidateGroupId(candidateGroupId);
        request.setAssigneeOrCandidateUserId(assigneeOrCandidateUserId);
        // Business key and process definition key arrive as single strings and are turned into
        // arrays by StringUtils.stringNotEmptyToArray, the form the request object holds.
        request.setBusinessKeys(StringUtils.stringNotEmptyToArray(businessKey));
        request.setCreateUserId(createUserId);
        request.setProcessDefinitionKeys(StringUtils.stringNotEmptyToArray(processDefinitionKey));
        // The order is fixed to newest task creation first, and callers cannot pick another.
        request.orderByTaskCreateTimeDesc();
        return Result.success(workflowService.queryTaskPagedList(request));
    }

    @GetMapping("/task/{taskId}")
    @PreAuthorize("@ss.denyApi()")
    @Operation(summary = "获取任务详情")
    public Result getTask(@PathVariable String taskId) {
        return Result.success(workflowService.getTask(taskId));
    }

    @PostMapping("/task/complete")
    @PreAuthorize("@ss.denyApi()")
    @RequestLog("完成任务")
    @Operation(summary = "完成任务")
    public Result completeTask(Authentication authentication, @RequestBody CompleteTaskRequest request) {
        workflowService.completeTask(request);
        return Result.success();
    }

    @Deprecated
    @GetMapping("/task/history")
    @PreAuthorize("@ss.denyApi()")
    @Operation(summary = "查询历史任务（包含运行中的任务）")
    public Result getTaskHistoryPagedList(@RequestParam Integer pageIndex, @RequestParam Integer pageSize,
     @RequestParam(required = false) Long assigneeUserId, @RequestParam(required = false) String businessKey,
     @RequestParam(required = false) String processInstanceId, @RequestParam(required = false) String processDefinitionKey) {
        QueryTaskHistoryRequest request = new QueryTaskHistoryRequest();
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setAssigneeUserId(assigneeUserId);
        request.setBusinessKeys(StringUtils.stringNotEmptyToArray(businessKey));
        request.setProcessInstanceId(processInstanceId);
        request.setProcessDefinitionKey(processDefinitionKey);
        // Sorted by task end time, newest first.
        request.orderByHistoricTaskInstanceEndTimeDesc();

        return Result.success(workflowService.queryTaskHistoryPagedList(request));
    }

    /**
     * Unlike the neighbouring process and task endpoints, this one is guarded by an authority
     * code.
     */
    @GetMapping("/process/history")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).WORKFLOW_INSTANCE_HISTORY)")
    @Operation(summary = "查询流程实例历史")
    public Result queryProcessInstanceHistory(@RequestParam Integer pageIndex, @RequestParam Integer pageSize, @RequestParam(required = false) Long createUserId,
     @RequestParam(required = false) String businessKey, @RequestParam(required = false) String processDefinitionKey, @RequestParam(required = false) String state) {
        QueryProcessInstanceHistoryRequest request = new QueryProcessInstanceHistoryRequest();
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setCreateUserId(createUserId);
        request.setBusinessKeys(StringUtils.stringNotEmptyToArray(businessKey));
        request.setProcessDefinitionKeys(StringUtils.stringNotEmptyToArray(processDefinitionKey));
        // The optional state string is passed on as given, and this method does not check its
        // value.
        request.setProcessInstanceState(state);
        request.orderByProcessInstanceStartTimeDesc();

        return Result.success(workflowService.queryProcessInstanceHistory(request));
    }

    @GetMapping("/process/revoke")
    @PreAuthorize("@ss.denyApi()")
    @RequestLog("撤回流程任务")
    public Result revokeTask(@RequestParam String taskId) {
        // The current side is named by the given task id and the target is the first user task;
        // the pair goes through the same rejectProcess call the service offers for rejection.
        RejectProcessRequest request = new RejectProcessRequest(RejectProcessRequest.CurrentProcessInstance.ofTaskId(taskId), RejectProcessRequest.TargetProcessInstance.ofFirstUserTask());
        workflowService.rejectProcess(request);
        return Result.success();
    }

    /**
     * Takes one required process instance id and returns whatever id list the service gives for
     * that instance's activity history.
     */
    @GetMapping("/activity/history")
    @PreAuthorize("@ss.denyApi()")
    public Result queryActivityIds(@RequestParam String processInstanceId) {
        return Result.success(workflowService.queryActivityHistoryIdList(processInstanceId));
    }
    
}
