/*
 * Implements job management by turning request DTOs into SysJob objects or gateway query objects,
 * delegating storage and lookup to JobGateway, and mapping results back to response DTOs.
 * Operations that affect running work also act on Quartz. Stopping and deleting go through
 * TriggerService and then remove jobs from the scheduler, and a one-off run is handed to
 * QuartzTool. Each scheduler action wraps the injected Scheduler in a new QuartzTool.
 */
package com.github.selvarel.springboot.faster.system.job.application;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.job.application.dto.AddJobRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.DeleteTriggerRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.JobDetailResponse;
import com.github.selvarel.springboot.faster.system.job.application.dto.JobLogDetailResponse;
import com.github.selvarel.springboot.faster.system.job.application.dto.JobLogResponse;
import com.github.selvarel.springboot.faster.system.job.application.dto.QueryJobLogDetailRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.QueryJobLogRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.QueryJobRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.UpdateJobRequest;
import com.github.selvarel.springboot.faster.system.job.domain.QuartzTool;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.JobGateway;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.QueryJobDO;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.QueryJobLogDO;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.quartz.Scheduler;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
@ConditionalOnClass(Scheduler.class)
@Lazy()
public class JobServiceImpl implements JobService {
    @Resource
    private JobGateway jobGateway;
    @Resource
    private TriggerService triggerService;
    @Resource
    private Scheduler scheduler;

    @Override
    public PagedList<JobDetailResponse> paginateJob(QueryJobRequest request) {
        QueryJobDO query = new QueryJobDO();
        query.setName(request.getName());
        query.setStatus(request.getStatus());
        query.setPageIndex(request.getPageIndex());
        query.setPageSize(request.getPageSize());
        PagedList<SysJob> dataList = jobGateway.paginateJobs(query);
        return PagedList.of(dataList, JobDetailResponse::of);
    }

    @Override
    public List<JobDetailResponse> queryJob(QueryJobRequest request) {
        QueryJobDO query = new QueryJobDO();
        query.setName(request.getName());
        query.setStatus(request.getStatus());
        query.setPageIndex(request.getPageIndex());
        query.setPageSize(request.getPageSize());
        // Uses the same filters as paginateJob, including the page fields, but queryJobs returns a
        // plain list.
        List<SysJob> dataList = jobGateway.queryJobs(query);
        return dataList.stream().map(JobDetailResponse::of).collect(Collectors.toList());
    }

    @Override
    public JobDetailResponse getJob(Long id) {
        SysJob data = jobGateway.getJob(id);
        // A missing job raises IllegalArgumentException carrying this message.
        Assert.notNull(data, "任务不存在");
        return JobDetailResponse.of(data);
    }

    @Override
    public void addJob(AddJobRequest request) {
        SysJob domain = request.toDomain();
        // Only stores the job; nothing is scheduled here.
        jobGateway.insertJob(domain);
    }

    @Override
    public void update(UpdateJobRequest request) {
        SysJob data = request.toDomain();
        jobGateway.updateJobById(data);
    }

    @Override
    @Transactional
    public void updateStatus(List<UpdateJobRequest> request) {
        List<SysJob> dataList = request.stream().map(UpdateJobRequest::toDomain).collect(Collectors.toList());
        // The first element's status decides for the whole batch. If it is STATUS_STOP, the
        // triggers of every listed job are stopped and every listed job is removed from the
        // scheduler before the statuses are saved. An empty list fails at get(0). Any other status
        // only updates the rows.
        if (CommonConstant.STATUS_STOP.equals(dataList.get(0).getStatus())) {
            triggerService
                    .stopTriggerByJobIds(dataList.stream().map(data -> data.getJobId()).collect(Collectors.toList()));
            QuartzTool quartzTool = getQuartzTool();
            quartzTool.deleteJobs(dataList);
        }
        jobGateway.updateJobStatus(dataList);
    }

    @Override
    @Transactional
    public void delete(List<Long> ids) {
        List<SysJob> dataList = SysJob.of(ids, true);
        // The order is triggers first, then scheduler jobs, then the job rows.
        triggerService.deleteTrigger(DeleteTriggerRequest.ofJobs(ids, false));
        // 删除定时任务
        getQuartzTool().deleteJobs(dataList);
        jobGateway.deleteJobs(dataList);
    }

    @Override
    public PagedList<JobLogResponse> paginateJobLog(QueryJobLogRequest request) {
        QueryJobLogDO query = new QueryJobLogDO();
        query.setJobId(request.getJobId());
        query.setTriggerId(request.getTriggerId());
        query.setState(request.getState());
        // Both bounds are parsed with the pattern yyyy-MM-dd HH:mm:ss, so request times must use
        // that form.
        query.setStartTime(DateUtil.parseDateTime(request.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
        query.setEndTime(DateUtil.parseDateTime(request.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        query.setPageIndex(request.getPageIndex());
        query.setPageSize(request.getPageSize());
        PagedList<SysJob> dataList = jobGateway.paginateJobLogs(query);
        return PagedList.of(dataList, JobLogResponse::of);
    }

    @Override
    public PagedList<JobLogDetailResponse> paginateJobLogDetail(QueryJobLogDetailRequest request) {
        QueryJobLogDO query = new QueryJobLogDO();
        // Details are filtered only by the run log id, then paged.
        query.setJobLogId(request.getJobLogId());
        query.setPageIndex(request.getPageIndex());
        query.setPageSize(request.getPageSize());
        PagedList<SysJob.SysJobLogDetail> dataList = jobGateway.paginateJobLogDetails(query);
        return PagedList.of(dataList, JobLogDetailResponse::of);
    }

    @Override
    public void executeOnce(Long id) {
        SysJob job = jobGateway.getJob(id);
        // A stopped job is refused with a RuntimeException; any other status goes straight to
        // QuartzTool for one run.
        if (CommonConstant.STATUS_STOP.equals(job.getStatus())) {
            throw new RuntimeException("请先启用任务");
        }
        QuartzTool quartzTool = getQuartzTool();
        quartzTool.executeJobOnce(job);
    }

    /**
     * Creates a new wrapper on each call; the injected Scheduler is the one object they all share.
     */
    private QuartzTool getQuartzTool() {
        return new QuartzTool(scheduler);
    }
}
