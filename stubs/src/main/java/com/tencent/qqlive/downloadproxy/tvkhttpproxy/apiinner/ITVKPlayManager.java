/* Stand-in for the Tencent TVK player SDK's download proxy (not served by any registry): the play manager told when the app goes to front or back and when the charge video info is to be dropped. */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

public interface ITVKPlayManager {
    void appToFront();

    void appToBack();

    void clearChargeVideoInfo();
}
