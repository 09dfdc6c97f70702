/* Stand-in for the Tencent ktsdk IpUtils (not served by any registry): the device's current IP address (IPv4, or IPv6 when asked), read from the network interfaces through the project's DeviceUtils; "" when none. */
package com.tencent.ktsdk.common.log;

import android.content.Context;

import com.tencent.ktsdk.common.net.DeviceUtils;

import java.util.HashMap;

public class IpUtils {

    public static String getIP(Context context, boolean useIpv6) {
        HashMap<String, String> addresses = DeviceUtils.getIpAddresses();
        String ip = addresses.get(useIpv6 ? "ipv6" : "ipv4");
        return ip == null ? "" : ip;
    }
}
