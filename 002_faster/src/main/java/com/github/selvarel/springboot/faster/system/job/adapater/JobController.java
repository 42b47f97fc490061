/*
 * Exposes REST endpoints under /sys/job for managing scheduled jobs, their triggers and their
 * execution logs. Each handler checks a permission code through @PreAuthorize, copies path and
 * query parameters into a request DTO where needed, delegates to JobService or TriggerService, and
 * wraps the outcome in Result.success; service exceptions are not caught here. Handlers that
 * change state carry @RequestLog, while reads do not. Job listing and log queries need JOB_LIST,
 * job loading and edits JOB_EDIT, deletion JOB_DEL, creation JOB_ADD, and trigger changes and
 * single-trigger reads JOB_TRIGGER.
 */
package com.github.selvarel.springboot.faster.system.job.adapater;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.system.job.application.JobService;
import com.github.selvarel.springboot.faster.system.job.application.TriggerService;
import com.github.selvarel.springboot.faster.system.job.application.dto.AddJobRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.AddTriggerRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.QueryJobLogDetailRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.QueryJobLogRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.QueryJobRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.UpdateJobRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.UpdateTriggerRequest;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Arrays;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.access.prepost.PreAuthorize;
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
 * Registered by default: only an explicit app.module.job.controller value other than "true" keeps
 * these endpoints out of the context.
 */
@RestController
@RequestMapping("/sys/job")
@Tag(name = "JobController", description = "定时任务管理")
@ConditionalOnProperty(prefix = "app.module.job", name = "controller", havingValue = "true", matchIfMissing = true)
public class JobController {
    
    /**
     * Handles job records, job status changes and the paginated job and log queries.
     */
    @Resource
    private JobService jobService;

    /**
     * Handles the trigger lifecycle: create, read, update, start, stop, pause, resume, run once
     * and restart.
     */
    @Resource
    private TriggerService triggerService;

    /**
     * Only name is optional. A missing pageIndex or pageSize makes Spring reject the request
     * before this method runs, and how a null name filters the results is up to paginateJob.
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_LIST)")
    @GetMapping
    public Result queryJobPagedList(@RequestParam(required = false) String name, @RequestParam Integer pageIndex, @RequestParam Integer pageSize) {
        QueryJobRequest request = new QueryJobRequest();
        request.setName(name);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);

        return Result.success(jobService.paginateJob(request));
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_ADD)")
    @PostMapping
    @RequestLog(value = "新增任务")
    public Result addJob(@RequestBody @Validated AddJobRequest request) {
        jobService.addJob(request);
        return Result.success();
    }

    /**
     * Loading a single job requires JOB_EDIT rather than JOB_LIST, matching the update endpoints
     * below.
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_EDIT)")
    @GetMapping("/{id}")
    public Result getJob(@PathVariable Long id) {
        return Result.success(jobService.getJob(id));
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_EDIT)")
    @PutMapping("/{id}")
    @RequestLog(value = "修改任务")
    public Result updatePost(@PathVariable Long id, @RequestBody @Validated UpdateJobRequest request) {
        // The path id overwrites any jobId sent in the body, so the URL decides which job is
        // updated.
        request.setJobId(id);
        jobService.update(request);
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_EDIT)")
    @PutMapping("/{ids}/status/{status}")
    @RequestLog(value = "修改任务状态")
    public Result changeJobValid(@PathVariable Long[] ids, @PathVariable Boolean status) {
        // Maps the boolean path flag onto the shared status constants. For /1,2,3/status/true,
        // Spring splits the comma-separated segment into the Long array and jobs 1, 2 and 3 are
        // set to STATUS_RUNNING; false gives STATUS_STOP.
        jobService.updateStatus(UpdateJobRequest.of(ids, status ? CommonConstant.STATUS_RUNNING : CommonConstant.STATUS_STOP));
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_DEL)")
    @DeleteMapping
    @RequestLog(value = "删除任务")
    public Result deleteJob(@RequestBody Long[] ids) {
        // The ids come from a JSON array in the request body, such as [4,5]. Arrays.asList wraps
        // the array in a fixed-size list view instead of copying it.
        jobService.delete(Arrays.asList(ids));
        return Result.success();
    }

    /**
     * Lists the triggers attached to one job; reading them needs only JOB_LIST, not JOB_TRIGGER.
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_LIST)")
    @GetMapping("/{id}/trigger")
    public Result queryJobTriggerList(@PathVariable Long id) {
        return Result.success(triggerService.getTriggersByJobId(id));
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_TRIGGER)")
    @PostMapping("/{jobId}/trigger/restart")
    @RequestLog(value = "重启任务下调度器")
    public Result restartJobTriggers(@PathVariable Long jobId) {
        // Restarts all triggers of the job in one call, whereas /trigger/{id}/restart further down
        // acts on a single trigger.
        triggerService.restartTriggersByJobId(jobId);
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_TRIGGER)")
    @PostMapping("/trigger")
    @RequestLog(value = "新增调度器")
    public Result addTrigger(@RequestBody @Validated AddTriggerRequest request) {
        triggerService.addTrigger(request);
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_TRIGGER)")
    @GetMapping("/trigger/{id}")
    public Result getTrigger(@PathVariable Long id) {
        return Result.success(triggerService.getTrigger(id));
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_TRIGGER)")
    @PutMapping("/trigger/{id}")
    @RequestLog(value = "修改调度器")
    public Result updateTrigger(@PathVariable Long id, @RequestBody @Validated UpdateTriggerRequest request) {
        // As with job updates, the trigger id from the path replaces the one in the body.
        request.setTriggerId(id);
        triggerService.updateTrigger(request);
        return Result.success();
    }

    /**
     * The start, stop, pause, resume, exec and restart handlers each pass only the trigger id to
     * the matching TriggerService method. Whether a given state change is allowed is decided
     * there, not in this controller.
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_TRIGGER)")
    @PostMapping("/trigger/{id}/start")
    @RequestLog(value = "启动调度器")
    public Result startJob(@PathVariable Long id) {
        triggerService.start(id);
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_TRIGGER)")
    @PostMapping("/trigger/{id}/stop")
    @RequestLog(value = "停止调度")
    public Result stopJob(@PathVariable Long id) {
        triggerService.stop(id);
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_TRIGGER)")
    @PostMapping("/trigger/{id}/pause")
    @RequestLog(value = "暂停调度器")
    public Result pauseJob(@PathVariable Long id) {
        triggerService.pause(id);
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_TRIGGER)")
    @PostMapping("/trigger/{id}/resume")
    @RequestLog(value = "继续调度器")
    public Result resumeJob(@PathVariable Long id) {
        triggerService.resume(id);
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_TRIGGER)")
    @PostMapping("/trigger/{id}/exec")
    @RequestLog(value = "执行一次调度")
    public Result triggerJob(@PathVariable Long id) {
        triggerService.executeOnce(id);
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_TRIGGER)")
    @PostMapping("/trigger/{id}/restart")
    @RequestLog(value = "重启调度器")
    public Result restartTrigger(@PathVariable Long id) {
        triggerService.restart(id);
        return Result.success();
    }

    /**
     * Every filter except pageIndex and pageSize is optional. startTime and endTime are passed on
     * as raw strings, so their format and parsing belong to paginateJobLog.
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_LIST)")
    @GetMapping("/{jobId}/log")
    public Result queryJobLogPagedList(@PathVariable Long jobId, @RequestParam(required = false) Integer state, @RequestParam(required = false) Long triggerId, @RequestParam(required = false) String startTime, @RequestParam(required = false) String endTime, @RequestParam Integer pageIndex, @RequestParam Integer pageSize) {
        QueryJobLogRequest request = new QueryJobLogRequest();
        request.setJobId(jobId);
        request.setTriggerId(triggerId);
        request.setState(state);
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        return Result.success(jobService.paginateJobLog(request));
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).JOB_LIST)")
    @GetMapping("/log/{jobLogId}/detail")
    public Result queryJobLogDetailPagedList(@PathVariable Long jobLogId, @RequestParam Integer pageIndex, @RequestParam Integer pageSize) {
        // Pages the detail lines of one execution log; only the log id and paging values are sent,
        // with no job id.
        QueryJobLogDetailRequest request = new QueryJobLogDetailRequest();
        request.setJobLogId(jobLogId);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        return Result.success(jobService.paginateJobLogDetail(request));
    }
    
}
