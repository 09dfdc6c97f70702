/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.player;

public interface LogCallback {
    void onDebug(String p0, String p1);
    void onError(String p0, String p1);
    void onError(String p0, String p1, Throwable p2);
    void onInfo(String p0, String p1);
    void onVervose(String p0, String p1);
    void onWarn(String p0, String p1);
    void onWarn(String p0, String p1, Throwable p2);
    void onDebug(String p0, Throwable p1);
}
