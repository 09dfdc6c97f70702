/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): hands out one download proxy per service type (platform); there is no download engine, each proxy only keeps the user data set on it. */
package com.tencent.thumbplayer.core.downloadproxy.api;

import java.util.HashMap;
import java.util.Map;

public class TPDownloadProxyFactory {
    private static final Map<Integer, ITPDownloadProxy> proxies = new HashMap<>();

    public static synchronized ITPDownloadProxy getTPDownloadProxy(int serviceType) {
        ITPDownloadProxy proxy = proxies.get(serviceType);
        if (proxy == null) {
            proxy = new UserDataProxy();
            proxies.put(serviceType, proxy);
        }
        return proxy;
    }

    private static class UserDataProxy implements ITPDownloadProxy {
        private final Map<String, Object> userData = new HashMap<>();

        @Override
        public synchronized void setUserData(String key, Object value) {
            userData.put(key, value);
        }
    }
}
