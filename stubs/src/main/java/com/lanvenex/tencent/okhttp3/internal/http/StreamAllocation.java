/* Stand-in for the fork's StreamAllocation of the OkHttp fork relocated to com.lanvenex.tencent.okhttp3
   (not served): holds the remote IP address a call was sent to, as its callers read it. */
package com.lanvenex.tencent.okhttp3.internal.http;

public class StreamAllocation {
    public String ipAddress;

    public StreamAllocation(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
