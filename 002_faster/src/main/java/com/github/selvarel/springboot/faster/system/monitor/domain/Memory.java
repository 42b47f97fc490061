/*
 * Snapshots physical and virtual memory usage from OSHI's GlobalMemory as raw byte counts with
 * matching human-readable strings. Memory.of reads the total and available bytes, derives the used
 * amount, and builds a nested Virtual holder from the VirtualMemory view for the swap and
 * virtual-memory figures. Every InHuman string is produced by FormatUtil.formatBytes from the same
 * number stored in its paired Long field.
 */
package com.github.selvarel.springboot.faster.system.monitor.domain;

import oshi.hardware.GlobalMemory;
import oshi.hardware.VirtualMemory;
import oshi.util.FormatUtil;

public class Memory {

    /**
     * 内存总量
     */
    private Long total;
    private String totalInHuman;

    /**
     * 可用内存容量
     */
    private Long free;
    private String freeInHuman;

    /**
     * 已用内存容量
     */
    private Long used;
    private String usedInHuman;

    /**
     * 虚拟内存
     */
    private Virtual virtual;

    /**
     * Always builds a new Memory and Virtual pair on each call. Nothing is cached here or shared
     * between calls.
     */
    public static Memory of(GlobalMemory globalMemory) {
        Memory memory = new Memory();
        memory.setTotal(globalMemory.getTotal());
        memory.setTotalInHuman(FormatUtil.formatBytes(globalMemory.getTotal()));

        memory.setFree(globalMemory.getAvailable());
        memory.setFreeInHuman(FormatUtil.formatBytes(globalMemory.getAvailable()));

        // Used is derived as total minus available, and its string is formatted from that derived
        // value. For example, 16 GiB total with 6 GiB available gives 10 GiB used.
        memory.setUsed(globalMemory.getTotal()-globalMemory.getAvailable());
        memory.setUsedInHuman(FormatUtil.formatBytes(memory.getUsed()));

        // The VirtualMemory view is fetched once and used for all eight Virtual fields.
        VirtualMemory virtualMemory = globalMemory.getVirtualMemory();
        Virtual virtual = new Virtual();
        virtual.setSwapUsed(virtualMemory.getSwapUsed());
        virtual.setSwapUsedInHuman(FormatUtil.formatBytes(virtualMemory.getSwapUsed()));
        virtual.setSwapTotal(virtualMemory.getSwapTotal());
        virtual.setSwapTotalInHuman(FormatUtil.formatBytes(virtualMemory.getSwapTotal()));
        // inUse and total take the virtual in-use and virtual maximum figures. These are separate
        // from the swap pair set just above.
        virtual.setInUse(virtualMemory.getVirtualInUse());
        virtual.setInUseInHuman(FormatUtil.formatBytes(virtualMemory.getVirtualInUse()));
        virtual.setTotal(virtualMemory.getVirtualMax());
        virtual.setTotalInHuman(FormatUtil.formatBytes(virtualMemory.getVirtualMax()));
        memory.setVirtual(virtual);
        return memory;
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

    public Virtual getVirtual() {
        return virtual;
    }

    public void setVirtual(Virtual virtual) {
        this.virtual = virtual;
    }


    /**
     * Plain holder with no factory of its own. Memory.of is the only code shown that fills it, so
     * a Virtual built anywhere else starts with every field null.
     */
    public static class Virtual {
        /**
         * 已用交换内存
         */
        private Long swapUsed;
        private String swapUsedInHuman;

        /**
         * 总交换内存
         */
        private Long swapTotal;
        private String swapTotalInHuman;

        /**
         * 已用虚拟内存
         */
        private Long inUse;
        private String inUseInHuman;

        /**
         * 最大虚拟内存
         */
        private Long total;
        private String totalInHuman;

        public Long getSwapUsed() {
            return swapUsed;
        }

        public void setSwapUsed(Long swapUsed) {
            this.swapUsed = swapUsed;
        }

        public String getSwapUsedInHuman() {
            return swapUsedInHuman;
        }

        public void setSwapUsedInHuman(String swapUsedInHuman) {
            this.swapUsedInHuman = swapUsedInHuman;
        }

        public Long getSwapTotal() {
            return swapTotal;
        }

        public void setSwapTotal(Long swapTotal) {
            this.swapTotal = swapTotal;
        }

        public String getSwapTotalInHuman() {
            return swapTotalInHuman;
        }

        public void setSwapTotalInHuman(String swapTotalInHuman) {
            this.swapTotalInHuman = swapTotalInHuman;
        }

        public Long getInUse() {
            return inUse;
        }

        public void setInUse(Long inUse) {
            this.inUse = inUse;
        }

        public String getInUseInHuman() {
            return inUseInHuman;
        }

        public void setInUseInHuman(String inUseInHuman) {
            this.inUseInHuman = inUseInHuman;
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
    }
}
