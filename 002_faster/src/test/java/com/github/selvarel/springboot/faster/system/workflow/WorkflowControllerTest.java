/*
 * Drives the workflow endpoints with a small two-task process deployed under a unique key per
 * test. Helpers deploy the process, start instances, list user 1's tasks and read the instance
 * history, all filtered by that key. Each test then checks one path: deployment and deletion,
 * suspension, completing both tasks, or going back a task and deleting an instance. deploy records
 * the deployment id, and the after-each hook deletes it so no definition outlives its test.
 */
package com.github.selvarel.springboot.faster.system.workflow;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorkflowControllerTest extends SysTestSupport {

    /**
     * P ends with "&", so filters can be appended right after it.
     */
    private static final String W = "/sys/workflow/", P = "?pageIndex=1&pageSize=9&";
    private final String key = "wf" + System.nanoTime();
    /**
     * Set by deploy and read by the after-each cleanup; a test that deletes its own deployment
     * sets it back to null.
     */
    private String deploymentId;

    private <T> T read(String path, String json) throws Exception {
        return JsonPath.read(run(get(path), null), json);
    }

    /** Deploys a start event, user tasks a and b assigned to ${assignee}, and an end event. */
    private String deploy() throws Exception {
        String bpmn = "<definitions xmlns='http://www.omg.org/spec/BPMN/20100524/MODEL' xmlns:c='http://camunda.org/schema/1.0/bpmn'"
                + " targetNamespace='t'><process id='" + key + "' name='" + key + "' isExecutable='true' c:historyTimeToLive='1'>"
                + "<startEvent id='s'/><sequenceFlow id='f1' sourceRef='s' targetRef='a'/><userTask id='a' name='A' c:assignee='${assignee}'/>"
                + "<sequenceFlow id='f2' sourceRef='a' targetRef='b'/><userTask id='b' name='B' c:assignee='${assignee}'/>"
                + "<sequenceFlow id='f3' sourceRef='b' targetRef='e'/><endEvent id='e'/></process></definitions>";
        run(post(W + "deployment"), Map.of("name", key, "key", key, "resourceContent", bpmn));
        // Filtering by the unique name makes this deployment the first row.
        deploymentId = deployments("dataList[0].deploymentId");
        return deployments("dataList[0].processDefinitionId");
    }

    private <T> T deployments(String field) throws Exception {
        return read(W + "deployment" + P + "name=" + key, "$.data." + field);
    }

    private String start(String businessKey) throws Exception {
        // assignee "1" sends both user tasks to user 1, and n=5 is read back later as an instance
        // variable.
        return run(post(W + "process/start"), Map.of("key", key, "businessKey", businessKey, "params", Map.of("assignee", "1", "n", 5)));
    }

    private List<String> tasks(String field) throws Exception {
        // Filtering by user 1 and this key keeps other tests' tasks out.
        return read(W + "task" + P + "assigneeUserId=1&processDefinitionKey=" + key, "$.data.dataList[*]." + field);
    }

    private String history(String field) throws Exception {
        // Each test starts at most one instance, so the first history row is that instance.
        return read(W + "process/history" + P + "processDefinitionKey=" + key, "$.data.dataList[0]." + field);
    }

    private void status(String definitionId, boolean active) throws Exception {
        // suspendInstance true also suspends or resumes running instances along with the
        // definition.
        run(put(W + "deployment/status"), Map.of("processDefinitionIds", List.of(definitionId), "status", active, "suspendInstance", true));
    }

    @AfterEach
    void removeDeployment() throws Exception {
        if (deploymentId != null) {
            run(delete(W + "deployment"), List.of(deploymentId));
        }
    }

    @Test
    void deployGetAndDelete() throws Exception {
        deploy();
        assertThat(run(get(W + "deployment/" + deploymentId), null)).contains("id='" + key + "'");
        run(delete(W + "deployment"), List.of(deploymentId));
        assertThat((Integer) deployments("totalCount")).isZero();
        // Cleared, so the after-each hook does not delete the same deployment again.
        deploymentId = null;
        // a malformed BPMN is refused and nothing is deployed
        assertThat(run(post(W + "deployment"), Map.of("name", key, "key", key, "resourceContent", "<definitions"))).doesNotContain("\"code\":200");
        assertThat((Integer) deployments("totalCount")).isZero();
    }

    @Test
    void suspendedDefinitionRefusesToStart() throws Exception {
        String id = deploy();
        status(id, false);
        assertThat((Boolean) deployments("dataList[0].status")).isFalse();
        // Starting a suspended definition is refused with an answer that mentions it is suspended.
        assertThat(start("s")).contains("suspended");
        status(id, true);
        assertThat(start("s")).contains("\"code\":200");
        // After reactivation the new instance's first task carries the business key s.
        assertThat(tasks("businessKey")).containsExactly("s");
    }

    @Test
    void completeTasksAndReadHistory() throws Exception {
        deploy();
        start("c");
        String taskA = tasks("taskId").get(0);
        // The task answer includes the instance's variables, such as n=5 from the start call.
        assertThat((Integer) read(W + "task/" + taskA, "$.data.params.n")).isEqualTo(5);
        run(post(W + "task/complete"), Map.of("taskId", taskA, "params", Map.of("ok", true)));
        // the completed task is still readable, with the instance's variables
        assertThat((Boolean) read(W + "task/" + taskA, "$.data.params.ok")).isTrue();
        String instance = history("processInstanceId");
        // Only task a shows in the task history while task b is still open.
        assertThat((List<String>) read(W + "task/history" + P + "processInstanceId=" + instance, "$.data.dataList[*].historyId")).containsExactly(taskA);
        // currentTaskId holds the open task's activity id, here b.
        assertThat(history("currentTaskId")).isEqualTo("b");
        // Activity history so far holds the start event and task a.
        assertThat((List<String>) read(W + "activity/history?processInstanceId=" + instance, "$.data[*].activityId")).containsExactly("s", "a");
        run(post(W + "task/complete"), Map.of("taskId", tasks("taskId").get(0)));
        // Completing b ends the instance, and no task remains for user 1.
        assertThat(history("state")).isEqualTo("COMPLETED");
        assertThat(tasks("taskId")).isEmpty();
    }

    @Test
    void revokeAndDeleteInstance() throws Exception {
        deploy();
        start("r");
        // nothing to go back to from the first task
        assertThat(run(get(W + "process/revoke?taskId=" + tasks("taskId").get(0)), null)).doesNotContain("\"code\":200");
        run(post(W + "task/complete"), Map.of("taskId", tasks("taskId").get(0)));
        assertThat(tasks("taskName")).containsExactly("B");
        run(get(W + "process/revoke?taskId=" + tasks("taskId").get(0)), null);
        // Going back from B reopens A for the same assignee.
        assertThat(tasks("taskName")).containsExactly("A");
        run(delete(W + "process/" + history("processInstanceId")), null);
        // Deleting a running instance leaves its history state ending in TERMINATED.
        assertThat(history("state")).endsWith("TERMINATED");
        assertThat(tasks("taskId")).isEmpty();
        // Deleting an unknown instance id does not answer 200.
        assertThat(run(delete(W + "process/none"), null)).doesNotContain("\"code\":200");
    }
}
