/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.api.preload;

public interface ITPPreloader {
    void setPreloadListener(Object p0);
    int start(com.tencent.thumbplayer.api.asset.ITPMediaAsset p0);
    void stop(int p0);

    interface ITPPreloadListener {
        void onPreloadError(int p0, com.tencent.thumbplayer.api.common.TPError p1);
        void onPreloadProgressUpdate(int p0, com.tencent.thumbplayer.api.common.TPDownloadProgressInfo p1);
        void onPreloadSuccess(int p0);
    }
}
