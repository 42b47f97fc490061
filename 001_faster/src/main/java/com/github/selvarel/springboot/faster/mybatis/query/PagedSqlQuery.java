/*
 * A SqlQuery with 1-based paging: it keeps page index and size, derives the row offset and page
 * count, and stores a total count given through setTotalCount.
 */
package com.github.selvarel.springboot.faster.mybatis.query;

import java.util.Map;

public class PagedSqlQuery<T> extends SqlQuery<T> implements IPagedSqlQuery<T> {
    private long totalCount;
    private long pageIndex;
    private long pageSize;

    public PagedSqlQuery(String sql, Class<T> resultType, Map<String, Object> parameters, long pageIndex, long pageSize) {
        super(sql, resultType, parameters);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getPageCount() {
        // Rounds up: 45 rows at 20 per page give 3 pages; pageSize must be nonzero once totalCount
        // is.
        if (totalCount == 0) {
            return 0;
        }
        long pages = totalCount / pageSize;
        if (totalCount % pageSize != 0) {
            pages = pages + 1;
        }

        return pages;
    }

    public long getPageIndex() {
        return pageIndex;
    }

    @Override
    public long getPageSize() {
        return pageSize;
    }

    @Override
    public long offset() {
        // Page 3 of size 20 skips 40 rows; indexes of 1 or below all start at row 0.
        if (pageIndex <= 1) {
            return 0;
        }

        return (pageIndex - 1) * pageSize;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}
