/*
 * Presents JVM and project runtime facts from a Project domain object as a flat response for
 * serialization. The static of method fills every field, passing most values through unchanged and
 * taking the three memory figures in their already formatted human-readable form.
 */
package com.github.selvarel.springboot.faster.system.monitor.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.system.monitor.domain.Project;

import java.time.LocalDateTime;

public class ProjectResponse {

    private String javaName;

    private String javaHome;

    private String javaVersion;

    /**
     * Jackson writes the start time as year-month-day and hour-minute-second text on a 24-hour
     * clock, so any fraction of a second is left out of the output.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime jvmStartTime;

    /**
     * Holds formatted text, such as a size with its unit, not a byte count. The same holds for
     * jvmFreeMemory and jvmMaxMemory.
     */
    private String jvmTotalMemory;

    private String jvmFreeMemory;

    private String jvmMaxMemory;

    private String inputArgs;

    private String userDir;

    public static ProjectResponse of(Project p) {
        ProjectResponse res = new ProjectResponse();
        res.setJavaName(p.getJavaName());
        res.setJavaHome(p.getJavaHome());
        res.setJavaVersion(p.getJavaVersion());
        res.setJvmStartTime(p.getJvmStartTime());
        // The memory setters take Project's InHuman getters, so raw byte values never reach this
        // response and clients cannot compute ratios from it.
        res.setJvmTotalMemory(p.getJvmTotalMemoryInHuman());
        res.setJvmFreeMemory(p.getJvmFreeMemoryInHuman());
        res.setJvmMaxMemory(p.getJvmMaxMemoryInHuman());
        res.setInputArgs(p.getInputArgs());
        res.setUserDir(p.getUserDir());
        return res;
    }

    public String getJavaName() {
        return javaName;
    }

    public void setJavaName(String javaName) {
        this.javaName = javaName;
    }

    public String getJavaHome() {
        return javaHome;
    }

    public void setJavaHome(String javaHome) {
        this.javaHome = javaHome;
    }

    public String getJavaVersion() {
        return javaVersion;
    }

    public void setJavaVersion(String javaVersion) {
        this.javaVersion = javaVersion;
    }

    public LocalDateTime getJvmStartTime() {
        return jvmStartTime;
    }

    public void setJvmStartTime(LocalDateTime jvmStartTime) {
        this.jvmStartTime = jvmStartTime;
    }

    public String getJvmTotalMemory() {
        return jvmTotalMemory;
    }

    public void setJvmTotalMemory(String jvmTotalMemory) {
        this.jvmTotalMemory = jvmTotalMemory;
    }

    public String getJvmFreeMemory() {
        return jvmFreeMemory;
    }

    public void setJvmFreeMemory(String jvmFreeMemory) {
        this.jvmFreeMemory = jvmFreeMemory;
    }

    public String getJvmMaxMemory() {
        return jvmMaxMemory;
    }

    public void setJvmMaxMemory(String jvmMaxMemory) {
        this.jvmMaxMemory = jvmMaxMemory;
    }

    public String getInputArgs() {
        return inputArgs;
    }

    public void setInputArgs(String inputArgs) {
        this.inputArgs = inputArgs;
    }

    public String getUserDir() {
        return userDir;
    }

    public void setUserDir(String userDir) {
        this.userDir = userDir;
    }
}
