/*
 * Captures facts about the host operating system through OSHI at the moment `of` is called. Each
 * value is read once, so `bootTime` and `upTime` describe that instant and do not advance
 * afterwards. The JVM's `os.arch` property supplies the architecture, while the OS family, version
 * and bitness come from the `OperatingSystem` handle.
 */
package com.github.selvarel.springboot.faster.system.monitor.domain;

import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.LocalDateTime;

import oshi.software.os.OperatingSystem;
import oshi.util.FormatUtil;

/**
 * Operating system name, version and architecture, with the boot time and uptime at detection.
 */
public class Os {

    /**
     * 操作系统名称，如 Ubuntu、Windows
     */
    private String name;

    /**
     * 版本，含代号和构建号
     */
    private String version;

    /**
     * 系统架构，取自 os.arch
     */
    private String arch;

    /**
     * 位数，32 或 64
     */
    private Integer bitness;

    /**
     * Derived in `of` from OSHI's epoch seconds, scaled to milliseconds, and converted by
     * `DateUtil`.
     */
    private LocalDateTime bootTime;

    /**
     * 运行时长，秒
     */
    private Long upTime;

    /**
     * Filled only in `of` from `upTime`, so calling `setUpTime` later leaves this text stale.
     */
    private String upTimeInHuman;

    public static Os of(OperatingSystem operatingSystem) {
        Os os = new Os();
        os.setName(operatingSystem.getFamily());
        os.setVersion(operatingSystem.getVersionInfo().toString());
        // This reads the JVM's own system property rather than asking OSHI, so it names the
        // architecture the JVM reports.
        os.setArch(System.getProperty("os.arch"));
        os.setBitness(operatingSystem.getBitness());
        // OSHI gives the boot time in seconds since the epoch.
        os.setBootTime(DateUtil.toLocalDateTime(operatingSystem.getSystemBootTime() * 1000L));
        // Seconds since boot, read separately from the boot time.
        os.setUpTime(operatingSystem.getSystemUptime());
        // For example 93784 seconds becomes "1 days, 02:03:04".
        os.setUpTimeInHuman(FormatUtil.formatElapsedSecs(os.getUpTime()));
        return os;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getArch() {
        return arch;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public Integer getBitness() {
        return bitness;
    }

    public void setBitness(Integer bitness) {
        this.bitness = bitness;
    }

    public LocalDateTime getBootTime() {
        return bootTime;
    }

    public void setBootTime(LocalDateTime bootTime) {
        this.bootTime = bootTime;
    }

    public Long getUpTime() {
        return upTime;
    }

    public void setUpTime(Long upTime) {
        this.upTime = upTime;
    }

    public String getUpTimeInHuman() {
        return upTimeInHuman;
    }

    public void setUpTimeInHuman(String upTimeInHuman) {
        this.upTimeInHuman = upTimeInHuman;
    }
}
