/*
 * Declares the job management operations: paged and unpaged job queries, single lookup, create,
 * update, batch status change, batch delete, paged run logs with their detail lines, and a one-off
 * run.
 */
package com.github.selvarel.springboot.faster.system.job.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.job.application.dto.AddJobRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.JobDetailResponse;
import com.github.selvarel.springboot.faster.system.job.application.dto.JobLogDetailResponse;
import com.github.selvarel.springboot.faster.system.job.application.dto.JobLogResponse;
import com.github.selvarel.springboot.faster.system.job.application.dto.QueryJobLogDetailRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.QueryJobLogRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.QueryJobRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.UpdateJobRequest;

import java.util.List;

public interface JobService {
    /**
     * Returns one page of jobs; queryJob returns a plain list for the same filters.
     */
    PagedList<JobDetailResponse> paginateJob(QueryJobRequest request);

    List<JobDetailResponse> queryJob(QueryJobRequest request);

    JobDetailResponse getJob(Long id);

    void addJob(AddJobRequest request);

    void update(UpdateJobRequest request);

    /**
     * Takes a batch, so several jobs can change status in one call.
     */
    void updateStatus(List<UpdateJobRequest> request);

    void delete(List<Long> ids);

    PagedList<JobLogResponse> paginateJobLog(QueryJobLogRequest request);

    PagedList<JobLogDetailResponse> paginateJobLogDetail(QueryJobLogDetailRequest request);

    void executeOnce(Long id);
}
