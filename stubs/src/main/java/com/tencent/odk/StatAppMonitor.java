/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk;

public class StatAppMonitor {
    public String getInterfaceName() { return null; }
    public long getMillisecondsConsume() { return 0; }
    public long getReqSize() { return 0; }
    public long getRespSize() { return 0; }
    public long getResultType() { return 0; }
    public long getReturnCode() { return 0; }
    public long getSampling() { return 0; }
}
