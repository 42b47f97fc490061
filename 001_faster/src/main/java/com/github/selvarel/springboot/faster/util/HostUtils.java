/*
 * Finds one address of this host that is not loopback, wildcard or link-local, and caches its IP
 * text and host name in a two-element array read by both getters. The lookup runs once, under the
 * class lock with a double null check. If the system property network.interface is set, only that
 * interface is searched; otherwise interfaces are scanned in enumeration order and the first
 * acceptable address wins. When nothing qualifies or the lookup throws, an empty array is cached,
 * both getters return null and no retry happens.
 */
package com.github.selvarel.springboot.faster.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class HostUtils {

    private static String[] ipAndHosts;
    private static String networkInterface= System.getProperty("network.interface");

    public static String[] getLocalHostIpAndName(){
        if(ipAndHosts==null){
            synchronized (HostUtils.class){
                if(ipAndHosts==null){
                    // Set before searching, so a failed or empty lookup is remembered as "no
                    // address" and is not repeated.
                    ipAndHosts=new String[0];
                    try{
                        if(networkInterface!=null){
                            // only the configured interface is searched
                            NetworkInterface iface = NetworkInterface.getByName(networkInterface);
                            // If no interface has the configured name, getByName returns null and
                            // this throws NullPointerException; the catch below prints it and the
                            // empty result stays.
                            Enumeration<InetAddress> addresses = iface.getInetAddresses();
                            while(addresses.hasMoreElements()){
                                InetAddress address = addresses.nextElement();
                                if(acceptableAddress(address)){
                                    // getHostName may do a reverse DNS lookup, so the first call
                                    // can block.
                                    ipAndHosts=new String[]{address.getHostAddress(),address.getHostName()};
                                    return ipAndHosts;
                                }
                            }
                        }else{
                            // 搜索最优地址
                            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                            // getNetworkInterfaces returns null when the host has no interfaces,
                            // hence the null test.
                            while (interfaces != null && interfaces.hasMoreElements()) {
                                final NetworkInterface interfance = interfaces.nextElement();

                                Enumeration<InetAddress> addresses = interfance.getInetAddresses();

                                // 避免lo(loop back 地址 127.0.0.1)
                                while (addresses != null && addresses.hasMoreElements()) {
                                    InetAddress address = addresses.nextElement();
                                    if(acceptableAddress(address)){
                                        ipAndHosts=new String[]{address.getHostAddress(),address.getHostName()};
                                        return ipAndHosts;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return ipAndHosts;
    }

    public static String getLocalHostName(){
        String[] ips=getLocalHostIpAndName();
        // The cached array has length 0 or 2, so this separates "not found" from found.
        if(ips.length>1){
            return ips[1];
        }
        return null;
    }

    public static String getLocalIpAddress(){
        String[] ips=getLocalHostIpAndName();
        if(ips.length>1){
            return ips[0];
        }
        return null;
    }

    private static boolean acceptableAddress(InetAddress address){
        // IPv6 addresses are not excluded, so one can be picked if it comes first.
        return !(address == null || address.isLoopbackAddress()
                || address.isAnyLocalAddress()||address.isLinkLocalAddress());
    }

    public static void main(String[] args) throws SocketException {
        System.out.println(getLocalIpAddress());
        System.out.println(getLocalHostName());
    }

}
