/*
 * Plain holder for resolved IP strings, their priority and ttl.
 */
package com.tencent.httpdns.ipstack;

import java.util.List;

public class IPStackResult {
    public List<String> ipList;
    public int priority;
    public long ttl;

    public IPStackResult() {
    }
}
