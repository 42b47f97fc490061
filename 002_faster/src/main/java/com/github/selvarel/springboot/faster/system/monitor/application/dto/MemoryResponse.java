/*
 * Copies a domain Memory snapshot into a response bean that holds totals, free and used amounts
 * with their InHuman strings, plus a nested Virtual block. The static factory of is the only place
 * that reads the domain object: it fills the top-level fields first and then builds the Virtual
 * copy. Values are copied as given, so no arithmetic such as used equal to total minus free is
 * done here.
 */
package com.github.selvarel.springboot.faster.system.monitor.application.dto;

import com.github.selvarel.springboot.faster.system.monitor.domain.Memory;

public class MemoryResponse {
    /**
     * Raw amounts are boxed Long so missing values stay null; each has a matching InHuman string
     * taken from the Memory.
     */
    private Long total;

    private String totalInHuman;

    private Long free;

    private String freeInHuman;

    private Long used;

    private String usedInHuman;

    /**
     * After of, this is never null, even when the Memory has no virtual data.
     */
    private Virtual virtual;

    /**
     * memory itself is not null-checked, so a null argument throws NullPointerException; only its
     * virtual part may be null.
     */
    public static MemoryResponse of(Memory memory){
        MemoryResponse memoryResponse = new MemoryResponse();
        memoryResponse.setTotal(memory.getTotal());
        memoryResponse.setTotalInHuman(memory.getTotalInHuman());
        memoryResponse.setFree(memory.getFree());
        memoryResponse.setFreeInHuman(memory.getFreeInHuman());
        memoryResponse.setUsed(memory.getUsed());
        memoryResponse.setUsedInHuman(memory.getUsedInHuman());

        // The Virtual object is created before the null check and always attached, so when
        // memory.getVirtual() returns null the response still carries a Virtual whose eight fields
        // are all null.
        Virtual virtual = new Virtual();
        // Inside this branch each getter of the domain virtual part is copied to the field of the
        // same name; the swap fields, inUse and total each come with their InHuman string.
        if(memory.getVirtual() !=null){
            virtual.setInUse(memory.getVirtual().getInUse());
            virtual.setInUseInHuman(memory.getVirtual().getInUseInHuman());
            virtual.setSwapTotal(memory.getVirtual().getSwapTotal());
            virtual.setSwapUsed(memory.getVirtual().getSwapUsed());
            virtual.setSwapUsedInHuman(memory.getVirtual().getSwapUsedInHuman());
            virtual.setSwapTotalInHuman(memory.getVirtual().getSwapTotalInHuman());
            virtual.setSwapUsedInHuman(memory.getVirtual().getSwapUsedInHuman());
            virtual.setTotal(memory.getVirtual().getTotal());
            virtual.setTotalInHuman(memory.getVirtual().getTotalInHuman());
        }
        memoryResponse.setVirtual(virtual);
        return memoryResponse;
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
     * Nested copy of the virtual-memory values, so the response holds only its own types and no
     * reference to the domain Memory.
     */
    public static class Virtual{
        /**
         * Four raw Long amounts, each with an InHuman string, all set by of from the same-named
         * domain getters.
         */
        private Long swapUsed;
        private String swapUsedInHuman;
        private Long swapTotal;
        private String swapTotalInHuman;
        private Long inUse;
        private String inUseInHuman;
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
