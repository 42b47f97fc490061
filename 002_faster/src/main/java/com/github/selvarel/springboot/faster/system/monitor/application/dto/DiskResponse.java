/*
 * Copies a domain Disk into a response bean through the static factory of. Byte counts travel as
 * boxed Long values next to their ready-made InHuman strings, and both are taken from the Disk
 * unchanged, so no unit conversion or formatting happens here.
 */
package com.github.selvarel.springboot.faster.system.monitor.application.dto;

import com.github.selvarel.springboot.faster.system.monitor.domain.Disk;

public class DiskResponse {
    private String name;

    private String type;

    /**
     * free, used and total are boxed Long, so a value missing on the Disk stays null instead of
     * becoming 0.
     */
    private Long free;

    private String freeInHuman;

    private Long used;

    private String usedInHuman;

    private Long total;

    private String totalInHuman;

    /**
     * freePercent is copied from the Disk, not derived here from free and total.
     */
    private Double freePercent;

    /**
     * mount is copied as a plain string, with no path handling.
     */
    private String mount;

    /**
     * Copies all ten fields one to one with no check on disk, so a null argument throws
     * NullPointerException. MonitorSyncResponse.of calls this only for disks whose total is
     * non-null and above 0.
     */
    public static DiskResponse of(Disk disk){
        DiskResponse diskResponse = new DiskResponse();
        diskResponse.setName(disk.getName());
        diskResponse.setType(disk.getType());
        diskResponse.setFree(disk.getFree());
        diskResponse.setFreeInHuman(disk.getFreeInHuman());
        diskResponse.setUsed(disk.getUsed());
        diskResponse.setUsedInHuman(disk.getUsedInHuman());
        diskResponse.setTotal(disk.getTotal());
        diskResponse.setTotalInHuman(disk.getTotalInHuman());
        diskResponse.setFreePercent(disk.getFreePercent());
        diskResponse.setMount(disk.getMount());
        return diskResponse;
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
