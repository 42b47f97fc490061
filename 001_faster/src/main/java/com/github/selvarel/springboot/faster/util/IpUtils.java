/*
 * Resolves the client address of a servlet request from proxy headers, and tests an address
 * against an allow pattern. getIpAddress tries X-Forwarded-For, then X-Real-IP, then the
 * connection's peer. validIp takes one of two branches by the pattern's shape: a CIDR network
 * compared bit by bit, or a dotted pattern with "*" segments compared as text. The two methods
 * share only the UNKNOWN marker.
 */
package com.github.selvarel.springboot.faster.util;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

public class IpUtils {

    /**
     * A header whose whole value is this word, in any letter case, is skipped as if it were
     * absent.
     */
    private static final String UNKNOWN = "unknown";

    /**
     * The client address: the first address a proxy put in X-Forwarded-For, else X-Real-IP, else
     * the remote address of the connection.
     */
    public static String getIpAddress(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (StringUtils.hasText(ip) && !UNKNOWN.equalsIgnoreCase(ip)) {
            return ip.split(",")[0].trim();
        }
        ip = request.getHeader("X-Real-IP");
        if (StringUtils.hasText(ip) && !UNKNOWN.equalsIgnoreCase(ip)) {
            return ip.trim();
        }
        // Without either header this is the peer of the TCP connection, which behind a proxy is
        // the proxy itself.
        return request.getRemoteAddr();
    }

    /**
     * Whether the address falls under the pattern: a network in CIDR form ("192.168.1.0/24") or
     * an IPv4 address with "*" for any segment ("192.168.1.*"). Malformed input never matches.
     */
    public static boolean validIp(String pattern, String ip) {
        if (!StringUtils.hasText(pattern) || !StringUtils.hasText(ip)) {
            return false;
        }
        pattern = pattern.trim();
        ip = ip.trim();
        try {
            // getByName accepts literal addresses and also host names, which it resolves through
            // DNS; a failed lookup lands in the catch below.
            if (pattern.contains("/")) {
                String[] parts = pattern.split("/");
                byte[] network = InetAddress.getByName(parts[0]).getAddress();
                byte[] address = InetAddress.getByName(ip).getAddress();
                int prefix = Integer.parseInt(parts[1]);
                // An IPv4 address (4 bytes) never matches an IPv6 network (16 bytes), and a prefix
                // outside 0 to the bit count gives false.
                if (network.length != address.length || prefix < 0 || prefix > network.length * 8) {
                    return false;
                }
                int shift = network.length * 8 - prefix;
                return new BigInteger(1, network).shiftRight(shift).equals(new BigInteger(1, address).shiftRight(shift));
            }
            if (pattern.contains("*")) {
                // split takes a regular expression, so the dot is escaped; a bare "." would match
                // every character.
                String[] expected = pattern.split("\\.");
                String[] actual = ip.split("\\.");
                if (expected.length != actual.length) {
                    return false;
                }
                for (int i = 0; i < expected.length; i++) {
                    // Segments are compared as text, so "010" does not match "10".
                    if (!"*".equals(expected[i]) && !expected[i].equals(actual[i])) {
                        return false;
                    }
                }
                return true;
            }
        } catch (UnknownHostException | NumberFormatException e) {
            return false;
        }
        // A pattern with neither "/" nor "*" gives false, even when it equals the address.
        return false;
    }
}
