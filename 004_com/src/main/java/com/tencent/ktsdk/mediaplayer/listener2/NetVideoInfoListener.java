/*
 * Handles the TVK player's video-info callback for a KttvMediaPlayerProxy. It first passes the raw
 * info to the proxy's inner helper and a converted form to the app listener. It then rebuilds the
 * proxy's lastPosition, isSeeking, isPaused and defaultDefinition fields from that info. From
 * those fields it may fire the proxy's VIP-charge listener. It also reports the info with the
 * current cid and vid, and posts a UI-thread task that applies the sshot value to the play
 * surface.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.MediaInfoConverter;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;
import com.tencent.ktsdk.report.WanIpInfoManager;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

public class NetVideoInfoListener extends PlayerListenerBase implements ITVKMediaPlayer.OnNetVideoInfoListener {
    private final KttvIMediaPlayer.OnNetVideoInfoListener listener;

    public NetVideoInfoListener(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnNetVideoInfoListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onNetVideoInfo(ITVKMediaPlayer iTVKMediaPlayer, TVKNetVideoInfo iTVKNetVideoInfo) {
        player.getInnerHelper().onNetVideoInfo(iTVKNetVideoInfo);
        listener.onNetVideoInfo(player, MediaInfoConverter.convertNetVideoInfo(iTVKNetVideoInfo));
        // Only the steps from here on are guarded. An exception from the helper or the app
        // listener above still propagates to the TVK player.
        try {
            // These three fields are reset on every callback so values from an earlier callback
            // never carry over. The -1 keeps notifyVipChargeIfNeeded silent unless a branch below
            // sets a position.
            player.lastPosition = -1L;
            player.isSeeking = false;
            player.isPaused = false;
            TVKNetVideoInfo.DefnInfo defInfo = iTVKNetVideoInfo.getCurDefinition();
            if (defInfo != null) {
                player.defaultDefinition = defInfo.getDefn();
            }
            if (iTVKNetVideoInfo.getExem() == 3) {
                player.isPaused = true;
                // For example, a getPrePlayTime() of 0 gives 0 and later triggers the VIP-charge
                // notice, while 30 gives 30000 and does not.
                player.lastPosition = iTVKNetVideoInfo.getPrePlayTime() * 1000L;
            }
            if (iTVKNetVideoInfo.getSt() == 8) {
                player.isSeeking = true;
                player.lastPosition = iTVKNetVideoInfo.getPrePlayTime() * 1000L;
            }
            CommonLog.info(LOG_TAG, "### onNetVideoInfo mIsPreVideo:" + player.isSeeking + ", mIsPreVipDef:"
                    + player.isPaused + ", mPreVideoDuration:" + player.lastPosition + ", mCurrentDefinition:" + player.defaultDefinition);
            notifyVipChargeIfNeeded();
            reportNetVideoInfo(iTVKNetVideoInfo);
            // The post runs applySshot later on the UI handler, outside this try block, so its
            // failures are not caught here.
            ThreadPoolMng.getInstance().getUIHandler().post(() -> applySshot(iTVKNetVideoInfo));
        } catch (Throwable e) {
            CommonLog.error(LOG_TAG, "onNetVideoInfo Exception:" + e.toString());
        }
    }

    private void notifyVipChargeIfNeeded() {
        // lastPosition can be 0 only when a branch above set it from a zero pre-play time, since
        // the reset value is -1.
        boolean isPreVideo = player.isSeeking && player.lastPosition == 0;
        boolean isPreVipDef = player.isPaused && player.lastPosition == 0;
        if (!isPreVideo && !isPreVipDef) {
            return;
        }
        if (player.vipChargeListener != null) {
            CommonLog.info(LOG_TAG, "### onNetVideoInfo onPlayerVipCharge");
            player.vipChargeListener.onPlayerVipCharge(player);
        }
    }

    // The sshot text is read as a number (trimmed; empty or not numeric gives -1, which is ignored).
    private void applySshot(TVKNetVideoInfo iTVKNetVideoInfo) {
        PlayerUtils.handlePlaySurfaceSecure(player, PlayerUtils.parseChannelId(iTVKNetVideoInfo.getSshot()));
    }

    private void reportNetVideoInfo(TVKNetVideoInfo iTVKNetVideoInfo) {
        String vid = "";
        String cid = "";
        // When the proxy has no videoInfo, the report goes out with cid and vid left empty.
        if (player.videoInfo != null) {
            vid = player.videoInfo.getVid();
            cid = player.videoInfo.getCid();
        }
        WanIpInfoManager.onVideoCallbackInfo(iTVKNetVideoInfo, cid, vid);
    }
}
