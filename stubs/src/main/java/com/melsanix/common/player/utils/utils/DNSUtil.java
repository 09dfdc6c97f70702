/* Stand-in for the melsanix (Maiduidui) player SDK's missing parts (the partner library is not in the repo and no registry serves it): its HttpDNS switches and lookup. The partner's HttpDNS
 * service is not in the repo: the lookup uses the system resolver. */
package com.melsanix.common.player.utils.utils;

import java.net.InetAddress;

public final class DNSUtil {
    public static int useHttpDns = 0;
    public static boolean ISOP = false;
    public static boolean globalOpen = false;

    public static boolean isUseHttpDns() {
        return useHttpDns == 1;
    }

    public static boolean isGlobalOpen() {
        return globalOpen;
    }

    public static void getAddrsByName(final String host, final DNSCallback callback) {
        new Thread(() -> {
            String ip = null;
            try {
                ip = InetAddress.getByName(host).getHostAddress();
            } catch (Exception ignored) {
            }
            callback.onResult(ip);
        }).start();
    }

    public interface DNSCallback {
        void onResult(String dns);
    }
}
