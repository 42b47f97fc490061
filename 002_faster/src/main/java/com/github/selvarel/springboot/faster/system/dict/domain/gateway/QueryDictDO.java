/*
 * Dictionary query conditions as the gateway receives them: label, type and status filters, flags
 * for deleted rows and for joining the type, and paging values. It is a plain holder with no
 * defaults and no checks, so whoever builds it decides every value, and unset fields stay null.
 */
package com.github.selvarel.springboot.faster.system.dict.domain.gateway;

/**
 * Dictionary query conditions; a null or blank condition is not applied. joinDictType reads the
 * type's code, status and del with each entry.
 */
public class QueryDictDO {

    private String label;
    private Integer dictType;
    private Integer status;
    /**
     * Boolean rather than boolean, so an unset flag arrives as null, not false.
     */
    private Boolean fetchDeleted;
    private Boolean joinDictType;
    /**
     * Kept exactly as given; nothing here checks the range or fills in a page size.
     */
    private Long pageIndex;
    private Long pageSize;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getDictType() {
        return dictType;
    }

    public void setDictType(Integer dictType) {
        this.dictType = dictType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getFetchDeleted() {
        return fetchDeleted;
    }

    public void setFetchDeleted(Boolean fetchDeleted) {
        this.fetchDeleted = fetchDeleted;
    }

    public Boolean getJoinDictType() {
        return joinDictType;
    }

    public void setJoinDictType(Boolean joinDictType) {
        this.joinDictType = joinDictType;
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
