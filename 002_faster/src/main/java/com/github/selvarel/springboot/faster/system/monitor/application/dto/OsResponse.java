/*
 * Turns the domain `Os` into the JSON response for the monitor view by copying its seven fields
 * unchanged. Nothing is recomputed here, so `upTime` and `upTimeInHuman` are exactly the values
 * `Os` captured.
 */
package com.github.selvarel.springboot.faster.system.monitor.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.system.monitor.domain.Os;

import java.time.LocalDateTime;

/**
 * Response view of the operating system facts, copied one to one from the domain object.
 */
public class OsResponse {
    private String name;

    private String version;

    private String arch;

    private Integer bitness;

    /**
     * Jackson writes the local date-time with this pattern, so fractional seconds are dropped and
     * no zone is written.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime bootTime;

    /**
     * Seconds since boot as `Os` reported them; `upTimeInHuman` holds the same span already
     * formatted as text.
     */
    private Long upTime;

    private String upTimeInHuman;

    /**
     * `os` must not be null, since its getters are called directly; every field is copied as is.
     */
    public static OsResponse of(Os os) {
        OsResponse osResponse = new OsResponse();
        osResponse.setName(os.getName());
        osResponse.setVersion(os.getVersion());
        osResponse.setArch(os.getArch());
        osResponse.setBitness(os.getBitness());
        osResponse.setBootTime(os.getBootTime());
        osResponse.setUpTime(os.getUpTime());
        osResponse.setUpTimeInHuman(os.getUpTimeInHuman());
        return osResponse;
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
