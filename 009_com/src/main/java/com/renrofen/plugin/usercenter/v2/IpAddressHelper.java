/*
 * Finds the device's local IPv4 address by walking the network interfaces and taking the first
 * non-loopback IPv4 address on an interface displayed as eth0 or wlan0. Whichever of the two comes
 * first in the system's enumeration wins, so the wired address is not preferred over Wi-Fi. An
 * empty string is returned when neither interface has such an address or the enumeration throws.
 */
package com.renrofen.plugin.usercenter.v2;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class IpAddressHelper {
    public static String getLocalIp() {
        Enumeration<NetworkInterface> interfaces;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            InetAddress inetAddress;
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                String name = ni.getDisplayName();
                Log.i("tag", "网络名字" + name);
                // Matches the display name, not getName, and only these two exact names, so every
                // other interface is skipped.
                if ("eth0".equals(name)) {
                    Enumeration<InetAddress> addresses = ni.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        inetAddress = addresses.nextElement();
                        if (!inetAddress.isLoopbackAddress() && ((inetAddress instanceof Inet4Address))) {
                            Log.i("tag", inetAddress.getHostAddress() + "   ");
                            return inetAddress.getHostAddress();
                        }
                    }
                } else if ("wlan0".equals(name)) {
                    Enumeration<InetAddress> addresses = ni.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        inetAddress = addresses.nextElement();
                        if (!inetAddress.isLoopbackAddress() && ((inetAddress instanceof Inet4Address))) {
                            Log.i("tag", inetAddress.getHostAddress() + "   ");
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
        // An empty string, not null, means no address was found.
        return "";
    }
}
