/*
 * Measures disk throughput by sampling each HWDiskStore's cumulative read and write byte counters
 * twice, one second apart, and keeping the difference. ofList drives the sequence: of records the
 * first sample, the thread sleeps, and update refreshes the hardware counters and turns each
 * stored total into a per-interval delta. Between of and update, readSpeed and writeSpeed hold
 * running totals; only after update do they hold byte deltas. For that reason update must follow
 * of exactly once.
 */
package com.github.selvarel.springboot.faster.system.monitor.domain;

import java.util.ArrayList;
import java.util.List;

import oshi.hardware.HWDiskStore;
import oshi.util.FormatUtil;
import oshi.util.Util;

public class DiskStore {

    private String name;

    private String model;

    private Long size;

    private String sizeInHuman;

    private Long writeSpeed;

    private String writeSpeedInHuman;

    private Long readSpeed;

    private String readSpeedInHuman;

    /**
     * Blocks the calling thread for about one second. After the pause, entries are matched back to
     * their hardware disks by name.
     */
    public static List<DiskStore> ofList(List<HWDiskStore> list) {
        List<DiskStore> dataStores = new ArrayList<>();
        for (HWDiskStore hwDiskStore : list) {
            DiskStore diskStore = DiskStore.of(hwDiskStore);
            dataStores.add(diskStore);
        }
        Util.sleep(1000L);
        for (HWDiskStore hwDiskStore : list) {
            dataStores.stream().filter(a -> a.getName().equals(hwDiskStore.getName())).forEach(a -> {
                // Refreshes the OSHI counters in place so that getReadBytes and getWriteBytes
                // return the second sample.
                hwDiskStore.updateAttributes();
                a.update(hwDiskStore);
            });
        }
        return dataStores;
    }

    public static DiskStore of(HWDiskStore diskStore) {
        DiskStore item = new DiskStore();
        item.setName(diskStore.getName());
        item.setModel(diskStore.getModel());
        item.setSize(diskStore.getSize());
        // A size of zero or less leaves sizeInHuman null instead of formatting it. The speed
        // strings stay null until update runs.
        if (diskStore.getSize() > 0) {
            item.setSizeInHuman(FormatUtil.formatBytesDecimal(diskStore.getSize()));
        }

        item.setReadSpeed(diskStore.getReadBytes());
        item.setWriteSpeed(diskStore.getWriteBytes());
        return item;
    }

    public void update(HWDiskStore diskStore) {
        // Subtracts the first sample kept in readSpeed: 5,300,000 now minus 5,000,000 earlier
        // gives 300,000. A negative difference, as when a counter restarts, is stored as 0.
        long read = diskStore.getReadBytes() - this.getReadSpeed();
        this.setReadSpeed(read>0?read:0L);
        this.setReadSpeedInHuman(FormatUtil.formatBytes(this.getReadSpeed()));

        long write = diskStore.getWriteBytes() - this.getWriteSpeed();
        this.setWriteSpeed(write>0?write:0L);
        this.setWriteSpeedInHuman(FormatUtil.formatBytes(this.getWriteSpeed()));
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
