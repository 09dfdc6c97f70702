/*
 * Handles the TVK video-prepared callback by notifying the proxy's inner helper and the client
 * listener, then reporting playback start and refreshing preloading. When the proxy has video
 * info, the vid, cid, a zero third argument and the proxy's startPosition go to the start report.
 * Then isReportStarted is set, and the SDK's preload object, if present, updates its task for that
 * vid.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.preload.PreloadInstance;
import com.tencent.ktsdk.report.IrsIvtDataReport;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class VideoPreparedForwarder extends PlayerListenerBase implements ITVKMediaPlayer.OnVideoPreparedListener {
    private final KttvIMediaPlayer.OnVideoPreparedListener videoPreparedListener;

    public VideoPreparedForwarder(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnVideoPreparedListener videoPreparedListener) {
        super(player);
        this.videoPreparedListener = videoPreparedListener;
    }

    @Override
    public void onVideoPrepared(ITVKMediaPlayer tvkMediaPlayer) {
        this.player.getInnerHelper().onVideoPrepared();
        CommonLog.info(LOG_TAG, "### onVideoPrepared");

        this.videoPreparedListener.onVideoPrepared(player);
        // Any failure in reporting or preloading, including a failed cast of the preload object,
        // is logged and swallowed; the client listener has already run by then.
        try {
            KttvPlayerVideoInfo videoInfo = player.videoInfo;
            if (videoInfo != null) {
                CommonLog.info(LOG_TAG, "IRS start report. cid: " + videoInfo.getCid() + ", vid: " + videoInfo.getVid());
                IrsIvtDataReport.getInstance().reportStartPlayer(videoInfo.getVid(), videoInfo.getCid(), 0L, player.startPosition);
                player.isReportStarted = true;

                PreloadInstance preloadInstance = (PreloadInstance) TvTencentSdk.getInstance().getPreloadObj();
                if (null != preloadInstance) {
                    preloadInstance.updatePreloadTask(videoInfo.getVid());
                }
            }
        } catch (Throwable throwable) {
            CommonLog.error(LOG_TAG, "onVideoPrepared Exception:" + throwable.toString());
        }
    }
}
