/*
 * Builds a one-time snapshot of the host's networking for the monitor. It gathers per-interface
 * details with a one-second traffic rate, the host name, domain, DNS servers and default gateways,
 * and TCP and UDP counters for IPv4 and IPv6. The static factory NetworkInterface.of drives the
 * work. It filters the OSHI NetworkIF list by the optional include names and builds one
 * NetworkInterfaceDetail per kept interface, which records the byte counters. It then sleeps one
 * second and asks each detail to refresh its interface and derive send and receive speeds from the
 * difference. The nested types are plain holders, each filled by its own of factory and read
 * through getters.
 */
package com.github.selvarel.springboot.faster.system.monitor.domain;

import com.github.selvarel.springboot.faster.system.modular.AppModuleProperties;
import com.github.selvarel.springboot.faster.util.HostUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.springframework.util.ObjectUtils;

import oshi.hardware.NetworkIF;
import oshi.software.os.InternetProtocolStats;
import oshi.software.os.NetworkParams;
import oshi.util.FormatUtil;
import oshi.util.Util;

/**
 * Top-level result. The details field stays null when the interface list is empty, while the
 * network parameter and the four protocol holders are set by of in every case.
 */
public class NetworkInterface {
    /**
     * Holds one entry per interface that passed the include filter, in the order of the input
     * list.
     */
    private List<NetworkInterfaceDetail> details;
    private NetworkParameter networkParameter;
    private TcpStatics tcpv4;
    private TcpStatics tcpv6;
    private UdpStatics udpv4;
    private UdpStatics udpv6;

    /**
     * Initialize a NetworkInterface.
     *
     * @param networkIFs    The network interfaces.
     * @param networkParams The network parameters.
     * @param io            The internet protocol statistics.
     * @param config        The network interface configuration, may be null.
     * @return The result.
     */
    public static NetworkInterface of(List<NetworkIF> networkIFs, NetworkParams networkParams, InternetProtocolStats io,
        AppModuleProperties.MonitorModuleProperty.NetworkInterface config) {
        // When networkIFs is non-empty this call blocks the calling thread for about one second.
        // An empty list skips both the detail list and the sleep.
        NetworkInterface networkInterface = new NetworkInterface();
        // Network card.
        if (!networkIFs.isEmpty()) {
            List<NetworkInterfaceDetail> detailList = new ArrayList<>();
            // Fallback speed, used only for interfaces that report no speed. It is null when
            // config is absent or has no maximum.
            Long configedMaxSpeed = config != null ? config.getMaxSpeed() : null;
            for (NetworkIF net : networkIFs) {
                // An include list that is null or empty keeps every interface. Otherwise an
                // interface is kept only if its name equals one entry ignoring case; for example,
                // include {"ETH0"} keeps "eth0" and drops "lo".
                if (config != null && !ObjectUtils.isEmpty(config.getInclude()) 
                     && !Arrays.stream(config.getInclude()).anyMatch(a->net.getName().equalsIgnoreCase(a))) {
                    continue;
                }
                // Building the detail also stores the first byte-counter reading, which the
                // traffic update after the sleep subtracts from.
                NetworkInterfaceDetail networkInterfaceDetail = NetworkInterfaceDetail.of(net);
                // The fallback applies only when the reported speed is missing or zero. A non-zero
                // reported speed is kept as is.
                if ((networkInterfaceDetail.getSpeed() == null || networkInterfaceDetail.getSpeed().equals(0L))
                        && configedMaxSpeed != null) {
                    // The configured value is multiplied by one million, so 100 becomes
                    // 100,000,000. The readable form is then rendered again with
                    // FormatUtil.formatBytes so that it matches the new number.
                    networkInterfaceDetail.setSpeed(configedMaxSpeed * 1000 * 1000);
                    networkInterfaceDetail.setSpeedInHuman(FormatUtil.formatBytes(networkInterfaceDetail.getSpeed()));
                }
                detailList.add(networkInterfaceDetail);
            }

            // Wait one second so the traffic delta reflects a per-second rate.
            Util.sleep(1000);

            // Details are matched back to interfaces by exact, case-sensitive name, so interfaces
            // dropped by the include filter match nothing. The same NetworkIF objects read before
            // the sleep are refreshed here, so each speed is the growth of their counters over
            // that second.
            for (NetworkIF net : networkIFs) {
                detailList.stream().filter(a->a.getName().equals(net.getName())).forEach(a->a.updateTraffic(net));
            }
            
            networkInterface.setDetails(detailList);
        }

        // These fields are filled whether or not any interface was found.
        networkInterface.setNetworkParameter(NetworkParameter.of(networkParams));
        // Each IP version gets its own holder built from its own OSHI stats call, which runs after
        // the sleep.
        networkInterface.setTcpv4(TcpStatics.of(io.getTCPv4Stats()));
        networkInterface.setTcpv6(TcpStatics.of(io.getTCPv6Stats()));
        networkInterface.setUdpv4(UdpStatics.of(io.getUDPv4Stats()));
        networkInterface.setUdpv6(UdpStatics.of(io.getUDPv6Stats()));

        return networkInterface;
    }

    public List<NetworkInterfaceDetail> getDetails() {
        return details;
    }

    public void setDetails(final List<NetworkInterfaceDetail> details) {
        this.details = details;
    }

    public NetworkParameter getNetworkParameter() {
        return networkParameter;
    }

    public void setNetworkParameter(final NetworkParameter networkParameter) {
        this.networkParameter = networkParameter;
    }

    public TcpStatics getTcpv4() {
        return tcpv4;
    }

    public void setTcpv4(final TcpStatics tcpv4) {
        this.tcpv4 = tcpv4;
    }

    public TcpStatics getTcpv6() {
        return tcpv6;
    }

    public void setTcpv6(final TcpStatics tcpv6) {
        this.tcpv6 = tcpv6;
    }

    public UdpStatics getUdpv4() {
        return udpv4;
    }

    public void setUdpv4(final UdpStatics udpv4) {
        this.udpv4 = udpv4;
    }

    public UdpStatics getUdpv6() {
        return udpv6;
    }

    public void setUdpv6(final UdpStatics udpv6) {
        this.udpv6 = udpv6;
    }

    /**
     * Per-interface snapshot: name, MAC and addresses, link speed in raw and readable form, and
     * the traffic counters with their derived rates.
     */
    public static class NetworkInterfaceDetail {
        private String name;
        private String mac;
        private String[] ip4;
        private String[] ip6;
        private Long speed;
        private String speedInHuman;
        private NetworkInterfaceTraffic traffic;

        /**
         * Initialize a NetworkInterfaceDetail.
         *
         * @param networkIF The network interface.
         * @return The result.
         */
        public static NetworkInterfaceDetail of(final NetworkIF networkIF) {
            // Values are copied at call time. The traffic holder is created here so that
            // updateTraffic can later compute rates against these counters.
            NetworkInterfaceDetail networkInterfaceDetail = new NetworkInterfaceDetail();
            networkInterfaceDetail.setName(networkIF.getName());
            networkInterfaceDetail.setMac(networkIF.getMacaddr());
            networkInterfaceDetail.setIp4(networkIF.getIPv4addr());
            networkInterfaceDetail.setIp6(networkIF.getIPv6addr());
            networkInterfaceDetail.setSpeed(networkIF.getSpeed());
            // The readable speed here comes from this class's own formatValue, while the fallback
            // path in NetworkInterface.of uses FormatUtil.formatBytes.
            networkInterfaceDetail.setSpeedInHuman(formatValue(networkIF.getSpeed()));
            networkInterfaceDetail.setTraffic(NetworkInterfaceTraffic.of(networkIF));
            return networkInterfaceDetail;
        }

        /**
         * Chooses a branch by comparing against powers of two, then hands the division to
         * formatUnits with that branch's divisor and label. An input of 1 gives "1 byte", and
         * anything below 1024 gives a plain "N bytes". For example, 1500 falls below 1<<20 and is
         * rendered by formatUnits(1500, 1000, "KiB") as "1.5 KiB".
         */
        private static String formatValue(long bytes) {
            String value;
            if (bytes == 1L) {
                value = String.format(Locale.ROOT, "%d byte", bytes);
            } else if (bytes < 1L << 10) {
                value = String.format(Locale.ROOT, "%d bytes", bytes);
            } else if (bytes < 1L << 20) {
                value = formatUnits(bytes, 1000L, "KiB");
            } else if (bytes < 1L << 30) {
                value = formatUnits(bytes, 1000000L, "MiB");
            } else if (bytes < 1L << 40) {
                value = formatUnits(bytes, 1000000000L, "GiB");
            } else if (bytes < 1L << 50) {
                value = formatUnits(bytes, 1000000000000L, "TiB");
            } else if (bytes < 1000000000000000000L) {
                value = formatUnits(bytes, 1000000000000000000L, "PiB");
            } else {
                value = formatUnits(bytes, 1000000000000000000L, "EiB");
            }
            return value;
        }

        /**
         * Prints a whole number when bytes divides evenly by unit, and one decimal place
         * otherwise. Locale.ROOT makes the decimal separator a dot, so 3000 over 1000 gives "3
         * KiB" and 2500 gives "2.5 KiB".
         */
        private static String formatUnits(long bytes, long unit, String unitPrefix) {
            String value;
            if (bytes % unit == 0) {
                value = String.format(Locale.ROOT, "%d %s", bytes / unit, unitPrefix);
            } else {
                value = String.format(Locale.ROOT, "%.1f %s", (double) bytes / unit, unitPrefix);
            }
            return value;
        }

        /**
         * Does nothing when no traffic holder is attached, which happens only for a detail
         * assembled through setters rather than through of.
         */
        public void updateTraffic(NetworkIF networkIF){
            if(getTraffic()!=null){
                getTraffic().update(networkIF);
            }
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(final String mac) {
            this.mac = mac;
        }

        public String[] getIp4() {
            return ip4;
        }

        public void setIp4(final String[] ip4) {
            this.ip4 = ip4;
        }

        public String[] getIp6() {
            return ip6;
        }

        public void setIp6(final String[] ip6) {
            this.ip6 = ip6;
        }

        public Long getSpeed() {
            return speed;
        }

        public void setSpeed(final Long speed) {
            this.speed = speed;
        }

        public String getSpeedInHuman() {
            return speedInHuman;
        }

        public void setSpeedInHuman(final String speedInHuman) {
            this.speedInHuman = speedInHuman;
        }

        public NetworkInterfaceTraffic getTraffic() {
            return traffic;
        }

        public void setTraffic(final NetworkInterfaceTraffic traffic) {
            this.traffic = traffic;
        }

        /**
         * The packet and byte totals are the counters read by of and stay fixed. The speed fields
         * stay null until update runs, and then hold the byte growth since that read.
         */
        public static class NetworkInterfaceTraffic {
            private Long receivedPackets;
            private Long receivedBytes;
            private String receivedBytesInHuman;
            private Long receiveSpeed;
            private String receiveSpeedInHuman;

            private Long sendPackets;
            private Long sendBytes;
            private String sendBytesInHuman;
            private Long sendSpeed;
            private String sendSpeedInHuman;

            /**
             * Refreshes the OSHI interface in place, then subtracts the stored totals from the new
             * ones. For example, 5,000,000 bytes received at of and 5,250,000 after the refresh
             * give a receiveSpeed of 250,000 for the one-second wait. It unboxes receivedBytes and
             * sendBytes, so both must be set, as of does, before update runs. Being transient, the
             * field is skipped by Java serialization.
             */
            private final transient Consumer<NetworkIF> afterUpdateConsumer = (networkIF) -> {
                networkIF.updateAttributes();
                setReceiveSpeed(networkIF.getBytesRecv() - getReceivedBytes());
                setReceiveSpeedInHuman(FormatUtil.formatBytes(getReceiveSpeed()));
                setSendSpeed(networkIF.getBytesSent() - getSendBytes());
                setSendSpeedInHuman(FormatUtil.formatBytes(getSendSpeed()));
            };

            /**
             * Reads each OSHI counter once and keeps it. The byte totals double as the baseline
             * for update.
             */
            public static NetworkInterfaceTraffic of(final NetworkIF networkIF) {
                NetworkInterfaceTraffic traffic = new NetworkInterfaceTraffic();
                traffic.setReceivedPackets(networkIF.getPacketsRecv());
                traffic.setReceivedBytes(networkIF.getBytesRecv());
                traffic.setReceivedBytesInHuman(FormatUtil.formatBytes(networkIF.getBytesRecv()));
                traffic.setSendPackets(networkIF.getPacketsSent());
                traffic.setSendBytes(networkIF.getBytesSent());
                traffic.setSendBytesInHuman(FormatUtil.formatBytes(networkIF.getBytesSent()));
                return traffic;
            }

            /**
             * Each call measures from the baseline stored by of, which update never replaces. A
             * second call therefore reports growth over the whole time since of, not since the
             * previous call.
             */
            public void update(NetworkIF networkIF){
                afterUpdateConsumer.accept(networkIF);
            }

            public Long getReceivedPackets() {
                return receivedPackets;
            }

            public void setReceivedPackets(final Long receivedPackets) {
                this.receivedPackets = receivedPackets;
            }

            public Long getReceivedBytes() {
                return receivedBytes;
            }

            public void setReceivedBytes(final Long receivedBytes) {
                this.receivedBytes = receivedBytes;
            }

            public String getReceivedBytesInHuman() {
                return receivedBytesInHuman;
            }

            public void setReceivedBytesInHuman(final String receivedBytesInHuman) {
                this.receivedBytesInHuman = receivedBytesInHuman;
            }

            public Long getReceiveSpeed() {
                return receiveSpeed;
            }

            public void setReceiveSpeed(final Long receiveSpeed) {
                this.receiveSpeed = receiveSpeed;
            }

            public String getReceiveSpeedInHuman() {
                return receiveSpeedInHuman;
            }

            public void setReceiveSpeedInHuman(final String receiveSpeedInHuman) {
                this.receiveSpeedInHuman = receiveSpeedInHuman;
            }

            public Long getSendPackets() {
                return sendPackets;
            }

            public void setSendPackets(final Long sendPackets) {
                this.sendPackets = sendPackets;
            }

            public Long getSendBytes() {
                return sendBytes;
            }

            public void setSendBytes(final Long sendBytes) {
                this.sendBytes = sendBytes;
            }

            public String getSendBytesInHuman() {
                return sendBytesInHuman;
            }

            public void setSendBytesInHuman(final String sendBytesInHuman) {
                this.sendBytesInHuman = sendBytesInHuman;
            }

            public Long getSendSpeed() {
                return sendSpeed;
            }

            public void setSendSpeed(final Long sendSpeed) {
                this.sendSpeed = sendSpeed;
            }

            public String getSendSpeedInHuman() {
                return sendSpeedInHuman;
            }

            public void setSendSpeedInHuman(final String sendSpeedInHuman) {
                this.sendSpeedInHuman = sendSpeedInHuman;
            }

        }
    }

    /**
     * Host-wide settings. The ip4 and ip6 fields hold the IPv4 and IPv6 default gateways read from
     * OSHI, while hostIp comes from HostUtils rather than from networkParams.
     */
    public static class NetworkParameter {
        private String hostName;
        private String domainName;
        private String[] dns;
        private String ip4;
        private String ip6;
        private String hostIp;

        /**
         * Initialize a NetworkParameter.
         *
         * @param networkParams The network params.
         * @return The result.
         */
        public static NetworkParameter of(final NetworkParams networkParams) {
            NetworkParameter networkParameter = new NetworkParameter();
            networkParameter.setHostName(networkParams.getHostName());
            networkParameter.setDomainName(networkParams.getDomainName());
            networkParameter.setDns(networkParams.getDnsServers());
            networkParameter.setIp4(networkParams.getIpv4DefaultGateway());
            networkParameter.setIp6(networkParams.getIpv6DefaultGateway());
            networkParameter.setHostIp(HostUtils.getLocalIpAddress());
            return networkParameter;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(final String hostName) {
            this.hostName = hostName;
        }

        public String getDomainName() {
            return domainName;
        }

        public void setDomainName(final String domainName) {
            this.domainName = domainName;
        }

        public String[] getDns() {
            return dns;
        }

        public void setDns(final String[] dns) {
            this.dns = dns;
        }

        public String getIp4() {
            return ip4;
        }

        public void setIp4(final String ip4) {
            this.ip4 = ip4;
        }

        public String getIp6() {
            return ip6;
        }

        public void setIp6(final String ip6) {
            this.ip6 = ip6;
        }

        public String getHostIp() {
            return hostIp;
        }

        public void setHostIp(final String hostIp) {
            this.hostIp = hostIp;
        }

    }

    /**
     * Holds five TCP counters for one IP version. The same type serves both tcpv4 and tcpv6.
     */
    public static class TcpStatics {
        private Long connectionsEstablished;
        private Long connectionsActive;
        private Long connectionsPassive;
        private Long connectionFailures;
        private Long connectionsReset;

        /**
         * Initialize a TcpStatics.
         *
         * @param tcpStats The tcp stats.
         * @return The result.
         */
        public static TcpStatics of(final InternetProtocolStats.TcpStats tcpStats) {
            // Each OSHI long counter is boxed into a Long, so no field here is null after of.
            TcpStatics tcpStatics = new TcpStatics();
            tcpStatics.setConnectionsEstablished(tcpStats.getConnectionsEstablished());
            tcpStatics.setConnectionsActive(tcpStats.getConnectionsActive());
            tcpStatics.setConnectionsPassive(tcpStats.getConnectionsPassive());
            tcpStatics.setConnectionFailures(tcpStats.getConnectionFailures());
            tcpStatics.setConnectionsReset(tcpStats.getConnectionsReset());
            return tcpStatics;
        }

        public Long getConnectionsEstablished() {
            return connectionsEstablished;
        }

        public void setConnectionsEstablished(final Long connectionsEstablished) {
            this.connectionsEstablished = connectionsEstablished;
        }

        public Long getConnectionsActive() {
            return connectionsActive;
        }

        public void setConnectionsActive(final Long connectionsActive) {
            this.connectionsActive = connectionsActive;
        }

        public Long getConnectionsPassive() {
            return connectionsPassive;
        }

        public void setConnectionsPassive(final Long connectionsPassive) {
            this.connectionsPassive = connectionsPassive;
        }

        public Long getConnectionFailures() {
            return connectionFailures;
        }

        public void setConnectionFailures(final Long connectionFailures) {
            this.connectionFailures = connectionFailures;
        }

        public Long getConnectionsReset() {
            return connectionsReset;
        }

        public void setConnectionsReset(final Long connectionsReset) {
            this.connectionsReset = connectionsReset;
        }
    }

    /**
     * Holds the sent and received datagram counts for one IP version, and is used for both udpv4
     * and udpv6.
     */
    public static class UdpStatics {
        private Long datagramsSent;
        private Long datagramsReceived;

        /**
         * Initialize a UdpStatics.
         *
         * @param udpStats The udp stats.
         * @return The result.
         */
        public static UdpStatics of(final InternetProtocolStats.UdpStats udpStats) {
            UdpStatics udpStatics = new UdpStatics();
            udpStatics.setDatagramsSent(udpStats.getDatagramsSent());
            udpStatics.setDatagramsReceived(udpStats.getDatagramsReceived());
            return udpStatics;
        }

        public Long getDatagramsSent() {
            return datagramsSent;
        }

        public void setDatagramsSent(final Long datagramsSent) {
            this.datagramsSent = datagramsSent;
        }

        public Long getDatagramsReceived() {
            return datagramsReceived;
        }

        public void setDatagramsReceived(final Long datagramsReceived) {
            this.datagramsReceived = datagramsReceived;
        }
    }
}
