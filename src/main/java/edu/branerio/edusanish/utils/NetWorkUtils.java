/*
 * Scans every network interface and each of its addresses in the order the platform lists them,
 * and returns the first IPv4 address that is not loopback. IPv6 addresses are skipped, so a device
 * with only loopback or IPv6 addresses gets null, as it does when listing the interfaces throws a
 * SocketException.
 */
package edu.branerio.edusanish.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetWorkUtils {

    /** This device's IPv4 address as text, or null when it has none. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
