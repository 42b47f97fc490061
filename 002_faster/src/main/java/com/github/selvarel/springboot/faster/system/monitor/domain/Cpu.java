package com.github.selvarel.springboot.faster.system.monitor.domain;

import com.github.selvarel.springboot.faster.common.utils.NumberUtil;

import oshi.hardware.CentralProcessor;
import oshi.hardware.CentralProcessor.TickType;
import oshi.util.Util;

/**
 * CPU name, core counts and a one-second load sample; the ratios are percentages of all ticks in
 * the sample, rounded to 2 places.
 */
public class Cpu {

    private String name;

    /**
     * 物理核心数
     */
    private long physical;

    /**
     * 逻辑核心数
     */
    private long logical;

    /**
     * 总使用率
     */
    private Double used;

    /**
     * 用户使用率
     */
    private Double user;

    /**
     * 系统使用率
     */
    private Double system;

    /**
     * 空闲率
     */
    private Double idle;

    /**
     * Blocks the calling thread for about one second between the two tick readings.
     */
    public static Cpu of(CentralProcessor processor) {
        // These counters run up from boot; only the difference across the sleep describes the
        // sampled second.
        long[] prevTicks = processor.getSystemCpuLoadTicks();
        Util.sleep(1000L);
        long[] ticks = processor.getSystemCpuLoadTicks();
        // total sums every tick type, iowait, irq and steal included, so user, system and idle can
        // add up to less than 100 while used takes in the rest. Example: 1000 ticks with 600 user,
        // 100 system, 250 idle and 50 iowait give 60.0, 10.0, 25.0 and 75.0.
        long total = 0;
        for (TickType type : TickType.values()) {
            total += tickDiff(ticks, prevTicks, type);
        }
        // User time counts niced processes too; used is everything but idle. Example: 250 idle
        // ticks out of 1000 gives idle 25.0 and used 75.0.
        long user = tickDiff(ticks, prevTicks, TickType.USER) + tickDiff(ticks, prevTicks, TickType.NICE);
        long system = tickDiff(ticks, prevTicks, TickType.SYSTEM);
        long idle = tickDiff(ticks, prevTicks, TickType.IDLE);

        Cpu cpu = new Cpu();
        cpu.setName(processor.getProcessorIdentifier().getName());
        cpu.setPhysical(processor.getPhysicalProcessorCount());
        cpu.setLogical(processor.getLogicalProcessorCount());
        cpu.setUser(percent(user, total));
        cpu.setSystem(percent(system, total));
        cpu.setIdle(percent(idle, total));
        cpu.setUsed(percent(total - idle, total));
        return cpu;
    }

    /**
     * Both arrays come from the same processor, so the index of a type points to the same counter
     * in each.
     */
    private static long tickDiff(long[] ticks, long[] prevTicks, TickType type) {
        return ticks[type.getIndex()] - prevTicks[type.getIndex()];
    }

    /**
     * An empty sample, with no ticks counted, reports 0.0 instead of dividing by zero.
     */
    private static double percent(long value, long total) {
        // Multiplying by 100.0 first makes the division floating point; 1 tick out of 3 gives
        // 33.33.
        return total <= 0 ? 0.0 : NumberUtil.round(100.0 * value / total, 2);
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
