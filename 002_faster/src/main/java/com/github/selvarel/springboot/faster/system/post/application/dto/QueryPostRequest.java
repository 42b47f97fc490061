/*
 * Carries a post-name filter and paging values from the caller. All three are boxed and carry no
 * constraints, so any of them may arrive null.
 */
package com.github.selvarel.springboot.faster.system.post.application.dto;

public class QueryPostRequest {

    private String postName;
    private Long pageIndex;
    private Long pageSize;

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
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
