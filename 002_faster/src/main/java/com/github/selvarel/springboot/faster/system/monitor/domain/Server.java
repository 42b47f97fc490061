/*
 * Gathers a host snapshot through OSHI in one detect() call: operating system, CPU, memory,
 * network, mounted file stores, physical disks, the process view and the JVM Project info.
 * Optional monitor settings narrow which file stores are kept, and they are passed on to the
 * network and process readers. The host-plus-PID key methods read data that exists only after
 * detect() has run.
 */
package com.github.selvarel.springboot.faster.system.monitor.domain;

import com.github.selvarel.springboot.faster.system.modular.AppModuleProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.ObjectUtils;

import oshi.SystemInfo;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.software.os.OSFileStore;
import oshi.software.os.OperatingSystem;

public class Server {
    /**
     * 操作系统信息
     */
    private Os os;

    /**
     * CPU相关信息
     */
    private Cpu cpu;

    /**
     * 内存相关信息
     */
    private Memory memory;

    /**
     * 网卡相关信息
     */
    private NetworkInterface network;

    /**
     * 硬盘相关信息
     */
    private List<Disk> diskList;

    /**
     * 物理硬盘信息
     */
    private List<DiskStore> diskStoreList;

    /**
     * 进程相关信息
     */
    private Process process;

    /**
     * 项目相关信息
     */
    private Project project;

    /**
     * Every field stays null until detect() or the setters fill it.
     */
    public Server() {
    }

    /**
     * A null config is allowed: each settings lookup is guarded, and null is handed on to
     * NetworkInterface.of and Process.of. Every call builds a new SystemInfo and replaces all
     * fields.
     */
    public void detect(AppModuleProperties.MonitorModuleProperty config) {
        SystemInfo si = new SystemInfo();

        HardwareAbstractionLayer hal = si.getHardware();
        OperatingSystem os = si.getOperatingSystem();

        this.os = Os.of(os);
        this.cpu = Cpu.of(hal.getProcessor());
        this.memory = Memory.of(hal.getMemory());
        this.network = NetworkInterface.of(hal.getNetworkIFs(), os.getNetworkParams(), os.getInternetProtocolStats(), config == null ? null : config.getNetworkInterface());
        List<Disk> disks = new ArrayList<>();
        for (final OSFileStore fs : os.getFileSystem().getFileStores()) {
            // Filtering applies only when an include list is set and non-empty; otherwise every
            // file store is kept. A mount is kept when it equals an include entry ignoring case.
            // For example, include ["/DATA"] keeps mount /data and drops /.
            if (config != null && config.getDisk() != null && !ObjectUtils.isEmpty(config.getDisk().getInclude())) {
                if (!Arrays.stream(config.getDisk().getInclude()).anyMatch(a -> a.equalsIgnoreCase(fs.getMount()))) {
                    continue;
                }
            }
            disks.add(Disk.of(fs));
        }
        this.diskList = disks;
        this.diskStoreList = DiskStore.ofList(hal.getDiskStores());
        this.process = Process.of(os, hal.getMemory(), config == null ? null : config.getProcess());
        this.project = Project.of();
    }

    /**
     * Throws NullPointerException if detect() has not filled network and process. For host host1
     * and process id 4321, it yields host1_4321.
     */
    public String uniqueKey() {
        return this.getNetwork().getNetworkParameter().getHostName() + "_" + this.getProcess().getCurrent().getProcessId();
    }

    /**
     * Builds the same host_processId string as uniqueKey().
     */
    public String uniqueKeyShowName() {
        return this.getNetwork().getNetworkParameter().getHostName() + "_" + this.getProcess().getCurrent().getProcessId();
    }

    public Os getOs() {
        return os;
    }

    public void setOs(Os os) {
        this.os = os;
    }

    public Cpu getCpu() {
        return cpu;
    }

    public void setCpu(Cpu cpu) {
        this.cpu = cpu;
    }

    public Memory getMemory() {
        return memory;
    }

    public void setMemory(Memory memory) {
        this.memory = memory;
    }

    public NetworkInterface getNetwork() {
        return network;
    }

    public void setNetwork(NetworkInterface network) {
        this.network = network;
    }

    public List<Disk> getDiskList() {
        return diskList;
    }

    public void setDiskList(List<Disk> diskList) {
        this.diskList = diskList;
    }

    public List<DiskStore> getDiskStoreList() {
        return diskStoreList;
    }

    public void setDiskStoreList(List<DiskStore> diskStoreList) {
        this.diskStoreList = diskStoreList;
    }

    public Process getProcess() {
        return process;
    }

    public void setProcess(Process process) {
        this.process = process;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}
