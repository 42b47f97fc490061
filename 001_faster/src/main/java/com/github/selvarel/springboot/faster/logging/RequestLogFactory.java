package com.github.selvarel.springboot.faster.logging;

/**
 * 请求日志设置：记录的路径和请求头
 *
 * Declare one as a bean to change the settings; with none, every path is logged and no header.
 */
public class RequestLogFactory {

    /**
     * Ant patterns of the paths to log; empty means every path.
     */
    private String[] includePatterns;

    /**
     * Ant patterns of the paths never logged; they win over includePatterns.
     */
    private String[] excludePatterns;

    /**
     * Names of the request headers written into the log.
     */
    private String[] requestHeaders;

    /**
     * Each array starts null. Getters and setters hand over the array itself, so changing it after
     * setting changes these settings.
     */
    public String[] getIncludePatterns() {
        return includePatterns;
    }

    public void setIncludePatterns(String[] includePatterns) {
        this.includePatterns = includePatterns;
    }

    public String[] getExcludePatterns() {
        return excludePatterns;
    }

    public void setExcludePatterns(String[] excludePatterns) {
        this.excludePatterns = excludePatterns;
    }

    public String[] getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(String[] requestHeaders) {
        this.requestHeaders = requestHeaders;
    }
}
