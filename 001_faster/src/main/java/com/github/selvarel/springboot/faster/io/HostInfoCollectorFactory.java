/*
 * Picks a hardware collector by the os.name system property and returns its result: names starting
 * with windows use the Windows collector, and all others use the Linux one.
 */
package com.github.selvarel.springboot.faster.io;

public class HostInfoCollectorFactory {
    public static HardwareInfo getServerHardwareInfo() {
        String osName = System.getProperty("os.name").toLowerCase();
        HostInfoCollector abstractServerInfos = null;
        if (osName.startsWith("windows")) {
            abstractServerInfos = new WindowsHostInfoCollector();
        } else if (osName.startsWith("linux")) {
            abstractServerInfos = new LinuxHostInfoCollector();
        } else {
            abstractServerInfos = new LinuxHostInfoCollector();
        }
        return abstractServerInfos.getHostHardwareInfo();
    }
}
