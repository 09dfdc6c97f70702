/* Stand-in for the Tencent ktsdk DevIdResult (not served by any registry): one parsed reply of the device-id server (result code, new ids, update flag, check interval in seconds). */
package com.tencent.ktsdk.common.devid;

public class DevIdResult {
    /** 0 when the server handled the request. */
    public int code = -1;
    public String msg = "";
    public String appDevId = "";
    public String commDevId = "";
    public String commDevIdSeq = "";
    /** 1 when the server made new ids that must be stored. */
    public int update = 0;
    /** Seconds until the next check, as DevIdManager.setMinCheckInterval takes it. */
    public long checkInterval = 0;

    @Override
    public String toString() {
        return "DevIdResult{code=" + code + ", msg=" + msg + ", appDevId=" + appDevId + ", commDevId=" + commDevId
                + ", commDevIdSeq=" + commDevIdSeq + ", update=" + update + ", checkInterval=" + checkInterval + "}";
    }
}
