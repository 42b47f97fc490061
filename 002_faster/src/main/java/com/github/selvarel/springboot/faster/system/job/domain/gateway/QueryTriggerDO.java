package com.github.selvarel.springboot.faster.system.job.domain.gateway;

/**
 * Trigger query conditions; each applies only when given, and deleted triggers are never listed.
 */
public class QueryTriggerDO {
    /**
     * Unlike the job and run log queries, this type does not extend PageRequest, so trigger lists
     * carry no paging fields.
     */
    private Long jobId;
    private Integer status;

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
