/*
 * Takes a one-time snapshot of the running JVM: VM name, Java home and version, working directory,
 * start time, heap figures and launch arguments. The static factory of() reads each value from the
 * runtime MXBean, the system properties and Runtime, then stores both the raw byte counts and
 * oshi-formatted strings through the setters. The empty constructor and setters also let the
 * object be filled field by field. Nothing is refreshed afterwards, so a newer reading needs a new
 * call to of().
 */
package com.github.selvarel.springboot.faster.system.monitor.domain;

import com.github.selvarel.springboot.faster.util.DateUtil;

import java.lang.management.ManagementFactory;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Properties;

import oshi.util.FormatUtil;

/**
 * 用于监控JVM，项目启动路径
 *
 */
public class Project {
    /**
     * java jvm名称
     */
    private String javaName;

    /**
     * java home
     */
    private String javaHome;

    /**
     * java版本
     */
    private String javaVersion;

    /**
     * java jvm启动时间
     */
    private LocalDateTime jvmStartTime;

    /**
     * JVM已分配内存
     */
    private Long jvmTotalMemory;

    /**
     * JVM已分配内存，可读的。
     */
    private String jvmTotalMemoryInHuman;
    /**
     * JVM空闲内存
     */
    private Long jvmFreeMemory;

    /**
     * JVM空闲内存的可读
     */
    private String jvmFreeMemoryInHuman;

    /**
     * JVM试图使用的最大内存量
     */
    private Long jvmMaxMemory;

    /**
     * JVM最大可用内存，可读
     */
    private String jvmMaxMemoryInHuman;

    /**
     * java 输入参数
     */
    private String inputArgs;

    /**
     * 当前项目路径
     */
    private String userDir;

    /**
     * Leaves every field null; of() starts from this and then fills all of them.
     */
    public Project() {
    }

    /**
     * Each call builds a fresh object. The three heap figures come from separate Runtime calls, so
     * they are read at slightly different moments and need not agree exactly with each other.
     */
    public static Project of() {
        Project project = new Project();
        project.setJavaName(ManagementFactory.getRuntimeMXBean().getVmName());
        Properties props = System.getProperties();
        project.setJavaHome(props.getProperty("java.home"));
        project.setJavaVersion(props.getProperty("java.version"));
        project.setUserDir(props.getProperty("user.dir"));
        // Start time is in epoch milliseconds; it is wrapped in a Date so DateUtil can turn it
        // into a LocalDateTime.
        long time = ManagementFactory.getRuntimeMXBean().getStartTime();
        project.setJvmStartTime(DateUtil.toLocalDateTime(new Date(time)));
        // The raw value must be set before its readable form, because the next line reads it back
        // through the getter; swapping the two would unbox a null Long and throw. maxMemory is
        // Long.MAX_VALUE when the JVM has no limit.
        project.setJvmMaxMemory(Runtime.getRuntime().maxMemory());
        project.setJvmMaxMemoryInHuman(FormatUtil.formatBytes(project.getJvmMaxMemory()));
        project.setJvmTotalMemory(Runtime.getRuntime().totalMemory());
        project.setJvmTotalMemoryInHuman(FormatUtil.formatBytes(project.getJvmTotalMemory()));
        // freeMemory counts free space inside the currently allocated heap (totalMemory), not
        // inside maxMemory. For example, a total of 512 MiB with 200 MiB free means about 312 MiB
        // is in use.
        project.setJvmFreeMemory(Runtime.getRuntime().freeMemory());
        project.setJvmFreeMemoryInHuman(FormatUtil.formatBytes(project.getJvmFreeMemory()));
        // The argument list is flattened with List.toString, giving a bracketed, comma-separated
        // string such as [-Xmx1g, -Dfoo=bar].
        project.setInputArgs(ManagementFactory.getRuntimeMXBean().getInputArguments().toString());
        return project;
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

    public String getUserDir() {
        return userDir;
    }

    public void setUserDir(String userDir) {
        this.userDir = userDir;
    }

    public LocalDateTime getJvmStartTime() {
        return jvmStartTime;
    }

    public void setJvmStartTime(LocalDateTime jvmStartTime) {
        this.jvmStartTime = jvmStartTime;
    }

    public Long getJvmTotalMemory() {
        return jvmTotalMemory;
    }

    public void setJvmTotalMemory(Long jvmTotalMemory) {
        this.jvmTotalMemory = jvmTotalMemory;
    }

    public String getJvmTotalMemoryInHuman() {
        return jvmTotalMemoryInHuman;
    }

    public void setJvmTotalMemoryInHuman(String jvmTotalMemoryInHuman) {
        this.jvmTotalMemoryInHuman = jvmTotalMemoryInHuman;
    }

    public Long getJvmFreeMemory() {
        return jvmFreeMemory;
    }

    public void setJvmFreeMemory(Long jvmFreeMemory) {
        this.jvmFreeMemory = jvmFreeMemory;
    }

    public String getJvmFreeMemoryInHuman() {
        return jvmFreeMemoryInHuman;
    }

    public void setJvmFreeMemoryInHuman(String jvmFreeMemoryInHuman) {
        this.jvmFreeMemoryInHuman = jvmFreeMemoryInHuman;
    }

    public Long getJvmMaxMemory() {
        return jvmMaxMemory;
    }

    public void setJvmMaxMemory(Long jvmMaxMemory) {
        this.jvmMaxMemory = jvmMaxMemory;
    }

    public String getJvmMaxMemoryInHuman() {
        return jvmMaxMemoryInHuman;
    }

    public void setJvmMaxMemoryInHuman(String jvmMaxMemoryInHuman) {
        this.jvmMaxMemoryInHuman = jvmMaxMemoryInHuman;
    }

    public String getInputArgs() {
        return inputArgs;
    }

    public void setInputArgs(String inputArgs) {
        this.inputArgs = inputArgs;
    }
}
