/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.service.core.model;

public class SessionInfo {
    public long getDurationA() { return 0; }
    public long getDurationB() { return 0; }
    public long getEndTime() { return 0; }
    public long getInputBytes() { return 0; }
    public long getOutputBytes() { return 0; }
    public long getSessionId() { return 0; }
    public long getStartTime() { return 0; }
    public int getTempTime1() { return 0; }
    public int getTempTime2() { return 0; }
}
