/*
 * Runs jobs end to end through the job endpoints and the Quartz Scheduler bean. addJob stores a
 * DemoJob job and one trigger and records their ids in fields that act, awaitRun and lines then
 * use, so each test calls addJob first. act posts a trigger action and checks both Quartz's
 * trigger state and the stored status. awaitRun polls the run log until the job has actually
 * fired. Each test deletes its job through the API at the end.
 */
package com.github.selvarel.springboot.faster.system.job;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.github.selvarel.springboot.faster.system.job.adapater.DemoJob;
import com.github.selvarel.springboot.faster.system.job.adapter.StartupListener;
import com.jayway.jsonpath.JsonPath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger.TriggerState;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;

class JobControllerTest extends SysTestSupport {

    /**
     * executeType 2 with an interval map makes a simple trigger; here it waits 3 seconds between
     * firings and repeats once.
     */
    private static final Map<String, Object> SIMPLE = Map.of("executeType", 2, "triggerInterval", Map.of("interval", 3, "repeat", 1));
    /**
     * JUnit creates a new instance per test method, so each test gets its own tag for the job
     * name, trigger name, parameter value and mail address.
     */
    private final String tag = "j" + System.nanoTime();
    private int jobId;
    private int triggerId;

    @Autowired
    private Scheduler scheduler;

    /** Adds a DemoJob job (age and city as parameters) and one trigger of it. */
    private void addJob(String method, int age, Map<String, Object> trigger) throws Exception {
        run(post("/sys/job"), Map.of("name", tag, "executeClass", DemoJob.class.getName(), "executeMethod", method,
                "executeParameter", List.of(Map.of("name", "age", "value", age), Map.of("name", "city", "value", tag)),
                "concurrency", true, "errorMail", tag + "@example.com"));
        // Both ids are read back by searching on the unique name, because the create replies are
        // not parsed.
        jobId = JsonPath.read(run(get("/sys/job?pageIndex=1&pageSize=1&name=" + tag), null), "$.data.dataList[0].id");
        // Copied into a HashMap because a Map.of result cannot take putAll; the trigger settings
        // are then joined by the job id and name.
        Map<String, Object> body = new HashMap<>(trigger);
        body.putAll(Map.of("jobId", jobId, "name", tag));
        run(post("/sys/job/trigger"), body);
        triggerId = JsonPath.read(run(get("/sys/job/" + jobId + "/trigger"), null), "$.data[0].id");
    }

    /** Waits up to 5 s for a run of the job matching the filter; returns the newest. */
    private Map<String, Object> awaitRun(String filter) throws Exception {
        List<Map<String, Object>> runs = List.of();
        // Sleeps 200 ms after each empty check, for at most 25 checks or about 5 s; if the list is
        // still empty, get(0) throws and the test fails.
        for (int i = 0; i < 25 && runs.isEmpty(); i++, Thread.sleep(200)) {
            runs = JsonPath.read(run(get("/sys/job/" + jobId + "/log?pageIndex=1&pageSize=1" + filter), null), "$.data.dataList");
        }
        return runs.get(0);
    }

    private String lines(Map<String, Object> run) throws Exception {
        return run(get("/sys/job/log/" + run.get("id") + "/detail?pageIndex=1&pageSize=20"), null);
    }

    /** Runs a trigger action, then checks the trigger's state in Quartz and its stored status. */
    private String act(String action, TriggerState quartz, int stored) throws Exception {
        String answer = run(post("/sys/job/trigger/" + triggerId + "/" + action), null);
        // The Quartz trigger key is the trigger id as a string in Quartz's default group.
        assertThat(scheduler.getTriggerState(TriggerKey.triggerKey("" + triggerId))).isEqualTo(quartz);
        assertThat((Integer) JsonPath.read(run(get("/sys/job/trigger/" + triggerId), null), "$.data.status")).isEqualTo(stored);
        return answer;
    }

    @Test
    void beanMethodOnCronTrigger() throws Exception {
        // The cron "* * * * * ?" fires every second, so a successful run follows soon after start.
        addJob("executeMethod", 42, Map.of("executeType", 1, "executeExpression", "* * * * * ?"));
        act("start", TriggerState.NORMAL, 1);
        // the parameters are set on the bean; its result and the line it wrote through JobLogger are kept
        Map<String, Object> done = awaitRun("&state=1");
        assertThat(done.get("jobResult")).isEqualTo("42ed");
        assertThat(lines(done)).contains("age: 42, city: " + tag);
        // Stored status follows Quartz state: 1 while NORMAL, 2 while PAUSED, and 0 once stop
        // removes the trigger and Quartz reports NONE.
        act("pause", TriggerState.PAUSED, 2);
        act("resume", TriggerState.NORMAL, 1);
        act("stop", TriggerState.NONE, 0);
        act("restart", TriggerState.NORMAL, 1);
        run(delete("/sys/job"), List.of(jobId));
        assertThat(run(get("/sys/job?pageIndex=1&pageSize=1&name=" + tag), null)).contains("\"totalCount\":0");
    }

    @Test
    void classMethodOnSimpleTriggerAndExecOnce() throws Exception {
        addJob("staticMethod", 1, SIMPLE);
        // exec runs the job under a one-off trigger of its own; the stored trigger stays stopped
        act("exec", TriggerState.NONE, 0);
        Map<String, Object> once = awaitRun("&state=1");
        // A run from the one-off trigger carries an id starting with MT_ instead of a stored
        // trigger id.
        assertThat((String) once.get("triggerId")).startsWith("MT_");
        // The detail lines are expected to show the Quartz job key: the default group and the job
        // id joined by a dot.
        assertThat(lines(once)).contains("DEFAULT." + jobId);
        act("start", TriggerState.NORMAL, 1);
        // Filtering by the stored trigger id waits for a run of the started trigger, not the
        // earlier one-off run.
        assertThat(awaitRun("&triggerId=" + triggerId).get("executeMethod")).isEqualTo("staticMethod");
        run(delete("/sys/job"), List.of(jobId));
    }

    @Test
    void failingJobIsLoggedAsErrorAndMailed() throws Exception {
        // An age of 150 is over the limit named in the expected error line, so the run is awaited
        // with state 2, the failed state.
        addJob("executeMethod", 150, SIMPLE);
        run(post("/sys/job/trigger/" + triggerId + "/exec"), null);
        String lines = lines(awaitRun("&state=2"));
        // the mail line is written only once the SMTP server took the mail
        assertThat(lines).contains("age不能超过100", "已发送异常通知邮件： " + tag + "@example.com");
        // The cast is unchecked; JsonPath yields the level of every detail line, and one of them
        // must be 4.
        assertThat((List<Integer>) JsonPath.read(lines, "$.data.dataList[*].level")).contains(4);
        run(delete("/sys/job"), List.of(jobId));
    }

    @Test
    void runningTriggerIsScheduledAgainAtStart(@Autowired StartupListener listener) throws Exception {
        // This cron fires only at midnight on 1 January, so the trigger stays scheduled without
        // firing during the test.
        addJob("staticMethod", 1, Map.of("executeType", 1, "executeExpression", "0 0 0 1 1 ?"));
        act("start", TriggerState.NORMAL, 1);
        // a restart empties the in-memory store; the listener schedules the rows stored as running
        scheduler.deleteJob(JobKey.jobKey("" + jobId));
        listener.onStarted(scheduler);
        assertThat(scheduler.getTriggerState(TriggerKey.triggerKey("" + triggerId))).isEqualTo(TriggerState.NORMAL);
        run(delete("/sys/job"), List.of(jobId));
    }

    @Test
    void mistakes() throws Exception {
        assertThat(run(get("/sys/job/987654321"), null)).contains("\"code\":400", "任务不存在");
        assertThat(run(get("/sys/job/trigger/987654321"), null)).contains("\"code\":400", "任务不存在");
        // The cron has only four fields, so start fails; the reply calls it invalid, and neither
        // Quartz nor the stored status changes.
        addJob("executeMethod", 1, Map.of("executeType", 1, "executeExpression", "0/5 * * *"));
        assertThat(act("start", TriggerState.NONE, 0)).contains("is invalid");
        // With the job disabled, exec is refused and no trigger appears in Quartz.
        run(put("/sys/job/" + jobId + "/status/false"), null);
        assertThat(act("exec", TriggerState.NONE, 0)).contains("请先启用任务");
        // A trigger body with priority 11 is refused with code 400.
        assertThat(run(post("/sys/job/trigger"), Map.of("jobId", jobId, "priority", 11))).contains("\"code\":400");
        run(delete("/sys/job"), List.of(jobId));
    }
}
