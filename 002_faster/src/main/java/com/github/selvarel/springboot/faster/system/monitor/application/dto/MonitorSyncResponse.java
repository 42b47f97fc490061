/*
 * Builds one monitoring snapshot from a Server by passing each of its parts to the matching
 * response's of factory and stamping the time of the build. The result nests OS, CPU, memory,
 * network, disk, disk store, process and project responses under an id taken from
 * server.uniqueKey(). It is the unit that MonitorDetailResponse holds as active and as history.
 */
package com.github.selvarel.springboot.faster.system.monitor.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.system.monitor.domain.Server;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.LocalDateTime;
import java.util.List;

public class MonitorSyncResponse {
    private String id;

    private OsResponse os;

    private CpuResponse cpu;

    private MemoryResponse memory;

    private NetworkInterfaceResponse networkInterface;

    private List<DiskResponse> disks;

    private List<DiskStoreResponse> stores;

    private ProcessResponse process;

    private ProjectResponse project;

    /**
     * Jackson writes createTime as year-month-day and 24-hour time to the second, with no
     * fractional part or zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    /**
     * server is dereferenced with no check, and each part goes straight to its response's of
     * factory; CpuResponse, MemoryResponse and NetworkInterfaceResponse all dereference their
     * argument, so those parts must be non-null.
     */
    public static MonitorSyncResponse of(Server server){
        MonitorSyncResponse monitorSyncResponse = new MonitorSyncResponse();
        monitorSyncResponse.setId(server.uniqueKey());
        monitorSyncResponse.setOs(OsResponse.of(server.getOs()));
        monitorSyncResponse.setCpu(CpuResponse.of(server.getCpu()));
        monitorSyncResponse.setMemory(MemoryResponse.of(server.getMemory()));
        monitorSyncResponse.setNetworkInterface(NetworkInterfaceResponse.of(server.getNetwork()));
        // Disks whose total is null, 0 or negative are dropped before mapping, so a disk with
        // total 0 never appears; the null test runs first, so the unboxing in t.getTotal()>0
        // cannot throw. Stream.toList returns an unmodifiable list.
        monitorSyncResponse.setDisks(server.getDiskList().stream()
            .filter(t->t.getTotal()!= null&&t.getTotal()>0)
            .map(DiskResponse::of).toList());
        // Stores are mapped with no filter, so every entry of getDiskStoreList is kept, including
        // ones with no size.
        monitorSyncResponse.setStores(server.getDiskStoreList().stream().map(DiskStoreResponse::of).toList());
        monitorSyncResponse.setProcess(ProcessResponse.of(server.getProcess()));
        monitorSyncResponse.setProject(ProjectResponse.of(server.getProject()));
        // createTime records when this response is built, not a time read from the Server.
        monitorSyncResponse.setCreateTime(DateUtil.currentDateTime());
        return monitorSyncResponse;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OsResponse getOs() {
        return os;
    }

    public void setOs(OsResponse os) {
        this.os = os;
    }

    public CpuResponse getCpu() {
        return cpu;
    }

    public void setCpu(CpuResponse cpu) {
        this.cpu = cpu;
    }

    public MemoryResponse getMemory() {
        return memory;
    }

    public void setMemory(MemoryResponse memory) {
        this.memory = memory;
    }

    public NetworkInterfaceResponse getNetworkInterface() {
        return networkInterface;
    }

    public void setNetworkInterface(NetworkInterfaceResponse networkInterface) {
        this.networkInterface = networkInterface;
    }

    public List<DiskResponse> getDisks() {
        return disks;
    }

    public void setDisks(List<DiskResponse> disks) {
        this.disks = disks;
    }

    public List<DiskStoreResponse> getStores() {
        return stores;
    }

    public void setStores(List<DiskStoreResponse> stores) {
        this.stores = stores;
    }

    public ProcessResponse getProcess() {
        return process;
    }

    public void setProcess(ProcessResponse process) {
        this.process = process;
    }

    public ProjectResponse getProject() {
        return project;
    }

    public void setProject(ProjectResponse project) {
        this.project = project;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }
}
