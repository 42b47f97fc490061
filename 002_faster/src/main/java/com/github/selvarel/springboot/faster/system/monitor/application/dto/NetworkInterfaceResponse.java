/*
 * Converts a domain NetworkInterface into a response with three parts: per-interface details with
 * their traffic counters, host-level network parameters, and the tcpv4 connection counts. The
 * static factory of reads the domain object once per part in that order, building the nested beans
 * NetworkInterfaceDetail with its NetworkInterfaceTraffic, NetworkHost and TcpStatics. Only the
 * details are filtered: interfaces without a positive speed are left out, while host and TCP
 * values are copied as given. Raw numbers stay boxed Long next to the InHuman strings the domain
 * already holds, so nothing is formatted here.
 */
package com.github.selvarel.springboot.faster.system.monitor.application.dto;

import com.github.selvarel.springboot.faster.system.monitor.domain.NetworkInterface;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.ObjectUtils;

public class NetworkInterfaceResponse {
    /**
     * Holds only the interfaces that passed the speed filter in of; it is an empty list, never
     * null, when none pass or the domain has none.
     */
    private List<NetworkInterfaceDetail> details;

    private NetworkHost host;

    private TcpStatics tcpv4;

    /**
     * networkInterface, its network parameter, its tcpv4 part and the traffic of each kept detail
     * are dereferenced without checks, so each must be non-null; only the detail collection itself
     * may be null or empty.
     */
    public static NetworkInterfaceResponse of(NetworkInterface networkInterface){
        NetworkInterfaceResponse networkInterfaceResponse = new NetworkInterfaceResponse();
        // Created before the emptiness check so details is set to an empty list rather than null
        // when nothing is copied.
        List<NetworkInterfaceDetail> detailList = new ArrayList<>();
        // Spring's ObjectUtils.isEmpty is true for null as well as for an empty collection or
        // array, so both skip the loop.
        if(!ObjectUtils.isEmpty(networkInterface.getDetails())) {
            // Null entries and entries whose speed is null or not above 0 are skipped; the null
            // test on speed runs first, so the unboxing in getSpeed()>0 cannot throw. For speeds
            // 1000, 0 and null, only the first interface is kept. forEach adds to a plain
            // ArrayList, which works because getDetails().stream() is sequential; a parallel
            // stream would make those adds race.
            networkInterface.getDetails().stream().filter(t->t!=null&&t.getSpeed()!=null&&t.getSpeed()>0).forEach(t->{
                NetworkInterfaceDetail networkInterfaceDetail = new NetworkInterfaceDetail();
                networkInterfaceDetail.setName(t.getName());
                // The ip4 and ip6 arrays are stored as returned by the getters; no copy is made
                // here.
                networkInterfaceDetail.setIp4(t.getIp4());
                networkInterfaceDetail.setIp6(t.getIp6());
                networkInterfaceDetail.setMac(t.getMac());
                networkInterfaceDetail.setSpeed(t.getSpeed());
                networkInterfaceDetail.setSpeedInHuman(t.getSpeedInHuman());

                // Traffic is copied into a separate nested bean one field at a time, re-reading
                // t.getTraffic() for each of its ten fields.
                NetworkInterfaceDetail.NetworkInterfaceTraffic traffic = new NetworkInterfaceDetail.NetworkInterfaceTraffic();
                traffic.setReceivedBytes(t.getTraffic().getReceivedBytes());
                traffic.setReceivedBytesInHuman(t.getTraffic().getReceivedBytesInHuman());
                traffic.setReceivedPackets(t.getTraffic().getReceivedPackets());
                traffic.setReceiveSpeed(t.getTraffic().getReceiveSpeed());
                traffic.setReceiveSpeedInHuman(t.getTraffic().getReceiveSpeedInHuman());
                traffic.setSendBytes(t.getTraffic().getSendBytes());
                traffic.setSendPackets(t.getTraffic().getSendPackets());
                traffic.setSendSpeed(t.getTraffic().getSendSpeed());
                traffic.setSendSpeedInHuman(t.getTraffic().getSendSpeedInHuman());
                traffic.setSendBytesInHuman(t.getTraffic().getSendBytesInHuman());
                networkInterfaceDetail.setTraffic(traffic);
                detailList.add(networkInterfaceDetail);
            });
        }

        networkInterfaceResponse.setDetails(detailList);

        // Host values come from getNetworkParameter(), which is read with no null or emptiness
        // check, unlike the details; dns is an array stored as returned.
        NetworkHost networkHost = new NetworkHost();
        networkHost.setHostName(networkInterface.getNetworkParameter().getHostName());
        networkHost.setIp4(networkInterface.getNetworkParameter().getIp4());
        networkHost.setIp6(networkInterface.getNetworkParameter().getIp6());
        networkHost.setDns(networkInterface.getNetworkParameter().getDns());
        networkHost.setDomainName(networkInterface.getNetworkParameter().getDomainName());
        networkHost.setHostIp(networkInterface.getNetworkParameter().getHostIp());
        networkInterfaceResponse.setHost(networkHost);

        // Only the established and active connection counts are copied from tcpv4.
        TcpStatics tcpStatics = new TcpStatics();
        tcpStatics.setConnectionsEstablished(networkInterface.getTcpv4().getConnectionsEstablished());
        tcpStatics.setConnectionsActive(networkInterface.getTcpv4().getConnectionsActive());
        networkInterfaceResponse.setTcpv4(tcpStatics);

        return networkInterfaceResponse;
    }

    public List<NetworkInterfaceDetail> getDetails() {
        return details;
    }

    public void setDetails(List<NetworkInterfaceDetail> details) {
        this.details = details;
    }

    public NetworkHost getHost() {
        return host;
    }

    public void setHost(NetworkHost host) {
        this.host = host;
    }

    public TcpStatics getTcpv4() {
        return tcpv4;
    }

    public void setTcpv4(TcpStatics tcpv4) {
        this.tcpv4 = tcpv4;
    }

    /**
     * One kept interface; ip4 and ip6 are arrays, so a single interface can report several
     * addresses of each kind, while speed is always above 0 when built by of.
     */
    public static class NetworkInterfaceDetail{
        private String name;

        private String mac;

        private String[] ip4;

        private String[] ip6;

        /**
         * speed is the raw value and speedInHuman its preformatted form; both are copied
         * unchanged.
         */
        private Long speed;

        private String speedInHuman;

        private NetworkInterfaceTraffic traffic;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String[] getIp4() {
            return ip4;
        }

        public void setIp4(String[] ip4) {
            this.ip4 = ip4;
        }

        public String[] getIp6() {
            return ip6;
        }

        public void setIp6(String[] ip6) {
            this.ip6 = ip6;
        }

        public Long getSpeed() {
            return speed;
        }

        public void setSpeed(Long speed) {
            this.speed = speed;
        }

        public String getSpeedInHuman() {
            return speedInHuman;
        }

        public void setSpeedInHuman(String speedInHuman) {
            this.speedInHuman = speedInHuman;
        }

        public NetworkInterfaceTraffic getTraffic() {
            return traffic;
        }

        public void setTraffic(NetworkInterfaceTraffic traffic) {
            this.traffic = traffic;
        }

        /**
         * Traffic counters split into received and sent groups; packet counts have no InHuman
         * form, while bytes and speeds each carry one.
         */
        public static class NetworkInterfaceTraffic{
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

            public Long getReceivedPackets() {
                return receivedPackets;
            }

            public void setReceivedPackets(Long receivedPackets) {
                this.receivedPackets = receivedPackets;
            }

            public Long getReceivedBytes() {
                return receivedBytes;
            }

            public void setReceivedBytes(Long receivedBytes) {
                this.receivedBytes = receivedBytes;
            }

            public String getReceivedBytesInHuman() {
                return receivedBytesInHuman;
            }

            public void setReceivedBytesInHuman(String receivedBytesInHuman) {
                this.receivedBytesInHuman = receivedBytesInHuman;
            }

            public Long getReceiveSpeed() {
                return receiveSpeed;
            }

            public void setReceiveSpeed(Long receiveSpeed) {
                this.receiveSpeed = receiveSpeed;
            }

            public String getReceiveSpeedInHuman() {
                return receiveSpeedInHuman;
            }

            public void setReceiveSpeedInHuman(String receiveSpeedInHuman) {
                this.receiveSpeedInHuman = receiveSpeedInHuman;
            }

            public Long getSendPackets() {
                return sendPackets;
            }

            public void setSendPackets(Long sendPackets) {
                this.sendPackets = sendPackets;
            }

            public Long getSendBytes() {
                return sendBytes;
            }

            public void setSendBytes(Long sendBytes) {
                this.sendBytes = sendBytes;
            }

            public String getSendBytesInHuman() {
                return sendBytesInHuman;
            }

            public void setSendBytesInHuman(String sendBytesInHuman) {
                this.sendBytesInHuman = sendBytesInHuman;
            }

            public Long getSendSpeed() {
                return sendSpeed;
            }

            public void setSendSpeed(Long sendSpeed) {
                this.sendSpeed = sendSpeed;
            }

            public String getSendSpeedInHuman() {
                return sendSpeedInHuman;
            }

            public void setSendSpeedInHuman(String sendSpeedInHuman) {
                this.sendSpeedInHuman = sendSpeedInHuman;
            }
        }
    }

    /**
     * Host-wide parameters; unlike NetworkInterfaceDetail, ip4 and ip6 here are single strings,
     * and dns is the only array.
     */
    public static class NetworkHost{
        private String hostName;

        private String domainName;

        private String[] dns;

        private String ip4;

        private String ip6;

        /**
         * hostIp is copied from the network parameter's getHostIp, separately from ip4 and ip6.
         */
        private String hostIp;

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getDomainName() {
            return domainName;
        }

        public void setDomainName(String domainName) {
            this.domainName = domainName;
        }

        public String[] getDns() {
            return dns;
        }

        public void setDns(String[] dns) {
            this.dns = dns;
        }

        public String getIp4() {
            return ip4;
        }

        public void setIp4(String ip4) {
            this.ip4 = ip4;
        }

        public String getIp6() {
            return ip6;
        }

        public void setIp6(String ip6) {
            this.ip6 = ip6;
        }

        public String getHostIp() {
            return hostIp;
        }

        public void setHostIp(String hostIp) {
            this.hostIp = hostIp;
        }
    }

    /**
     * Both counts are boxed Long, so a null in the domain tcpv4 passes through as null.
     */
    public static class TcpStatics{
        private Long connectionsEstablished;
        private Long connectionsActive;

        public Long getConnectionsEstablished() {
            return connectionsEstablished;
        }

        public void setConnectionsEstablished(Long connectionsEstablished) {
            this.connectionsEstablished = connectionsEstablished;
        }

        public Long getConnectionsActive() {
            return connectionsActive;
        }

        public void setConnectionsActive(Long connectionsActive) {
            this.connectionsActive = connectionsActive;
        }
    }
}
