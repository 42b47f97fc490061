/*
 * Copies a domain DiskStore into a response bean through the static factory of, carrying its name,
 * model, size and read and write speeds. Each numeric value is a boxed Long paired with the
 * InHuman string the DiskStore already holds, so nothing is formatted or converted here.
 */
package com.github.selvarel.springboot.faster.system.monitor.application.dto;

import com.github.selvarel.springboot.faster.system.monitor.domain.DiskStore;

public class DiskStoreResponse {
    private String name;

    private String model;

    /**
     * size, writeSpeed and readSpeed are boxed Long, so a null on the DiskStore stays null in the
     * response.
     */
    private Long size;

    private String sizeInHuman;

    /**
     * Speeds are copied in whatever unit the DiskStore uses.
     */
    private Long writeSpeed;

    private String writeSpeedInHuman;

    private Long readSpeed;

    private String readSpeedInHuman;

    /**
     * Copies all eight fields one to one; diskStore is not checked, so null throws
     * NullPointerException. MonitorSyncResponse.of maps every store through this with no filter,
     * unlike disks, so stores with a null or zero size still appear.
     */
    public static DiskStoreResponse of(DiskStore diskStore){
        DiskStoreResponse diskStoreResponse = new DiskStoreResponse();
        diskStoreResponse.setName(diskStore.getName());
        diskStoreResponse.setModel(diskStore.getModel());
        diskStoreResponse.setSize(diskStore.getSize());
        diskStoreResponse.setSizeInHuman(diskStore.getSizeInHuman());
        diskStoreResponse.setWriteSpeed(diskStore.getWriteSpeed());
        diskStoreResponse.setWriteSpeedInHuman(diskStore.getWriteSpeedInHuman());
        diskStoreResponse.setReadSpeed(diskStore.getReadSpeed());
        diskStoreResponse.setReadSpeedInHuman(diskStore.getReadSpeedInHuman());
        return diskStoreResponse;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getSizeInHuman() {
        return sizeInHuman;
    }

    public void setSizeInHuman(String sizeInHuman) {
        this.sizeInHuman = sizeInHuman;
    }

    public Long getWriteSpeed() {
        return writeSpeed;
    }

    public void setWriteSpeed(Long writeSpeed) {
        this.writeSpeed = writeSpeed;
    }

    public String getWriteSpeedInHuman() {
        return writeSpeedInHuman;
    }

    public void setWriteSpeedInHuman(String writeSpeedInHuman) {
        this.writeSpeedInHuman = writeSpeedInHuman;
    }

    public Long getReadSpeed() {
        return readSpeed;
    }

    public void setReadSpeed(Long readSpeed) {
        this.readSpeed = readSpeed;
    }

    public String getReadSpeedInHuman() {
        return readSpeedInHuman;
    }

    public void setReadSpeedInHuman(String readSpeedInHuman) {
        this.readSpeedInHuman = readSpeedInHuman;
    }
}
