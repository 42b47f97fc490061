package com.github.selvarel.springboot.faster.system.monitor.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

/**
 * One reporting node: the id to pass to the detail query, and the host, process, application and
 * last report time stored with its snapshot.
 */
public class NodeInfoResponse {
    private String nodeId;

    private String nodeName;

    /**
     * A process id is only unique on its host, so read it together with nodeName.
     */
    private Integer pid;

    private String application;

    /**
     * Written as plain local time to the second, with no zone; fractions of a second are dropped.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }
}
