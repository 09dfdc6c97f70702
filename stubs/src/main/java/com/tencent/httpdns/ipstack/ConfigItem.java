/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns.ipstack;

import android.content.Context;

public class ConfigItem {
    public Context context;
    public boolean triggerIpv6Detect;
    public int priority;
    public String detectHost;
    public String httpPrefix;
}
