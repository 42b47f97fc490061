/*
 * Copies the values of a domain Cpu into a mutable response bean through one static factory, of,
 * and exposes them through getters and setters; no value is computed or converted here.
 */
package com.github.selvarel.springboot.faster.system.monitor.application.dto;

import com.github.selvarel.springboot.faster.system.monitor.domain.Cpu;

public class CpuResponse {
    private String name;

    /**
     * physical and logical are primitive longs, so a fresh instance holds 0 for them, while the
     * Double usage fields start as null.
     */
    private long physical;

    private long logical;

    private Double used;

    private Double user;

    private Double system;

    private Double idle;

    /**
     * Copies each of the seven fields one to one; cpu is dereferenced with no check, so a null
     * argument throws NullPointerException.
     */
    public static CpuResponse of(Cpu cpu){
        CpuResponse cpuResponse = new CpuResponse();
        cpuResponse.setName(cpu.getName());
        cpuResponse.setPhysical(cpu.getPhysical());
        cpuResponse.setLogical(cpu.getLogical());
        cpuResponse.setUsed(cpu.getUsed());
        cpuResponse.setUser(cpu.getUser());
        cpuResponse.setSystem(cpu.getSystem());
        cpuResponse.setIdle(cpu.getIdle());
        return cpuResponse;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPhysical() {
        return physical;
    }

    public void setPhysical(long physical) {
        this.physical = physical;
    }

    public long getLogical() {
        return logical;
    }

    public void setLogical(long logical) {
        this.logical = logical;
    }

    public Double getUsed() {
        return used;
    }

    public void setUsed(Double used) {
        this.used = used;
    }

    public Double getUser() {
        return user;
    }

    public void setUser(Double user) {
        this.user = user;
    }

    public Double getSystem() {
        return system;
    }

    public void setSystem(Double system) {
        this.system = system;
    }

    public Double getIdle() {
        return idle;
    }

    public void setIdle(Double idle) {
        this.idle = idle;
    }
}
