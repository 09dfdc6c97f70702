/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.aispeed.api;

public interface ITVKAISpeed {
    void onEvent(int p0, int p1, int p2, String p3, Object p4);
    void release();
    void setOnTorsaRelResultListener(com.tencent.qqlive.tvkplayer.aispeed.api.ITVKAISpeed.OnTorsaRelResultListener p0);
    void setRichMediaResult(richmedia.RichMediaInfo p0);

    interface OnTorsaRelResultListener {
        void onTorsaRelRatio(float ratio);
    }
}
