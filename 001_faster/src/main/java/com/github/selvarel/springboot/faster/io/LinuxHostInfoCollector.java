/*
 * Builds a HardwareInfo from oshi in one pass. It walks the network interfaces and keeps those
 * that report at least one IPv4 address, then reads the hostname, the processor ID and the
 * base-board serial. A new SystemInfo is made on each call, so each call reads the host afresh and
 * nothing is shared between calls.
 */
package com.github.selvarel.springboot.faster.io;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oshi.SystemInfo;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.NetworkIF;

/**
 * Reads the host details through oshi. Only interfaces holding an IPv4 address count, loopback
 * excluded; the main board serial may read as "unknown" without root rights.
 */
public class LinuxHostInfoCollector implements HostInfoCollector {

    @Override
    public HardwareInfo getHostHardwareInfo() {
        SystemInfo systemInfo = new SystemInfo();
        HardwareAbstractionLayer hardware = systemInfo.getHardware();
        List<String> ipAddress = new ArrayList<>();
        List<String> macAddress = new ArrayList<>();
        for (NetworkIF networkIF : hardware.getNetworkIFs()) {
            // An interface with no IPv4 address adds neither addresses nor a MAC, so every kept
            // MAC belongs to an interface with at least one address.
            if (networkIF.getIPv4addr().length > 0) {
                ipAddress.addAll(Arrays.asList(networkIF.getIPv4addr()));
                macAddress.add(networkIF.getMacaddr());
            }
        }
        HardwareInfo info = new HardwareInfo();
        info.setIpAddress(ipAddress);
        info.setMacAddress(macAddress);
        info.setHostname(systemInfo.getOperatingSystem().getNetworkParams().getHostName());
        info.setCpuSerial(hardware.getProcessor().getProcessorIdentifier().getProcessorID());
        info.setMainBoardSerial(hardware.getComputerSystem().getBaseboard().getSerialNumber());
        return info;
    }
}
