/*
 * Holds one host's list of IP strings, its last update time, a BGP IP index and a flag that starts
 * at 1; toString prints all four.
 */
package com.tencent.httpdns.model;

import java.util.List;

/**
 * <p>
 * Description : 1个host下的ip信息
 */
public class HostIpInfo {
    public int flag = 1;
    public List<String> ipList;          // 1个host下的ip列表
    public long lastUpdateTime = 0;      // 最后更新时间
    public int indexOfBGPIP = 0;        // BGP ip的索引

    @Override
    public String toString() {
        String str = "{flag: " + flag + ", lastUpdateTime: " + lastUpdateTime
                + ", indexOfBGPIP: " + indexOfBGPIP + ", ipList: " + ipList + "}";
        return str;
    }
}
