/*
 * Supplies the dispatch endpoint and the default list of server names to ask it about, both taken
 * from LicenseHostMng. createRequest builds a NacRequest for either one named server or that
 * default list, and isNacServer reports whether a name belongs to the list.
 */
package com.tencent.httpdns.nac;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.LicenseHostMng;

import java.util.ArrayList;
import java.util.List;

public class NacUrls {
    private static List<String> nacServers;

    /**
     * Built on the first call and cached in a static field, so the four hosts read then are reused
     * afterwards; synchronized so concurrent first calls build it only once.
     */
    private static synchronized List<String> getServerList() {
        if (nacServers != null) {
            return nacServers;
        }
        nacServers = new ArrayList<>();
        nacServers.add(LicenseHostMng.getInstance().getTvHost());
        nacServers.add(LicenseHostMng.getInstance().getVvHost());
        nacServers.add(LicenseHostMng.getInstance().getBtraceHost());
        nacServers.add(LicenseHostMng.getInstance().getHtraceHost());
        return nacServers;
    }

    private static String getNacDomain() {
        return LicenseHostMng.getInstance().getQrapiHost();
    }

    private static NacRequest buildRequest(List<String> servers) {
        return new NacRequest(servers);
    }

    private static NacRequest createDefaultRequest() {
        return buildRequest(getServerList());
    }

    public static NacRequest createRequest(String server) {
        // A null or empty name falls back to the default list; any other name is sent alone, even
        // one not in the default list.
        if (TextUtils.isEmpty(server)) {
            return createDefaultRequest();
        }
        List<String> servers = new ArrayList<>();
        servers.add(server);
        return buildRequest(servers);
    }

    public static String getNacUrl() {
        return ApiUrls.getScheme() + getNacDomain() + "/v1/dispatch";
    }

    public static boolean isNacServer(@Nullable String server) {
        if (TextUtils.isEmpty(server)) {
            return false;
        }

        List<String> servers = getServerList();

        if (servers.isEmpty()) {
            return false;
        }

        // Exact, case-sensitive match against the cached list.
        return servers.contains(server);
    }

}
