/*
 * Captures the space figures of one file system, as reported by OSHI's OSFileStore, as raw byte
 * counts plus formatted strings and a free-space percentage. Disk.of is the only place that
 * derives these values; the setters just store them.
 */
package com.github.selvarel.springboot.faster.system.monitor.domain;

import com.github.selvarel.springboot.faster.common.utils.NumberUtil;

import oshi.software.os.OSFileStore;
import oshi.util.FormatUtil;

public class Disk {

    private String name;

    private String type;

    private Long free;

    private String freeInHuman;

    private Long used;

    private String usedInHuman;

    private Long total;

    private String totalInHuman;

    private Double freePercent;

    private String mount;

    public static Disk of(OSFileStore fs) {
        Disk disk = new Disk();
        disk.setName(fs.getName());
        disk.setType(fs.getType());
        // Free is taken from the usable space rather than from all unallocated space, so any space
        // not counted as usable ends up in the used figure below.
        disk.setFree(fs.getUsableSpace());
        disk.setFreeInHuman(FormatUtil.formatBytes(disk.getFree()));
        disk.setTotal(fs.getTotalSpace());
        disk.setTotalInHuman(FormatUtil.formatBytes(disk.getTotal()));
        // Used is derived as total minus usable. For example, 500 GB total with 120 GB usable
        // gives 380 GB used.
        disk.setUsed(fs.getTotalSpace()-fs.getUsableSpace());
        disk.setUsedInHuman(FormatUtil.formatBytes(disk.getUsed()));
        // With a zero total the percentage is fixed at 0.0, because the double division would
        // otherwise give NaN. Otherwise 120 free of 500 total yields 24.0, which is then passed to
        // NumberUtil.round with 1.
        disk.setFreePercent(disk.getTotal()==0?0.0:NumberUtil.round(100.0*disk.getFree()/disk.getTotal(),1));
        disk.setMount(fs.getMount());
        return disk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getFree() {
        return free;
    }

    public void setFree(Long free) {
        this.free = free;
    }

    public String getFreeInHuman() {
        return freeInHuman;
    }

    public void setFreeInHuman(String freeInHuman) {
        this.freeInHuman = freeInHuman;
    }

    public Long getUsed() {
        return used;
    }

    public void setUsed(Long used) {
        this.used = used;
    }

    public String getUsedInHuman() {
        return usedInHuman;
    }

    public void setUsedInHuman(String usedInHuman) {
        this.usedInHuman = usedInHuman;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public String getTotalInHuman() {
        return totalInHuman;
    }

    public void setTotalInHuman(String totalInHuman) {
        this.totalInHuman = totalInHuman;
    }

    public Double getFreePercent() {
        return freePercent;
    }

    public void setFreePercent(Double freePercent) {
        this.freePercent = freePercent;
    }

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }
}
