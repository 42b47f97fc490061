/*
 * Holds the search conditions for posts: a name filter, a status filter and paging bounds. All are
 * boxed, so each may be null.
 */
package com.github.selvarel.springboot.faster.system.post.domain.gateway;

/**
 * Post query conditions; a null or blank condition is not applied.
 */
public class QueryPostDO {

    private String name;
    /**
     * A null status leaves posts of every status in the result.
     */
    private Integer status;
    private Long pageIndex;
    private Long pageSize;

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

    public Long getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Long pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }
}
