package com.github.selvarel.springboot.faster.common.domain;

/**
 * Paging part of a query request. The page index starts at 1; without a positive page size the
 * query is not paged and returns every row.
 */
public class PageRequest {

    /**
     * Pages count from 1.
     */
    private Integer pageIndex = 1;

    private Integer pageSize;

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isPageRequest() {
        // Null, zero or a negative size all mean unpaged.
        return pageSize != null && pageSize > 0;
    }

    /**
     * Index of the first row of the page, counted from 0.
     */
    public long startIndex() {
        // Call only when isPageRequest() is true, since a null page size cannot be unboxed. Index
        // 3 with size 20 gives 40. The long cast keeps large products from overflowing int.
        int index = pageIndex == null || pageIndex < 1 ? 1 : pageIndex;
        return (long) (index - 1) * pageSize;
    }
}
