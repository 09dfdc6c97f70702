/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork;

public interface TvDefaultIpListener {
    void setDefaultIPStatus(String type, boolean isSuccess);

    String getDefaultIP(String type);

    String getUnusedIp(String oldIp, String type);
}
