/*
 * Carries the parsed log search conditions to the log gateway, with times as LocalDateTime and the
 * operator as userId. Unlike the job query objects, it does not extend PageRequest and holds
 * pageIndex and pageSize itself.
 */
package com.github.selvarel.springboot.faster.system.log.domain.gateway;

import java.time.LocalDateTime;

/**
 * Log query conditions; a null or blank condition is not applied. searchNullableMethodNote set to
 * false keeps only entries with a method note.
 */
public class QueryLogDO {

    private String keyword;
    private Boolean error;
    private String module;
    private String requestMethod;
    private String requestUrl;
    /**
     * Corresponds to SysLog.user. SysLog.of leaves that field null when the logged user value was
     * not made up only of digits.
     */
    private Long userId;
    /**
     * Boolean, so a null value leaves this condition out. Only the false case is given a meaning
     * by the class comment.
     */
    private Boolean searchNullableMethodNote;
    /**
     * Both bounds are optional and independent of each other; nothing here checks that startTime
     * is before endTime.
     */
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    /**
     * This class checks neither page value, so zero or negative numbers reach the gateway exactly
     * as set.
     */
    private Long pageIndex;
    private Long pageSize;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Boolean getSearchNullableMethodNote() {
        return searchNullableMethodNote;
    }

    public void setSearchNullableMethodNote(Boolean searchNullableMethodNote) {
        this.searchNullableMethodNote = searchNullableMethodNote;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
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
