/*
 * Contract for reading the hardware details of the host machine.
 */
package com.github.selvarel.springboot.faster.io;

public interface HostInfoCollector {
    HardwareInfo getHostHardwareInfo();
}
