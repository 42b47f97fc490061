package com.github.selvarel.springboot.faster.io;

/**
 * oshi answers the same calls from WMI on Windows, so the steps are those of the Linux collector.
 */
public class WindowsHostInfoCollector extends LinuxHostInfoCollector {
}
