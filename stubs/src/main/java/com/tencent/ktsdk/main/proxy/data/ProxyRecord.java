/* Stand-in for the Tencent ktsdk shell (not served by any registry): a proxy record joining the plugin item and its extraction record. */
package com.tencent.ktsdk.main.proxy.data;

public class ProxyRecord {
    public ProxyDataItem proxyDataItem;
    public PluginLoadCallback pluginLoadCallback;
}
