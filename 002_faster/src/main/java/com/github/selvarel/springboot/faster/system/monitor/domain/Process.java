/*
 * Collects a process snapshot for the monitor. It records total process and thread counts, details
 * for the calling process itself, and two top-N lists of processes ranked by CPU and by resident
 * memory. Process.of reads the counts and builds the current-process entry with optional arguments
 * and environment. It then issues two separate OSHI queries, each returning at most the configured
 * limit. ProcessDetail.of turns one OSProcess into percentages and byte sizes with readable forms,
 * using total physical memory for the memory share.
 */
package com.github.selvarel.springboot.faster.system.monitor.domain;

import com.github.selvarel.springboot.faster.common.utils.NumberUtil;
import com.github.selvarel.springboot.faster.system.modular.AppModuleProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

import oshi.hardware.GlobalMemory;
import oshi.software.os.OSProcess;
import oshi.software.os.OperatingSystem;
import oshi.util.FormatUtil;

/**
 * The cpuList and memoryList fields stay null when the limit is zero, because they are set only
 * inside the positive-limit branch.
 */
public class Process {
    private Integer processCount;
    private Integer threadCount;
    private ProcessDetail current;

    private List<ProcessDetail> cpuList;
    private List<ProcessDetail> memoryList;

    /**
     * Initialize a Process.
     *
     * @param operatingSystem The operating system.
     * @param memory The global memory.
     * @param processConfig The process configuration, may be null.
     * @return The result.
     */
    public static Process of(OperatingSystem operatingSystem, GlobalMemory memory, AppModuleProperties.MonitorModuleProperty.Process processConfig) {
        Process process = new Process();
        process.setProcessCount(operatingSystem.getProcessCount());
        process.setThreadCount(operatingSystem.getThreadCount());

        // Arguments are collected when there is no config or when its arg flag is TRUE, so a
        // config object with a null arg turns them off. Environment variables are collected only
        // when a config exists and its env flag is TRUE.
        process.setCurrent(ProcessDetail.of(operatingSystem.getProcess(operatingSystem.getProcessId()), operatingSystem, memory,
             processConfig ==null || Boolean.TRUE.equals(processConfig.getArg()), processConfig!=null && Boolean.TRUE.equals(processConfig.getEnv())));

        List<ProcessDetail> cpuList = new ArrayList<>();
        // The limit defaults to 10 when the config or its limit is absent. A negative value fails
        // the Assert with an IllegalArgumentException.
        int limitCount = processConfig!=null && processConfig.getLimit()!=null ? processConfig.getLimit().intValue() : 10;
        Assert.isTrue(limitCount >= 0, "limit不能小于0");
        if(limitCount>0){
            // Each list comes from its own OSHI query, so one process can appear in both lists,
            // and the two lists are read at slightly different moments.
            List<OSProcess> cpuProcs = operatingSystem.getProcesses(OperatingSystem.ProcessFiltering.ALL_PROCESSES,
            OperatingSystem.ProcessSorting.CPU_DESC, limitCount);
            for (OSProcess proc : cpuProcs) {
                // Top-N entries never carry arguments or environment, so only the current-process
                // entry can include them.
                cpuList.add(ProcessDetail.of(proc, operatingSystem, memory, false, false));
            }
            process.setCpuList(cpuList);
    
            List<ProcessDetail> momoryList = new ArrayList<>();
            List<OSProcess> memoryProcs = operatingSystem.getProcesses(OperatingSystem.ProcessFiltering.ALL_PROCESSES,
            OperatingSystem.ProcessSorting.RSS_DESC, limitCount);
            for (OSProcess proc : memoryProcs) {
                momoryList.add(ProcessDetail.of(proc, operatingSystem, memory, false, false));
            }
            process.setMemoryList(momoryList);
        }

        return process;
    }

    public Integer getProcessCount() {
        return processCount;
    }

    public void setProcessCount(final Integer processCount) {
        this.processCount = processCount;
    }

    public Integer getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(final Integer threadCount) {
        this.threadCount = threadCount;
    }

    public ProcessDetail getCurrent() {
        return current;
    }

    public void setCurrent(final ProcessDetail current) {
        this.current = current;
    }

    public List<ProcessDetail> getCpuList() {
        return cpuList;
    }

    public void setCpuList(final List<ProcessDetail> cpuList) {
        this.cpuList = cpuList;
    }

    public List<ProcessDetail> getMemoryList() {
        return memoryList;
    }

    public void setMemoryList(final List<ProcessDetail> memoryList) {
        this.memoryList = memoryList;
    }

    /**
     * Per-process view. The arguments and env fields remain null unless the matching flag was
     * true.
     */
    public static class ProcessDetail {
        private Integer processId;
        private String processName;
        private Double cpuPercent;
        private Double memoryPercent;
        private Long virtualMemory;
        private String virtualMemoryInHuman;
        private Long memory;
        private String memoryInHuman;

        private List<String> arguments;
        private Map<String, String> env;

        /**
         * Initialize a ProcessDetail.
         *
         * @param osProcess The os process.
         * @param os The os.
         * @param memory The memory.
         * @param fetchArgument Whether to collect the process arguments.
         * @param fetchEnvironment Whether to collect the process environment variables.
         * @return The result.
         */
        public static ProcessDetail of(final OSProcess osProcess, OperatingSystem os,
            GlobalMemory memory, boolean fetchArgument, boolean fetchEnvironment) {
            ProcessDetail processDetail = new ProcessDetail();
            processDetail.setProcessId(osProcess.getProcessID());
            processDetail.setProcessName(osProcess.getName());
            // The CPU share is lifetime kernel plus user time divided by uptime, not a recent
            // rate. Multiplying by 100d first forces floating-point division: 2,000 ms kernel plus
            // 3,000 ms user over 100,000 ms uptime gives 5.0. An uptime of zero makes the double
            // division non-finite instead of throwing.
            processDetail.setCpuPercent(NumberUtil.round(100d * (osProcess.getKernelTime() + osProcess.getUserTime()) / osProcess.getUpTime(), 2));
            processDetail.setMemory(osProcess.getResidentSetSize());
            processDetail.setMemoryInHuman(FormatUtil.formatBytes(osProcess.getResidentSetSize()));
            processDetail.setVirtualMemory(osProcess.getVirtualSize());
            processDetail.setVirtualMemoryInHuman(FormatUtil.formatBytes(osProcess.getVirtualSize()));
            // The memory share is resident set size over total physical memory; for example, 512
            // MiB of 8 GiB gives 6.25.
            processDetail.setMemoryPercent(NumberUtil.round(100d * osProcess.getResidentSetSize() / memory.getTotal(),2));
            if (fetchArgument) {
                processDetail.setArguments(osProcess.getArguments());
            }
            if (fetchEnvironment) {
                processDetail.setEnv(osProcess.getEnvironmentVariables());
            }
            return processDetail;
        }

        public Integer getProcessId() {
            return processId;
        }

        public void setProcessId(final Integer processId) {
            this.processId = processId;
        }

        public String getProcessName() {
            return processName;
        }

        public void setProcessName(final String processName) {
            this.processName = processName;
        }

        public Double getCpuPercent() {
            return cpuPercent;
        }

        public void setCpuPercent(final Double cpuPercent) {
            this.cpuPercent = cpuPercent;
        }

        public Double getMemoryPercent() {
            return memoryPercent;
        }

        public void setMemoryPercent(final Double memoryPercent) {
            this.memoryPercent = memoryPercent;
        }

        public Long getVirtualMemory() {
            return virtualMemory;
        }

        public void setVirtualMemory(final Long virtualMemory) {
            this.virtualMemory = virtualMemory;
        }

        public String getVirtualMemoryInHuman() {
            return virtualMemoryInHuman;
        }

        public void setVirtualMemoryInHuman(final String virtualMemoryInHuman) {
            this.virtualMemoryInHuman = virtualMemoryInHuman;
        }

        public Long getMemory() {
            return memory;
        }

        public void setMemory(final Long memory) {
            this.memory = memory;
        }

        public String getMemoryInHuman() {
            return memoryInHuman;
        }

        public void setMemoryInHuman(final String memoryInHuman) {
            this.memoryInHuman = memoryInHuman;
        }

        public List<String> getArguments() {
            return arguments;
        }

        public void setArguments(final List<String> arguments) {
            this.arguments = arguments;
        }

        public Map<String, String> getEnv() {
            return env;
        }

        public void setEnv(final Map<String, String> env) {
            this.env = env;
        }
    }
}
