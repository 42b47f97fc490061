/*
 * Stores one request log as typed fields. of() is the entry point from the logging queue: it reads
 * the loosely typed map on a RequestLogEntity and casts each key into a field. On the way it
 * renames several keys: requestId becomes logId, serverHost becomes server, logInfo becomes
 * methodNote and moduleName becomes module. LogDetailResponse.of later copies these fields one to
 * one for display.
 */
package com.github.selvarel.springboot.faster.system.log.domain;

import com.github.selvarel.springboot.faster.logging.QueueLogWriter.RequestLogEntity;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * 请求日志. The log id is the request id, so the entry written after the handler updates the one
 * written before it.
 */
public class SysLog {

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
     * The numeric user id, or null when the map's userId was missing or was not made up only of
     * digits.
     */
    private Long user;
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    private Long costTime;
    private Boolean error;
    private String errorMsg;

    /**
     * Reads the keys the request log resolver writes; null when the entry carries no log.
     */
    public static SysLog of(RequestLogEntity entity) {
        // A null entity and an entity whose map is null both lead to a null result, so callers
        // must handle null.
        Map<String, Object> log = entity == null ? null : entity.getLog();
        if (log == null) {
            return null;
        }
        SysLog target = new SysLog();
        // Each cast assumes the map holds exactly that type under the key. For example, an Integer
        // stored under costTime, or a non-LocalDateTime stored under startTime, throws
        // ClassCastException. A missing key just leaves the field null.
        target.setLogId((String) log.get("requestId"));
        target.setStartTime((LocalDateTime) log.get("startTime"));
        target.setEndTime((LocalDateTime) log.get("endTime"));
        target.setCostTime((Long) log.get("costTime"));
        target.setClassName((String) log.get("className"));
        target.setMethodName((String) log.get("methodName"));
        target.setRequestMethod((String) log.get("requestMethod"));
        target.setRequestUrl((String) log.get("requestUrl"));
        target.setRequestIp((String) log.get("requestIp"));
        target.setRequestParam((String) log.get("requestParam"));
        target.setRequestHeader((String) log.get("requestHeader"));
        // In these three reads the map key differs from the field name. Renaming either side
        // without the other leaves the field silently null.
        target.setServer((String) log.get("serverHost"));
        target.setMethodNote((String) log.get("logInfo"));
        target.setModule((String) log.get("moduleName"));
        target.setUserAgent((String) log.get("userAgent"));
        // The security customizers write the authentication name; it is stored only when it is a
        // user id.
        Object userId = log.get("userId");
        // matches() tests the whole string against \d+, so a value such as 42 is kept, while a
        // name like admin, a negative number or an empty string is dropped. Long.valueOf still
        // throws NumberFormatException for a digit string longer than a long can hold, for example
        // twenty nines.
        if (userId != null && userId.toString().matches("\\d+")) {
            target.setUser(Long.valueOf(userId.toString()));
        }
        // A missing error key gives null, not false.
        target.setError((Boolean) log.get("error"));
        target.setErrorMsg((String) log.get("errorMsg"));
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
