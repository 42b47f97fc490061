package com.github.selvarel.springboot.faster.system.workflow.application.dto;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;

/**
 * Deployment list filter with paging from the base request; the name matches process definition
 * names containing it.
 */
public class QueryDeploymentRequest extends PageRequest
{
    /**
     * Matches by containment, so "leave" finds a definition named "Annual leave".
     */
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
