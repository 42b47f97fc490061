package com.github.selvarel.springboot.faster.system.job.domain.gateway;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;

/**
 * Job query conditions; a null status or blank name is not applied. The name matches the job name
 * or its executing class.
 */
public class QueryJobDO extends PageRequest {
    private String name;
    /**
     * Boxed so that an unset status stays null and is not applied, which is different from asking
     * for status zero.
     */
    private Integer status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
