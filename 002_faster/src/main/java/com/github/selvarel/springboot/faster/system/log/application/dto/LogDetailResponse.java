/*
 * Shapes one stored request log into the JSON detail view. of() copies every field of a SysLog one
 * to one, with no renaming or conversion. The only changes happen at serialization: Jackson writes
 * the two times as formatted text, and the user field carries the project's JsonI18n marker with
 * the SysUser category.
 */
package com.github.selvarel.springboot.faster.system.log.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.i18n.jackson.JsonI18n;
import com.github.selvarel.springboot.faster.system.log.domain.SysLog;

import java.time.LocalDateTime;

public class LogDetailResponse {

    /**
     * The request id taken over from the log; it is a string, not a number.
     */
    private String logId;
    private String className;
    private String methodName;
    private String methodNote;
    private String requestMethod;
    private String requestUrl;
    private String requestIp;
    private String requestParam;
    private String requestHeader;
    private String userAgent;
    private String server;
    private String module;
    /**
     * Holds the numeric user id exactly as SysLog has it. The annotation only hands the SysUser
     * category to the serializer, so what appears in the JSON for this field depends on that
     * handling and not on this class.
     */
    @JsonI18n(category = "SysUser")
    private Long user;
    /**
     * Written as a yyyy-MM-dd HH:mm:ss string with seconds precision, so any fraction of a second
     * in the stored value does not appear in the output. It is the same text form that
     * QueryLogRequest expects for its time filters.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
    /**
     * Copied as stored. It is not recomputed from startTime and endTime here, so this class does
     * not keep the three values consistent with each other.
     */
    private Long costTime;
    /**
     * Boolean rather than boolean: it stays null when the SysLog carries no error value, so
     * readers must handle null as well as true and false.
     */
    private Boolean error;
    private String errorMsg;

    /**
     * Copies all eighteen fields in a single pass. The log must not be null, since its getters are
     * called directly. A field added to both SysLog and this class must also be copied here, or it
     * stays null in every response.
     */
    public static LogDetailResponse of(SysLog log) {
        LogDetailResponse target = new LogDetailResponse();
        target.setLogId(log.getLogId());
        target.setClassName(log.getClassName());
        target.setMethodName(log.getMethodName());
        target.setMethodNote(log.getMethodNote());
        target.setRequestMethod(log.getRequestMethod());
        target.setRequestUrl(log.getRequestUrl());
        target.setRequestIp(log.getRequestIp());
        target.setRequestParam(log.getRequestParam());
        target.setRequestHeader(log.getRequestHeader());
        target.setUserAgent(log.getUserAgent());
        target.setServer(log.getServer());
        target.setModule(log.getModule());
        target.setUser(log.getUser());
        target.setStartTime(log.getStartTime());
        target.setEndTime(log.getEndTime());
        target.setCostTime(log.getCostTime());
        target.setError(log.getError());
        target.setErrorMsg(log.getErrorMsg());
        return target;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodNote() {
        return methodNote;
    }

    public void setMethodNote(String methodNote) {
        this.methodNote = methodNote;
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

    public String getRequestIp() {
        return requestIp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    public String getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(String requestHeader) {
        this.requestHeader = requestHeader;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Long getUser() {
        return user;
    }

    public void setUser(Long user) {
        this.user = user;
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

    public Long getCostTime() {
        return costTime;
    }

    public void setCostTime(Long costTime) {
        this.costTime = costTime;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
