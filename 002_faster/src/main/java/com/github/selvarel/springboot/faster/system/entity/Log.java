/*
 * Holds one log record as a MyBatis-Flex bean. It covers the call (className, methodName,
 * methodNote) and the request (method, URL, IP, parameters, headers, user agent). It also holds
 * server, module, a user, start and end times with a cost, and an error flag with its message. Its
 * key is a String with KeyType.None, so unlike the other entities here no generator fills it, and
 * the caller must set id before inserting. costTime is a Long here, while JobLog uses an Integer.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 系统日志, one row of sys_log.
 */
@Table("sys_log")
public class Log {

    /**
     * KeyType.None means MyBatis-Flex generates no key value, so id must be assigned before an
     * insert.
     */
    @Id(keyType = KeyType.None)
    private String id;

    private String className;

    private String methodName;

    private String methodNote;

    private String requestMethod;

    private String requestUrl;

    private String requestIp;

    /**
     * requestParam and requestHeader are single String columns, so any structured data has to be
     * turned into text before it is set.
     */
    private String requestParam;

    private String requestHeader;

    private String userAgent;

    private String server;

    private String module;

    /**
     * Long, the same type as the createUser and updateUser columns of the other entities.
     */
    private Long user;

    private LocalDateTime startTime;

    private LocalDateTime endTime;

    /**
     * Long, so it can exceed Integer's 2,147,483,647; nothing here keeps it equal to endTime minus
     * startTime.
     */
    private Long costTime;

    /**
     * Boxed Boolean; it can be null, so check it before unboxing.
     */
    private Boolean error;

    /**
     * Plain String; nothing here ties it to the error flag, so either can be set without the
     * other.
     */
    private String errorMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * Because the field is a Boolean object, the accessor uses get rather than is, and the bean
     * property is named error.
     */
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
