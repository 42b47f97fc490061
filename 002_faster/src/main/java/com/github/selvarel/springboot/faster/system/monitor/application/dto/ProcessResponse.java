/*
 * Turns a monitoring Process snapshot into a response object by copying its counts and converting
 * each per-process entry into a nested ProcessDetail. The static of method is the only place that
 * fills the fields. It copies the current-process entry as is, but filters the CPU and memory
 * lists before converting them. ProcessDetail.of copies every field of a Process.ProcessDetail one
 * to one, so the current entry and both lists share the same per-process shape.
 */
package com.github.selvarel.springboot.faster.system.monitor.application.dto;

import com.github.selvarel.springboot.faster.system.monitor.domain.Process;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ProcessResponse {
    private Integer processCount;

    private Integer threadCount;

    private ProcessDetail current;

    private List<ProcessDetail> cpuList;

    private List<ProcessDetail> memoryList;

    /**
     * Builds the response in one pass. Process and its current entry must be non-null, because
     * ProcessDetail.of dereferences its argument at once and a null ends in a
     * NullPointerException. The two lists must also be non-null, since stream() is called on them
     * directly.
     */
    public static ProcessResponse of(Process process) {
        ProcessResponse res = new ProcessResponse();
        res.setProcessCount(process.getProcessCount());
        res.setThreadCount(process.getThreadCount());
        // The current entry skips the id filter applied to the lists, so it is reported even when
        // its processId is null or zero.
        res.setCurrent(ProcessDetail.of(process.getCurrent()));
        // Only entries whose processId is set and above zero are kept. A CPU list with ids null, 0
        // and 4321 yields a single detail for 4321. An empty source list gives an empty list, not
        // null.
        res.setCpuList(process.getCpuList().stream().filter(a -> a.getProcessId() != null && a.getProcessId() > 0).map(ProcessDetail::of).collect(Collectors.toList()));
        // The memory list passes the same id filter as the CPU list, but each list is filtered on
        // its own, so the two results may shrink by different amounts and their sizes need not
        // match.
        res.setMemoryList(process.getMemoryList().stream().filter(a -> a.getProcessId() != null && a.getProcessId() > 0).map(ProcessDetail::of).collect(Collectors.toList()));
        return res;
    }

    public Integer getProcessCount() {
        return processCount;
    }

    public void setProcessCount(Integer processCount) {
        this.processCount = processCount;
    }

    public Integer getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(Integer threadCount) {
        this.threadCount = threadCount;
    }

    public ProcessDetail getCurrent() {
        return current;
    }

    public void setCurrent(ProcessDetail current) {
        this.current = current;
    }

    public List<ProcessDetail> getCpuList() {
        return cpuList;
    }

    public void setCpuList(List<ProcessDetail> cpuList) {
        this.cpuList = cpuList;
    }

    public List<ProcessDetail> getMemoryList() {
        return memoryList;
    }

    public void setMemoryList(List<ProcessDetail> memoryList) {
        this.memoryList = memoryList;
    }

    /**
     * Per-process view carried in current, cpuList and memoryList. It mirrors
     * Process.ProcessDetail field for field, so of can copy without any conversion.
     */
    public static class ProcessDetail {

        private Integer processId;
        private String processName;


        private Double cpuPercent;

        private Double memoryPercent;

        /**
         * 已使用虚拟内存
         */
        private Long virtualMemory;
        private String virtualMemoryInHuman;

        /**
         * 已使用物理内存
         */
        private Long memory;
        private String memoryInHuman;

        private List<String> arguments;

        private Map<String, String> env;

        /**
         * Copies all ten fields straight across with no checks or formatting. The InHuman strings
         * arrive already formatted from the domain object rather than being derived here from
         * virtualMemory and memory.
         */
        public static ProcessDetail of(Process.ProcessDetail p) {
            ProcessDetail res = new ProcessDetail();
            res.setProcessId(p.getProcessId());
            res.setProcessName(p.getProcessName());
            res.setCpuPercent(p.getCpuPercent());
            res.setMemoryPercent(p.getMemoryPercent());
            res.setVirtualMemory(p.getVirtualMemory());
            res.setVirtualMemoryInHuman(p.getVirtualMemoryInHuman());
            res.setMemory(p.getMemory());
            res.setMemoryInHuman(p.getMemoryInHuman());
            res.setArguments(p.getArguments());
            res.setEnv(p.getEnv());
            return res;
        }

        public Integer getProcessId() {
            return processId;
        }

        public void setProcessId(Integer processId) {
            this.processId = processId;
        }

        public String getProcessName() {
            return processName;
        }

        public void setProcessName(String processName) {
            this.processName = processName;
        }

        public Double getCpuPercent() {
            return cpuPercent;
        }

        public void setCpuPercent(Double cpuPercent) {
            this.cpuPercent = cpuPercent;
        }

        public Double getMemoryPercent() {
            return memoryPercent;
        }

        public void setMemoryPercent(Double memoryPercent) {
            this.memoryPercent = memoryPercent;
        }

        public Long getVirtualMemory() {
            return virtualMemory;
        }

        public void setVirtualMemory(Long virtualMemory) {
            this.virtualMemory = virtualMemory;
        }

        public String getVirtualMemoryInHuman() {
            return virtualMemoryInHuman;
        }

        public void setVirtualMemoryInHuman(String virtualMemoryInHuman) {
            this.virtualMemoryInHuman = virtualMemoryInHuman;
        }

        public Long getMemory() {
            return memory;
        }

        public void setMemory(Long memory) {
            this.memory = memory;
        }

        public String getMemoryInHuman() {
            return memoryInHuman;
        }

        public void setMemoryInHuman(String memoryInHuman) {
            this.memoryInHuman = memoryInHuman;
        }

        public List<String> getArguments() {
            return arguments;
        }

        public void setArguments(List<String> arguments) {
            this.arguments = arguments;
        }

        public Map<String, String> getEnv() {
            return env;
        }

        public void setEnv(Map<String, String> env) {
            this.env = env;
        }
    }
}
