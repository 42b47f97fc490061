/*
 * A mutable holder of host details. A collector fills it through the setters and a reader takes
 * them back through the getters. Every field starts null until it is set, and the lists are kept
 * as the same references the caller passed in.
 */
package com.github.selvarel.springboot.faster.io;

import java.util.List;

/**
 * Hardware details of the host, compared against the host constraints of a licence.
 */
public class HardwareInfo {

    /**
     * LinuxHostInfoCollector adds every IPv4 address of each interface that has one, so a single
     * interface can add several entries here.
     */
    private List<String> ipAddress;
    /**
     * Holds one MAC per kept interface, so this list can be shorter than ipAddress. For example,
     * an interface with two IPv4 addresses adds two addresses but only one MAC.
     */
    private List<String> macAddress;
    private String hostname;
    private String cpuSerial;
    private String mainBoardSerial;

    public List<String> getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(List<String> ipAddress) {
        this.ipAddress = ipAddress;
    }

    public List<String> getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(List<String> macAddress) {
        this.macAddress = macAddress;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getCpuSerial() {
        return cpuSerial;
    }

    public void setCpuSerial(String cpuSerial) {
        this.cpuSerial = cpuSerial;
    }

    public String getMainBoardSerial() {
        return mainBoardSerial;
    }

    public void setMainBoardSerial(String mainBoardSerial) {
        this.mainBoardSerial = mainBoardSerial;
    }
}
