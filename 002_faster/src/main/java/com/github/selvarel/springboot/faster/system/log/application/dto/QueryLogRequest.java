/*
 * Carries the log search filters as the client sends them: times are still text and the operator
 * is given as operateUser. The field set mirrors QueryLogDO, which holds LocalDateTime times and
 * userId instead; this class does not convert between the two.
 */
package com.github.selvarel.springboot.faster.system.log.application.dto;

/**
 * Times are text in the form yyyy-MM-dd HH:mm:ss.
 */
public class QueryLogRequest {

    private String keyword;
    private String startTime;
    private String endTime;
    /**
     * The operator's numeric user id. Its counterpart in QueryLogDO is named userId.
     */
    private Long operateUser;
    private Boolean error;
    private String requestMethod;
    private String requestUrl;
    private String module;
    /**
     * Boolean rather than boolean, so null, true and false are three distinct inputs; only false
     * has a stated meaning, given in QueryLogDO.
     */
    private Boolean searchNullableMethodNote;
    /**
     * pageIndex and pageSize are plain fields here rather than inherited from PageRequest. This
     * class does not check either value, so zero or negative numbers pass through as given.
     */
    private Long pageIndex;
    private Long pageSize;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getOperateUser() {
        return operateUser;
    }

    public void setOperateUser(Long operateUser) {
        this.operateUser = operateUser;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Boolean getSearchNullableMethodNote() {
        return searchNullableMethodNote;
    }

    public void setSearchNullableMethodNote(Boolean searchNullableMethodNote) {
        this.searchNullableMethodNote = searchNullableMethodNote;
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
