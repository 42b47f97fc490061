/*
 * Query contract that also carries a total row count; page size and offset default to 0.
 */
package com.github.selvarel.springboot.faster.mybatis.query;

public interface IPagedSqlQuery<T> extends ISqlQuery<T> {
    void setTotalCount(long totalCount);

    long getTotalCount();

    default public long getPageSize() {
        return 0;
    }

    default public long offset() {
        return 0;
    }
}
