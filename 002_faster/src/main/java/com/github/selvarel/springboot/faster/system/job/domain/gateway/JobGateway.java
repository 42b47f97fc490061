/*
 * Declares the storage operations the job module needs for jobs, their triggers and run logs,
 * working on the SysJob aggregate and its nested trigger and log-detail types. Lists come paged or
 * unpaged from QueryJobDO, QueryJobLogDO or QueryTriggerDO filters, and status changes are applied
 * in batches.
 */
package com.github.selvarel.springboot.faster.system.job.domain.gateway;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;

import java.util.List;

public interface JobGateway {
    PagedList<SysJob> paginateJobs(QueryJobDO query);

    List<SysJob> queryJobs(QueryJobDO jobDO);

    Long insertJob(SysJob job);

    /**
     * Takes the whole SysJob rather than a trigger, so trigger data travels inside the job
     * aggregate, as with updateTriggerById and both log inserts.
     */
    Long insertTrigger(SysJob job);

    void insertJobLog(SysJob job);

    void insertJobLogDetail(SysJob job);

    SysJob getJob(Long jobId);

    void updateJobById(SysJob job);

    void updateJobStatus(List<SysJob> job);

    void deleteJobs(List<SysJob> delJobs);

    PagedList<SysJob> paginateJobLogs(QueryJobLogDO query);

    PagedList<SysJob.SysJobLogDetail> paginateJobLogDetails(QueryJobLogDO jobDO);

    SysJob.SysJobTrigger getTrigger(Long triggerId);

    void updateTriggerById(SysJob job);

    void updateTriggerStatus(List<SysJob> job);

    /**
     * Unlike the batch overload above, this one sets the status of a single trigger by its id.
     */
    void updateTriggerStatus(Long id, Integer status);

    void deleteTriggers(List<SysJob.SysJobTrigger> trigger);

    List<SysJob.SysJobTrigger> queryTriggers(QueryTriggerDO queryTriggerDO);
}
