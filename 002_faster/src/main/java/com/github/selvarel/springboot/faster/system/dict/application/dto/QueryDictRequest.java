/*
 * Carries dictionary query input: label, type and status filters, two Boolean switches and paging
 * values. It is a plain holder that sets no defaults, so every field stays null unless a setter
 * fills it.
 */
package com.github.selvarel.springboot.faster.system.dict.application.dto;

/**
 * fetchTypeCode also reads each entry's type code; fetchDeleted includes deleted entries and types.
 */
public class QueryDictRequest {

    private String label;
    private Integer dictType;
    /**
     * Has a getter but no setter, so it is filled only by a framework that sets fields directly,
     * or it stays null.
     */
    private Integer status;
    /**
     * Boolean, not boolean, so null is a third state next to true and false.
     */
    private Boolean fetchDeleted;
    private Boolean fetchTypeCode;
    /**
     * Paging values are kept exactly as given; nothing here checks their range or fills in a page
     * size.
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

    public Boolean getFetchDeleted() {
        return fetchDeleted;
    }

    public void setFetchDeleted(Boolean fetchDeleted) {
        this.fetchDeleted = fetchDeleted;
    }

    public Boolean getFetchTypeCode() {
        return fetchTypeCode;
    }

    public void setFetchTypeCode(Boolean fetchTypeCode) {
        this.fetchTypeCode = fetchTypeCode;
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
