package com.tencent.ktsdk.main.proxy.data;

/**
 * The data of one proxy upgrade: the offered proxy apk and the record it is installed under.
 */
public class ProxyDataRecord {
    public ProxyDataItem proxyDataItem;
    public ProxyRecord upgradeRecord;
}
