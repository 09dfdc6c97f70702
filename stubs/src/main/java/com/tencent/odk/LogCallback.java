/* Stand-in for the Tencent ODK (MTA) stats SDK (not served by any registry): where the SDK sends its own log lines, one method per level. */
package com.tencent.odk;

public interface LogCallback {
    void onVervose(String tag, String msg);

    void onDebug(String tag, String msg);

    void onDebug(String tag, Throwable tr);

    void onInfo(String tag, String msg);

    void onWarn(String tag, String msg);

    void onWarn(String tag, String msg, Throwable tr);

    void onError(String tag, String msg);

    void onError(String tag, String msg, Throwable tr);
}
