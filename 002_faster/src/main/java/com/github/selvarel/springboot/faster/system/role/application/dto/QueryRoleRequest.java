/*
 * Carries a keyword filter and paging values for a role search. All three are boxed and carry no
 * constraints, so any of them may be null.
 */
package com.github.selvarel.springboot.faster.system.role.application.dto;

public class QueryRoleRequest {

    private String keyword;
    private Long pageIndex;
    private Long pageSize;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
