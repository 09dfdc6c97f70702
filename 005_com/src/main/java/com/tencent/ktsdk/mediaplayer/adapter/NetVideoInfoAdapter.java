/*
 * Handles the TVK player's video info callback: the client listener first gets a converted copy,
 * then the shared playerContext is updated with the current definition and trial or preview state.
 * When a trial or preview has no time left, the VIP charge listener is notified; the info is then
 * reported with the client's vid and cid, and the snapshot data is applied through the UI handler.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.ktsdk.mediaplayer.SnapshotHelper;
import com.tencent.ktsdk.mediaplayer.TvkInfoConverter;
import com.tencent.ktsdk.report.ReportHelper;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * 视频信息回调
 */
public class NetVideoInfoAdapter extends BaseAdapter implements ITVKMediaPlayer.OnNetVideoInfoListener {

    private final KTTV_IMediaPlayer.OnNetVideoInfoListener listener;

    public NetVideoInfoAdapter(PlayerContext playerContext, KTTV_IMediaPlayer.OnNetVideoInfoListener listener) {
        super(playerContext);
        this.listener = listener;
    }

    @Override
    public void onNetVideoInfo(ITVKMediaPlayer tvkMediaPlayer, TVKNetVideoInfo tvkNetVideoInfo) {
        // Called before the try block, so a failure here propagates to the player instead of being
        // logged, and the state updates below are skipped.
        listener.onNetVideoInfo(playerContext, TvkInfoConverter.convertNetVideoInfo(tvkNetVideoInfo));

        // Throwable is caught so any failure in state updates, reporting or posting is logged
        // rather than thrown back into the player.
        try {
            // Preview state is reset on every callback so values from the previous video do not
            // carry over: -1 duration and both flags false.
            playerContext.preVideoDuration = -1L;
            playerContext.isPreVideo = false;
            playerContext.isPreVipDef = false;
            TVKNetVideoInfo.DefnInfo defnInfo = tvkNetVideoInfo.getCurDefinition();
            if (defnInfo != null) {
                // With no current definition info the previous value is kept.
                playerContext.currentDefinition = defnInfo.getDefn();
            }

            int exempt = tvkNetVideoInfo.getExem();
            // 试看
            if (exempt == 3) {
                playerContext.isPreVipDef = true;
                // The pre-play time is scaled by 1000, e.g. 360 becomes 360000. If this check and
                // the st check below both match, both write the same value.
                playerContext.preVideoDuration = tvkNetVideoInfo.getPrePlayTime() * 1000L;
            }

            // 预览视频
            if (tvkNetVideoInfo.getSt() == 8) {
                playerContext.isPreVideo = true;
                playerContext.preVideoDuration = tvkNetVideoInfo.getPrePlayTime() * 1000L;
            }

            KtLogger.info(TAG, "### onNetVideoInfo mIsPreVideo:" + playerContext.isPreVideo + ", mIsPreVipDef:"
                + playerContext.isPreVipDef + ", mPreVideoDuration:" + playerContext.preVideoDuration
                + ", mCurrentDefinition:" + playerContext.currentDefinition);

            // 预览/试看结束回调
            boolean isPreviewEnd = playerContext.isPreVideo && (playerContext.preVideoDuration == 0);
            // A zero duration with either flag set means no viewing time remains; the reset value
            // -1 never triggers this, so the charge callback fires only when a check above matched
            // and the pre-play time was 0.
            boolean isPreVipEnd = playerContext.isPreVipDef && (playerContext.preVideoDuration == 0);
            if ((isPreviewEnd || isPreVipEnd) && playerContext.vipChargeListener != null) {
                KtLogger.info(TAG, "### onNetVideoInfo onPlayerVipCharge");
                playerContext.vipChargeListener.onPlayerVipCharge(playerContext);
            }

            // 视频上报
            String vid = "";
            String cid = "";
            KTTV_PlayerVideoInfo playerVideoInfo = playerContext.playerVideoInfo;
            if (playerVideoInfo != null) {
                vid = playerVideoInfo.getVid();
                cid = playerVideoInfo.getCid();
            }

            // vid and cid stay empty strings when the context has no player video info.
            ReportHelper.report(tvkNetVideoInfo, cid, vid);

            // 缩微图
            ThreadPoolMng.getInstance().getUIHandler().post(() -> applySnapshot(tvkNetVideoInfo));
        } catch (Throwable e) {
            KtLogger.error(TAG, "onNetVideoInfo Exception:" + e.toString());
        }
    }

    /**
     * Runs through the UI handler post in onNetVideoInfo, so the snapshot is read from
     * tvkNetVideoInfo when the posted task executes.
     */
    private void applySnapshot(TVKNetVideoInfo tvkNetVideoInfo) {
        SnapshotHelper.apply(playerContext, tvkNetVideoInfo.getSshot());
    }
}
