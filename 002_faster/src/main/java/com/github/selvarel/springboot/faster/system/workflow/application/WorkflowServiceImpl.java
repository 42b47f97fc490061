/*
 * Wraps the Camunda process engine services for the rest of the application. It deploys BPMN
 * models and lists their latest definitions, starts, suspends, resumes and deletes process
 * instances, queries and changes user tasks, moves a running instance back to an earlier activity,
 * and reports task, instance and activity history. Every paged query method has the same shape:
 * add engine filters only for the request fields that are set, then either count and fetch one
 * page or fetch every match, and turn each engine object into a response DTO through a private
 * mapper. The mappers run further engine queries per row (deployment, process instance,
 * definition, variables), so a page of N rows costs several queries per row. The five engine
 * services are injected once into final fields; the only other shared state is the engine's
 * authenticated user, which startProcess sets and clears around the start call.
 */
package com.github.selvarel.springboot.faster.system.workflow.application;

import com.github.selvarel.springboot.faster.common.domain.OrderPageRequest;
import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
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
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.HistoryService;
import org.camunda.bpm.engine.IdentityService;
import org.camunda.bpm.engine.RepositoryService;
import org.camunda.bpm.engine.RuntimeService;
import org.camunda.bpm.engine.TaskAlreadyClaimedException;
import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.history.HistoricActivityInstance;
import org.camunda.bpm.engine.history.HistoricActivityInstanceQuery;
import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.camunda.bpm.engine.history.HistoricProcessInstanceQuery;
import org.camunda.bpm.engine.history.HistoricTaskInstance;
import org.camunda.bpm.engine.history.HistoricTaskInstanceQuery;
import org.camunda.bpm.engine.history.HistoricVariableInstance;
import org.camunda.bpm.engine.impl.persistence.entity.HistoricActivityInstanceEntity;
import org.camunda.bpm.engine.repository.Deployment;
import org.camunda.bpm.engine.repository.DeploymentBuilder;
import org.camunda.bpm.engine.repository.ProcessDefinition;
import org.camunda.bpm.engine.repository.ProcessDefinitionQuery;
import org.camunda.bpm.engine.repository.Resource;
import org.camunda.bpm.engine.repository.UpdateProcessDefinitionSuspensionStateBuilder;
import org.camunda.bpm.engine.runtime.ActivityInstance;
import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.camunda.bpm.engine.runtime.ProcessInstanceModificationInstantiationBuilder;
import org.camunda.bpm.engine.runtime.ProcessInstantiationBuilder;
import org.camunda.bpm.engine.task.Task;
import org.camunda.bpm.engine.task.TaskQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * The bean is created only when RepositoryService is on the classpath, so the workflow service is
 * absent from the context when the Camunda engine library is not present.
 */
@Service
@ConditionalOnClass({ RepositoryService.class })
public class WorkflowServiceImpl implements WorkflowService {

    private static final Logger logger = LoggerFactory.getLogger(WorkflowServiceImpl.class);

    private final RepositoryService repositoryService;

    private final RuntimeService runtimeService;

    private final IdentityService identityService;

    private final TaskService taskService;

    private final HistoryService historyService;

    // Spring passes in the five engine services here; the fields are final and are never
    // reassigned, so every method works against the same engine.
    public WorkflowServiceImpl(RepositoryService repositoryService, RuntimeService runtimeService,
            IdentityService identityService, TaskService taskService, HistoryService historyService) {
        this.repositoryService = repositoryService;
        this.runtimeService = runtimeService;
        this.identityService = identityService;
        this.taskService = taskService;
        this.historyService = historyService;
    }

    @Override
    public PagedList<DeploymentDetailResponse> queryDeploymentPagedList(QueryDeploymentRequest request) {
        ProcessDefinitionQuery processDefinitionQuery = repositoryService.createProcessDefinitionQuery()
                .latestVersion()
                .orderByDeploymentTime()
                .asc();
        // A blank name adds no filter. Otherwise the name is wrapped in % on both sides for a LIKE
        // match, so "leave" matches a definition named "Annual leave request"; any % or _ typed by
        // the caller also acts as a LIKE wildcard.
        if (StringUtils.hasText(request.getName())) {
            processDefinitionQuery.processDefinitionNameLike("%" + request.getName() + "%");
        }

        // The paged branch runs count() first so that an empty result returns at once without a
        // list query; the page start and size are narrowed to int because listPage takes int
        // arguments.
        if (request.isPageRequest()) {
            PagedList<DeploymentDetailResponse> pagedList = new PagedList<DeploymentDetailResponse>(
                    Long.valueOf(request.getPageIndex()), Long.valueOf(request.getPageSize()),
                    processDefinitionQuery.count());
            // getTotalCount is compared with equals(0L) because it returns a boxed Long.
            if (pagedList.getTotalCount().equals(0L)) {
                return pagedList;
            }

            List<DeploymentDetailResponse> dataList = processDefinitionQuery
                    .listPage((int) request.startIndex(), (int) request.getPageSize())
                    .stream()
                    .map(this::mapDeploymentDetailResponse)
                    .collect(Collectors.toList());
            pagedList.setDataList(dataList);
            return pagedList;
        } else {
            // The unpaged branch loads every matching definition and wraps the whole list with
            // PagedList.ofList.
            List<DeploymentDetailResponse> dataList = processDefinitionQuery.list().stream()
                    .map(this::mapDeploymentDetailResponse)
                    .collect(Collectors.toList());
            return PagedList.ofList(dataList);
        }
    }

    // Copies the definition's fields, then runs one more query per row to read the owning
    // deployment's name and time; singleResult is expected to find a deployment because every
    // definition carries the id of the deployment that created it.
    private DeploymentDetailResponse mapDeploymentDetailResponse(ProcessDefinition processDefinition) {
        DeploymentDetailResponse response = new DeploymentDetailResponse();
        response.setProcessDefinitionId(processDefinition.getId());
        response.setProcessDefinitionName(processDefinition.getName());
        response.setProcessDefinitionKey(processDefinition.getKey());
        // Status is the inverse of the suspension flag: true means the definition is active and
        // can start new instances.
        response.setStatus(!processDefinition.isSuspended());
        response.setVersion(processDefinition.getVersion());
        response.setHistoryTtl(processDefinition.getHistoryTimeToLive());
        response.setDeploymentId(processDefinition.getDeploymentId());
        Deployment deployment = repositoryService.createDeploymentQuery()
                .deploymentId(processDefinition.getDeploymentId())
                .singleResult();
        response.setDeploymentName(deployment.getName());
        response.setDeployTime(DateUtil.toLocalDateTime(deployment.getDeploymentTime()));
        return response;
    }

    @Override
    public void addDeployment(AddDeploymentRequest request) {
        // Uploaded files take precedence. Only when the file list is null is the request's key and
        // resourceContent used, as a single resource. Every resource goes into one deployment,
        // tagged with the source "auto".
        DeploymentBuilder deploymentBuilder = repositoryService.createDeployment()
                .name(request.getName())
                .source("auto");
        if (request.getFiles() != null) {
            for (MultipartFile file : request.getFiles()) {
                InputStream inputStream = null;
                try {
                    inputStream = file.getInputStream();
                    // Each upload is stored under its original file name; the engine decides which
                    // resources to parse as process models by their file name ending, so the
                    // uploaded names need the usual .bpmn suffix.
                    deploymentBuilder.addInputStream(file.getOriginalFilename(), inputStream);
                } catch (IOException e) {
                    // A read failure on any upload is rethrown unchecked and leaves the loop
                    // before deploy() runs, so none of the files from this request are deployed.
                    throw new RuntimeException(e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        } else {
            // With key "leave" the model is stored as the resource "leave.bpmn", which lets the
            // engine recognise and parse it as BPMN.
            deploymentBuilder.addString(request.getKey() + ".bpmn", request.getResourceContent());
        }
        // deploy() stores the resources and parses the models in a single engine call; an invalid
        // model makes it throw and no deployment is created.
        deploymentBuilder.deploy();
    }

    @Override
    public String getDeploymentResourceContent(String deploymentId) {
        Deployment deployment = repositoryService.createDeploymentQuery()
                .deploymentId(deploymentId)
                .singleResult();
        List<Resource> resourceList = repositoryService.getDeploymentResources(deploymentId);
        try {
            return new String(
                    resourceList.stream().filter(a -> a.getName().toLowerCase().endsWith(".bpmn")).findFirst()
                            .get().getBytes(),
                    "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void updateProcessDefinitionStatus(UpdateProcessDefinitionStatusRequest request) {
        for (String processDefinitionId : request.getProcessDefinitionIds()) {
            UpdateProcessDefinitionSuspensionStateBuilder builder = repositoryService
                    .updateProcessDefinitionSuspensionState().byProcessDefinitionId(processDefinitionId)
                    .includeProcessInstances(request.getSuspendInstance());
            // Only Boolean.TRUE activates; FALSE and null both suspend the definition.
            if (Boolean.TRUE.equals(request.getStatus())) {
                // 激活
                builder.activate();
            } else {
                // 挂起
                builder.suspend();
            }
        }
    }

    @Override
    public void deleteDeployment(String[] deploymentIds) {
        for (String deploymentId : deploymentIds) {
            repositoryService.deleteDeployment(deploymentId, true);
        }
    }

    @Override
    public ProcessInstanceDetailResponse startProcess(StartProcessRequest request) {

        Long currentUserId = AuthenticationUtil.currentUserId();
        // The numeric user id is turned into a string because the engine keeps user ids as
        // strings; a null id would produce an instance with no recorded start user.
        identityService.setAuthenticatedUserId(com.github.selvarel.springboot.faster.util.StringUtils.objectToString(currentUserId));
        ProcessInstantiationBuilder instantiationBuilder = runtimeService.createProcessInstanceByKey(request.getKey());
        if (request.getBusinessKey() != null) {
            instantiationBuilder.businessKey(request.getBusinessKey());
        }
        if (request.getParams() != null) {
            instantiationBuilder.setVariables(request.getParams());
        }
        // A start point is used only when an activity id is given. The flags are checked in order,
        // so atLine wins over beforeActivity: atLine TRUE starts on the sequence flow with that
        // id, beforeActivity TRUE starts just before the activity, and in every other case the
        // instance starts just after it. For example, atLine null with beforeActivity TRUE calls
        // startBeforeActivity.
        if (request.getStageStartAcitivity() != null && request.getStageStartAcitivity().getActivityId() != null) {
            if (Boolean.TRUE.equals(request.getStageStartAcitivity().getAtLine())) {
                instantiationBuilder.startTransition(request.getStageStartAcitivity().getActivityId());
            } else if (Boolean.TRUE.equals(request.getStageStartAcitivity().getBeforeActivity())) {
                instantiationBuilder.startBeforeActivity(request.getStageStartAcitivity().getActivityId());
            } else {
                instantiationBuilder.startAfterActivity(request.getStageStartAcitivity().getActivityId());
            }
        }

        // Listeners are skipped only when the request has a stage start object whose skipListeners
        // is TRUE; execute(true, true) then skips custom listeners and input/output mappings.
        boolean skipListeners = request.getStageStartAcitivity() != null
                && Boolean.TRUE.equals(request.getStageStartAcitivity().getSkipListeners());
        ProcessInstance processInstance;
        try {
            processInstance = skipListeners ? instantiationBuilder.execute(true, true)
                    : instantiationBuilder.execute();
        } finally {
            identityService.clearAuthentication();
        }
        // For a top-level instance the root instance id is the same as its own id, so this log
        // line names the new instance.
        logger.info("startProcess, OperateUserId: {}, ProcessInstanceId: {}", currentUserId,
                processInstance.getRootProcessInstanceId());
        ProcessInstanceDetailResponse response = new ProcessInstanceDetailResponse();
        response.setProcessInstanceId(processInstance.getProcessInstanceId());
        response.setRootProcessInstanceId(processInstance.getRootProcessInstanceId());

        return response;
    }

    @Override
    public void suspendProcessInstance(String processInstanceId) {
        runtimeService.suspendProcessInstanceById(processInstanceId);
    }

    @Override
    public void resumeProcessInstance(String processInstanceId) {
        runtimeService.activateProcessInstanceById(processInstanceId);
    }

    @Override
    public void deleteProcessInstance(String processInstanceId, String deleteReason) {
        // When no reason is supplied, a fixed default text is recorded as the deletion reason.
        runtimeService.deleteProcessInstance(processInstanceId, deleteReason == null ? "手动删除" : deleteReason);
    }

    @Override
    public PagedList<TaskDetailResponse> queryTaskPagedList(QueryTaskRequest request) {
        TaskQuery taskQuery = taskService.createTaskQuery();
        // Only the field name CREATE_TIME is recognised and every other order entry is ignored.
        // The sort is ascending unless asc is explicitly FALSE, so a null asc sorts ascending.
        if (request.getOrderList() != null) {
            for (OrderPageRequest.OrderField field : request.getOrderList()) {
                if ("CREATE_TIME".equals(field.getField())) {
                    if (Boolean.FALSE.equals(field.getAsc())) {
                        taskQuery.orderByTaskCreateTime().desc();
                    } else {
                        taskQuery.orderByTaskCreateTime().asc();
                    }
                }
            }
        }

        if (request.getAssigneeUserId() != null) {
            taskQuery.taskAssignee(com.github.selvarel.springboot.faster.util.StringUtils.objectToString(request.getAssigneeUserId()));
        }
        // The or()...endOr() group matches tasks where the user is the assignee or is among the
        // candidate users; the group as a whole is still ANDed with the remaining filters.
        if (request.getAssigneeOrCandidateUserId() != null) {
            taskQuery.or().taskAssignee(com.github.selvarel.springboot.faster.util.StringUtils.objectToString(request.getAssigneeOrCandidateUserId()))
                    .taskCandidateUser(com.github.selvarel.springboot.faster.util.StringUtils.objectToString(request.getAssigneeOrCandidateUserId())).endOr();
        }
        if (request.getCandidateUserId() != null) {
            taskQuery.taskCandidateUser(com.github.selvarel.springboot.faster.util.StringUtils.objectToString(request.getCandidateUserId()));
        }
        if (request.getCandidateGroupId() != null) {
            taskQuery.taskCandidateGroup(com.github.selvarel.springboot.faster.util.StringUtils.objectToString(request.getCandidateGroupId()));
        }
        if (!ObjectUtils.isEmpty(request.getBusinessKeys())) {
            taskQuery.processInstanceBusinessKeyIn(request.getBusinessKeys());
        }
        if (!ObjectUtils.isEmpty(request.getProcessDefinitionKeys())) {
            taskQuery.processDefinitionKeyIn(request.getProcessDefinitionKeys());
        }
        // A single id is matched by equality and several ids with an IN filter; an empty or null
        // array adds no id filter at all.
        if (!ObjectUtils.isEmpty(request.getTaskIds())) {
            if(request.getTaskIds().length==1){
                taskQuery.taskId(request.getTaskIds()[0]);
            }else{
                taskQuery.taskIdIn(request.getTaskIds());
            }
        }

        if (request.isPageRequest()) {
            PagedList<TaskDetailResponse> pagedList = new PagedList<TaskDetailResponse>(
                    Long.valueOf(request.getPageIndex()), Long.valueOf(request.getPageSize()), taskQuery.count());
            if (pagedList.getTotalCount().equals(0L)) {
                return pagedList;
            }
            List<TaskDetailResponse> dataList = taskQuery
                    .listPage((int) request.startIndex(), (int) request.getPageSize()).stream()
                    .map(this::mapTaskDetailResponse)
                    .collect(Collectors.toList());
            pagedList.setDataList(dataList);
            return pagedList;
        } else {
            List<TaskDetailResponse> dataList = taskQuery.list().stream().map(this::mapTaskDetailResponse)
                    .collect(Collectors.toList());
            return PagedList.ofList(dataList);
        }
    }

    // Maps a runtime task, issuing three more queries per task: the process instance for its
    // business key, the task's variables, and the definition for its version and key. The
    // variables come from the task's scope, so they include variables visible from the enclosing
    // process execution.
    private TaskDetailResponse mapTaskDetailResponse(Task task) {
        TaskDetailResponse item = new TaskDetailResponse();
        item.setTaskId(task.getId());
        item.setTaskName(task.getName());
        item.setProcessInstanceId(task.getProcessInstanceId());
        item.setAssignee(task.getAssignee());
        item.setCreateTime(DateUtil.toLocalDateTime(task.getCreateTime()));
        item.setProcessDefinitionId(task.getProcessDefinitionId());
        ProcessInstance processInstance = runtimeService.createProcessInstanceQuery()
                .processInstanceId(task.getProcessInstanceId()).singleResult();
        item.setBusinessKey(processInstance.getBusinessKey());
        Map<String, Object> variables = taskService.getVariables(task.getId());
        item.setParams(variables);
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .processDefinitionId(processInstance.getProcessDefinitionId()).singleResult();
        item.setProcessDefinitionVersion(processDefinition.getVersion());
        item.setProcessDefinitionKey(processDefinition.getKey());
        return item;
    }

    @Override
    public TaskDetailResponse getTask(String taskId) {
        HistoricTaskInstance task = historyService.createHistoricTaskInstanceQuery()
                .taskId(taskId).singleResult();
        if (task == null) {
            return null;
        }

        TaskDetailResponse item = new TaskDetailResponse();
        item.setTaskId(task.getId());
        item.setTaskName(task.getName());
        item.setAssignee(task.getAssignee());
        item.setProcessInstanceId(task.getProcessInstanceId());
        item.setCreateTime(DateUtil.toLocalDateTime(task.getStartTime()));
        item.setEndTime(DateUtil.toLocalDateTime(task.getEndTime()));

        HistoricProcessInstance processInstance = historyService.createHistoricProcessInstanceQuery()
                .processInstanceId(task.getProcessInstanceId()).singleResult();
        item.setBusinessKey(processInstance.getBusinessKey());
        item.setProcessDefinitionId(processInstance.getProcessDefinitionId());
        item.setProcessDefinitionKey(processInstance.getProcessDefinitionKey());
        item.setProcessDefinitionVersion(processInstance.getProcessDefinitionVersion());
        // The start user id is stored as a string and parsed back to a Long; an empty value is
        // skipped, and a non-numeric one makes parseLong throw NumberFormatException.
        if (!ObjectUtils.isEmpty(processInstance.getStartUserId())) {
            item.setProcessStartUserId(Long.parseLong(processInstance.getStartUserId()));
        }
        // A completed task has no runtime variables left; its instance's history holds them.
        Map<String, Object> variables = task.getEndTime() == null ? taskService.getVariables(task.getId())
                : historyService.createHistoricVariableInstanceQuery().processInstanceId(task.getProcessInstanceId())
                        .list().stream().collect(Collectors.toMap(a -> a.getName(), a -> a.getValue(), (a, b) -> a));
        // When history holds several variables with the same name, for example in different
        // scopes, the merge function keeps the one that appears first in the list.
        item.setParams(variables);
        return item;
    }

    @Override
    public void changeTask(ChangeTaskRequest request) {
        // setAssignee overwrites any current assignee without checking it.
        if (request.isSetAssigneeRequest()) {
            taskService.setAssignee(request.getTaskId(), com.github.selvarel.springboot.faster.util.StringUtils.objectToString(request.getAssigneeUserId()));

        } else if (request.isSetAssigneeIfNotExistsRequest() || request.isSetAssigneeThrowIfExistsRequest()) {
            // claim fails with TaskAlreadyClaimedException when another user already holds the
            // task. In the if-not-exists mode the exception is swallowed and the task keeps its
            // current assignee; in the throw-if-exists mode it is rethrown to the caller.
            try {
                taskService.claim(request.getTaskId(),
                        com.github.selvarel.springboot.faster.util.StringUtils.objectToString(request.getAssigneeUserId()));
            } catch (TaskAlreadyClaimedException e) {
                if (request.isSetAssigneeThrowIfExistsRequest()) {
                    throw e;
                }
            }
        } else if (request.isAddCandidateUserRequest()) {
            taskService.addCandidateUser(request.getTaskId(),
                    com.github.selvarel.springboot.faster.util.StringUtils.objectToString(request.getAssigneeUserId()));
        } else if (request.isDeleteCandidateUserRequest()) {
            taskService.deleteCandidateUser(request.getTaskId(),
                    com.github.selvarel.springboot.faster.util.StringUtils.objectToString(request.getAssigneeUserId()));
        } else if (request.isAddCandidateGroupRequest()) {
            taskService.addCandidateGroup(request.getTaskId(), request.getCandidateGroup());
        } else if (request.isDeleteCandidateGroupRequest()) {
            taskService.deleteCandidateGroup(request.getTaskId(), request.getCandidateGroup());
        }
    }

    @Override
    public void completeTask(CompleteTaskRequest request) {
        taskService.complete(request.getTaskId(), request.getParams());
    }

    @Override
    public void rejectProcess(RejectProcessRequest request) {
        if (!request.isValid()) {
            throw new IllegalArgumentException("参数异常");
        }
        TaskQuery taskQuery = taskService.createTaskQuery().active();
        // Either filter may be blank and is then skipped, but the query still has to match exactly
        // one active task.
        if (StringUtils.hasText(request.getCurrentProcessInstance().getTaskId())) {
            taskQuery.taskId(request.getCurrentProcessInstance().getTaskId());
        }
        if (StringUtils.hasText(request.getCurrentProcessInstance().getProcessInstanceId())) {
            taskQuery.processInstanceId(request.getCurrentProcessInstance().getProcessInstanceId());
        }
        // singleResult throws when more than one active task matches, for example in an instance
        // with parallel branches when no task id is given.
        Task activeTask = taskQuery.singleResult();

        Assert.notNull(activeTask, "当前任务不存在！");
        // The activity instance tree is read before the modification so that the current task's
        // activity instance id can be looked up in it.
        ActivityInstance tree = runtimeService
                .getActivityInstance(activeTask.getProcessInstanceId());
        String preTaskId = null;
        if (StringUtils.hasText(request.getTargetProcessInstance().getTaskId())) {
            HistoricTaskInstance preTask = historyService.createHistoricTaskInstanceQuery()
                    .taskId(request.getTargetProcessInstance().getTaskId()).singleResult();
            Assert.notNull(preTask, "指定任务不存在！");
            Assert.isTrue(!activeTask.getId().equals(preTask.getId()), "当前活动节点未结束，无需撤回");
            // The target is the task's definition key, meaning its activity id in the model, not
            // the historic task id, because the modification starts the activity itself.
            preTaskId = preTask.getTaskDefinitionKey();
        } else {
            HistoricActivityInstanceQuery historicActivityInstanceQuery = historyService
                    .createHistoricActivityInstanceQuery();
            if (StringUtils.hasText(request.getTargetProcessInstance().getActivityType())) {
                historicActivityInstanceQuery.activityType(request.getTargetProcessInstance().getActivityType());
            }
            // FIRST orders the finished activities oldest first, and otherwise newest first, so
            // element 0 is the target. With finished activities A, B and C in that order,
            // firstActivity TRUE picks A and any other value picks C.
            if (Boolean.TRUE.equals(request.getTargetProcessInstance().getFirstActivity())) {
                historicActivityInstanceQuery.orderPartiallyByOccurrence().asc();
            } else {
                historicActivityInstanceQuery.orderPartiallyByOccurrence().desc();
            }
            List<HistoricActivityInstance> resultList = historicActivityInstanceQuery
                    .processInstanceId(activeTask.getProcessInstanceId())
                    .finished()
                    .list();
            Assert.notEmpty(resultList, "历史任务不存在！");
            // This compares the historic activity's task id with the active task's id; for
            // activities that are not user tasks the task id is null, so the check passes.
            Assert.isTrue(!activeTask.getId().equals(resultList.get(0).getTaskId()), "当前活动节点未结束，无需撤回");
            preTaskId = resultList.get(0).getActivityId();
        }

        ((ProcessInstanceModificationInstantiationBuilder) runtimeService
                .createProcessInstanceModification(activeTask.getProcessInstanceId())
                .cancelActivityInstance(getInstanceIdForActivity(tree, activeTask.getTaskDefinitionKey()))
                .cancelAllForActivity(activeTask.getTaskDefinitionKey())
                .setAnnotation(StringUtils.hasText(request.getRejectReason()) ? request.getRejectReason() : "撤回到指定任务节点")
                .startBeforeActivity(preTaskId))
                .execute();
    }

    // Returns the id of the first activity instance in the tree whose activity id matches, or null
    // when none does.
    private String getInstanceIdForActivity(ActivityInstance activityInstance, String activityId) {
        ActivityInstance instance = getChildInstanceForActivity(activityInstance, activityId);
        if (instance != null) {
            return instance.getId();
        }

        return null;
    }

    // Searches depth first, checking a node before its children and the children in their given
    // order, and the first match wins. When parallel instances of one activity exist only the
    // first is returned, which is why rejectProcess also calls cancelAllForActivity.
    private ActivityInstance getChildInstanceForActivity(ActivityInstance activityInstance, String activityId) {
        if (activityId.equals(activityInstance.getActivityId())) {
            return activityInstance;
        }

        for (ActivityInstance childInstance : activityInstance.getChildActivityInstances()) {
            ActivityInstance instance = getChildInstanceForActivity(childInstance, activityId);
            if (instance != null) {
                return instance;
            }
        }

        return null;
    }

    @Override
    public PagedList<TaskHistoryDetailResponse> queryTaskHistoryPagedList(QueryTaskHistoryRequest request) {
        HistoricTaskInstanceQuery historyQuery = historyService.createHistoricTaskInstanceQuery()
                .finished();
        if (request.getOrderList() != null) {
            for (OrderPageRequest.OrderField field : request.getOrderList()) {
                if ("START_TIME".equals(field.getField())) {
                    if (Boolean.FALSE.equals(field.getAsc())) {
                        historyQuery.orderByHistoricActivityInstanceStartTime().desc();
                    } else {
                        historyQuery.orderByHistoricActivityInstanceStartTime().asc();
                    }
                } else if ("END_TIME".equals(field.getField())) {
                    if (Boolean.FALSE.equals(field.getAsc())) {
                        historyQuery.orderByHistoricTaskInstanceEndTime().desc();
                    } else {
                        historyQuery.orderByHistoricTaskInstanceEndTime().asc();
                    }
                }
            }
        }
        if (request.getAssigneeUserId() != null) {
            historyQuery.taskAssignee(com.github.selvarel.springboot.faster.util.StringUtils.objectToString(request.getAssigneeUserId()));
        }
        if (!ObjectUtils.isEmpty(request.getBusinessKeys())) {
            historyQuery.processInstanceBusinessKeyIn(request.getBusinessKeys());
        }
        if (StringUtils.hasText(request.getProcessDefinitionKey())) {
            historyQuery.processDefinitionKey(request.getProcessDefinitionKey());
        }
        if (StringUtils.hasText(request.getProcessInstanceId())) {
            historyQuery.processInstanceId(request.getProcessInstanceId());
        }
        if (request.isPageRequest()) {
            PagedList<TaskHistoryDetailResponse> pagedList = new PagedList<TaskHistoryDetailResponse>(
                    Long.valueOf(request.getPageIndex()), Long.valueOf(request.getPageSize()), historyQuery.count());
            if (pagedList.getTotalCount().equals(0L)) {
                return pagedList;
            }

            // A page index past the end can return an empty list even when the count is above
            // zero; the list is then left unset and the page is returned with just its counts.
            List<HistoricTaskInstance> taskHistoryList = historyQuery
                    .listPage((int) request.startIndex(), (int) request.getPageSize());
            if (!taskHistoryList.isEmpty()) {
                // In paged mode the variables for every instance on the page are loaded in one
                // query and split per row by the mapper, instead of one variable query per row.
                List<HistoricVariableInstance> historicVariableList = historyService
                        .createHistoricVariableInstanceQuery()
                        .processInstanceIdIn(taskHistoryList.stream().map(a -> a.getProcessInstanceId())
                                .toArray(String[]::new))
                        .list();
                List<TaskHistoryDetailResponse> dataList = taskHistoryList.stream()
                        .map(history -> mapTaskHistoryResponse(history, historicVariableList)).collect(Collectors.toList());
                pagedList.setDataList(dataList);
            }
            return pagedList;
        } else {
            List<TaskHistoryDetailResponse> dataList = historyQuery.list().stream()
                    .map(history -> mapTaskHistoryResponse(history, null)).collect(Collectors.toList());
            return PagedList.ofList(dataList);
        }
    }

    // Maps one finished task and looks up its historic process instance for the business key and
    // start user; when that instance is not found, both fields are left unset.
    private TaskHistoryDetailResponse mapTaskHistoryResponse(HistoricTaskInstance history,
            List<HistoricVariableInstance> historicVariableList) {
        TaskHistoryDetailResponse item = new TaskHistoryDetailResponse();
        item.setAssignee(history.getAssignee());
        item.setHistoryId(history.getId());
        item.setProcessInstanceId(history.getProcessInstanceId());
        item.setProcessDefinitionKey(history.getProcessDefinitionKey());
        HistoricProcessInstance historicProcessInstance = historyService.createHistoricProcessInstanceQuery()
                .processInstanceId(history.getProcessInstanceId()).singleResult();
        if (historicProcessInstance != null) {
            item.setBusinessKey(historicProcessInstance.getBusinessKey());
            if (!ObjectUtils.isEmpty(historicProcessInstance.getStartUserId())) {
                item.setProcessStartUserId(Long.valueOf(historicProcessInstance.getStartUserId()));
            }
        }
        if (historicVariableList != null) {
            // Keeps only the preloaded variables of this row's instance; when a name occurs more
            // than once, the first one wins.
            Map<String, Object> paramMap = historicVariableList.stream().filter(a -> a.getProcessInstanceId().equals(history.getProcessInstanceId()))
                    .collect(Collectors.toMap(a -> a.getName(), a -> a.getValue(), (a, b) -> a));
            item.setParams(paramMap);
        } else {
            Map<String, Object> paramMap = historyService.createHistoricVariableInstanceQuery()
                    .processInstanceId(history.getProcessInstanceId())
                    .list()
                    .stream()
                    .collect(Collectors.toMap(a -> a.getName(), a -> a.getValue(), (a, b) -> a));
            item.setParams(paramMap);
        }

        item.setStartTime(DateUtil.toLocalDateTime(history.getStartTime()));
        item.setEndTime(DateUtil.toLocalDateTime(history.getEndTime()));
        // The duration is the one the engine recorded for the task, in milliseconds between its
        // start and end.
        item.setDurationInMillis(history.getDurationInMillis());
        return item;
    }

    @Override
    public PagedList<ProcessInstanceHistoryDetailResponse> queryProcessInstanceHistory(
            QueryProcessInstanceHistoryRequest request) {
        HistoricProcessInstanceQuery historyQuery = historyService.createHistoricProcessInstanceQuery();
        if (request.getOrderList() != null) {
            for (OrderPageRequest.OrderField field : request.getOrderList()) {
                if ("START_TIME".equals(field.getField())) {
                    if (Boolean.FALSE.equals(field.getAsc())) {
                        historyQuery.orderByProcessInstanceStartTime().desc();
                    } else {
                        historyQuery.orderByProcessInstanceStartTime().asc();
                    }
                }
            }
        }
        // The state text must match one of the five names exactly, upper case included; any other
        // value adds no state filter and so returns instances in every state.
        if (!ObjectUtils.isEmpty(request.getProcessInstanceState())) {
            if ("ACTIVE".equals(request.getProcessInstanceState())) {
                historyQuery.active();
            } else if ("SUSPENDED".equals(request.getProcessInstanceState())) {
                historyQuery.suspended();
            } else if ("COMPLETED".equals(request.getProcessInstanceState())) {
                historyQuery.completed();
            } else if ("EXTERNALLY_TERMINATED".equals(request.getProcessInstanceState())) {
                historyQuery.externallyTerminated();
            } else if ("INTERNALLY_TERMINATED".equals(request.getProcessInstanceState())) {
                historyQuery.internallyTerminated();
            }
        }
        if (request.getCreateUserId() != null) {
            historyQuery.startedBy(com.github.selvarel.springboot.faster.util.StringUtils.objectToString(request.getCreateUserId()));
        }
        if (!ObjectUtils.isEmpty(request.getBusinessKeys())) {
            // For business keys, definition keys and instance ids, a single value is matched by
            // equality and several values with an IN filter.
            if (request.getBusinessKeys().length == 1) {
                historyQuery.processInstanceBusinessKey(request.getBusinessKeys()[0]);
            } else {
                historyQuery.processInstanceBusinessKeyIn(request.getBusinessKeys());
            }
        }
        if (!ObjectUtils.isEmpty(request.getProcessDefinitionKeys())) {
            if (request.getProcessDefinitionKeys().length == 1) {
                historyQuery.processDefinitionKey(request.getProcessDefinitionKeys()[0]);
            } else {
                historyQuery.processDefinitionKeyIn(request.getProcessDefinitionKeys());
            }
        }
        if (!ObjectUtils.isEmpty(request.getProcessInstanceIds())) {
            if (request.getProcessInstanceIds().length == 1) {
                historyQuery.processInstanceId(request.getProcessInstanceIds()[0]);
            } else {
                // The ids are put in a HashSet, so duplicate ids in the request have no effect.
                historyQuery.processInstanceIds(new HashSet<>(Arrays.asList(request.getProcessInstanceIds())));
            }
        }
        if (request.isPageRequest()) {
            PagedList<ProcessInstanceHistoryDetailResponse> pagedList = new PagedList<ProcessInstanceHistoryDetailResponse>(
                    Long.valueOf(request.getPageIndex()), Long.valueOf(request.getPageSize()), historyQuery.count());
            if (pagedList.getTotalCount().equals(0L)) {
                return pagedList;
            }
            List<ProcessInstanceHistoryDetailResponse> dataList = historyQuery
                    .listPage((int) request.startIndex(), (int) request.getPageSize()).stream()
                    .map(this::mapProcessInstanceHistoryResponse)
                    .collect(Collectors.toList());
            pagedList.setDataList(dataList);
            return pagedList;
        } else {
            List<ProcessInstanceHistoryDetailResponse> dataList = historyQuery.list().stream()
                    .map(this::mapProcessInstanceHistoryResponse).collect(Collectors.toList());
            return PagedList.ofList(dataList);
        }
    }

    // Uses the root instance id as the instance id and for both the active-task and the variable
    // lookups, so a called sub-process row shows the top-level instance's data. When several tasks
    // are active, the first one the query returns is shown, and the list is given no ordering. The
    // version and deployment id come from a further repository query.
    private ProcessInstanceHistoryDetailResponse mapProcessInstanceHistoryResponse(HistoricProcessInstance history) {
        ProcessInstanceHistoryDetailResponse item = new ProcessInstanceHistoryDetailResponse();
        item.setHistoryId(history.getId());
        item.setProcessInstanceId(history.getRootProcessInstanceId());
        item.setProcessDefinitionKey(history.getProcessDefinitionKey());
        item.setProcessDefinitionName(history.getProcessDefinitionName());
        item.setBusinessKey(history.getBusinessKey());

        // An instance with no active task, such as a finished one, leaves the current-task fields
        // unset.
        Task currentTask = taskService.createTaskQuery()
                .processInstanceId(history.getRootProcessInstanceId())
                .active()
                .list().stream().findFirst().orElse(null);
        if (currentTask != null) {
            item.setCurrentTaskId(currentTask.getTaskDefinitionKey());
            item.setCurrentTaskName(currentTask.getName());
            item.setAssignee(currentTask.getAssignee());
            item.setCurrentTaskCreateTime(DateUtil.toLocalDateTime(currentTask.getCreateTime()));
        }

        if (!ObjectUtils.isEmpty(history.getStartUserId())) {
            // The start user is stored as a string and parsed to a Long; a non-numeric value makes
            // parseLong throw NumberFormatException.
            item.setStartUserId(Long.parseLong(history.getStartUserId()));
        }

        Map<String, Object> paramMap = historyService.createHistoricVariableInstanceQuery()
                .processInstanceId(history.getRootProcessInstanceId())
                .list()
                .stream()
                .collect(Collectors.toMap(a -> a.getName(), a -> a.getValue(), (a, b) -> a));
        item.setParams(paramMap);

        item.setStartTime(DateUtil.toLocalDateTime(history.getStartTime()));
        item.setEndTime(DateUtil.toLocalDateTime(history.getEndTime()));
        item.setState(history.getState());

        item.setProcessDefinitionId(history.getProcessDefinitionId());
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .processDefinitionId(history.getProcessDefinitionId()).singleResult();
        item.setProcessDefinitionVersion(processDefinition.getVersion());
        item.setDeploymentId(processDefinition.getDeploymentId());

        return item;
    }

    @Override
    public List<ActivityHistoryDetailResponse> queryActivityHistoryIdList(String processInstanceId) {
        HistoricActivityInstanceQuery historicActivityInstanceQuery = historyService
                .createHistoricActivityInstanceQuery();
        historicActivityInstanceQuery.processInstanceId(processInstanceId)
                .orderPartiallyByOccurrence().asc().finished().list();
        // This list() runs the query that was configured above, with its instance filter,
        // ascending occurrence order and finished filter.
        List<HistoricActivityInstance> resultList = historicActivityInstanceQuery.list();
        return resultList.stream().map(this::mapActivityHistoryResponse)
                .collect(Collectors.toList());
    }

    private ActivityHistoryDetailResponse mapActivityHistoryResponse(HistoricActivityInstance history) {
        ActivityHistoryDetailResponse item = new ActivityHistoryDetailResponse();
        item.setActivityId(history.getActivityId());
        item.setDuration(history.getDurationInMillis());
        // The activity state is only available on the engine's entity class, so it stays unset for
        // any other implementation of the interface.
        if (history instanceof HistoricActivityInstanceEntity entity) {
            item.setActivityInstanceState(entity.getActivityInstanceState());
        }
        return item;
    }
}
