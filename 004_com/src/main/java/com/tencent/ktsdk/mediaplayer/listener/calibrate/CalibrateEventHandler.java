/*
 * Drives one calibrate service per playback from player events. An open with play type 2, a
 * non-empty vid and the shared switch set to 1 replaces any running service with a new one. Any
 * other open stops the old one, as do stop, release, completion and error. Net video info passes
 * the current definition, codec and fps into the service. Video-prepared and two info subtypes ask
 * it to send its calibrate notice. Every touch of the service field goes through synchronized
 * methods, so events from different threads act on one service reference.
 */
package com.tencent.ktsdk.mediaplayer.listener.calibrate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.listener.BasePlayListener;
import com.tencent.ktsdk.mediaplayer.listener.calibrate.service.CalibrateService;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

public class CalibrateEventHandler extends BasePlayListener {

    @NonNull
    private final KttvMediaPlayerProxy player;

    /**
     * Null when no calibrate is active; only startCalibrate sets it and only stopCalibrate clears
     * it.
     */
    private CalibrateService calibrateService;

    public CalibrateEventHandler(@NonNull KttvMediaPlayerProxy player) {
        this.player = player;
    }

    private synchronized void stopCalibrate() {
        if (calibrateService != null) {
            calibrateService.stop();
            // Dropping the reference makes later notify and update calls no-ops until the next
            // qualifying open.
            calibrateService = null;
        }
    }

    private synchronized void notifyCalibrate() {
        if (calibrateService != null) {
            calibrateService.notifyCalibrateInfo();
        }
    }

    @Override
    public void onOpenMediaPlayer(Context context, KttvUserInfo kttvUserInfo, KttvPlayerVideoInfo videoInfo,
                  String formatId, long currentPosition, long bufferPosition) {
        super.onOpenMediaPlayer(context, kttvUserInfo, videoInfo, formatId, currentPosition, bufferPosition);
        String vId = "";
        int ottVideoType = 0;
        boolean needCheckCalibrate = false;
        // Only play type 2 is checked; for other types or a null videoInfo, needCheckCalibrate
        // stays false.
        if (videoInfo != null && videoInfo.getPlayType() == 2) {
            vId = videoInfo.getVid();
            ottVideoType = videoInfo.getOttVideoType();
            // The shared value defaults to -1 when unset, so the switch must be stored as exactly
            // 1 to enable calibrate.
            needCheckCalibrate = !TextUtils.isEmpty(vId)
                    && CommonShellApi.getSharedInt("is_suppport_calibrate_comm", -1) == 1;
        }
        if (needCheckCalibrate) {
            startCalibrate(player, ottVideoType, vId);
        } else {
            // Stopping here keeps a service from an earlier video from running into a video that
            // does not qualify.
            stopCalibrate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCalibrate();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        stopCalibrate();
    }

    @Override
    public void onVideoPrepared() {
        super.onVideoPrepared();
        notifyCalibrate();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        stopCalibrate();
    }

    @Override
    public void onNetVideoInfo(TVKNetVideoInfo tvkNetVideoInfo) {
        super.onNetVideoInfo(tvkNetVideoInfo);
        // Only a non-null current definition updates the service; otherwise it keeps its earlier
        // values.
        TVKNetVideoInfo.DefnInfo curDefinition = tvkNetVideoInfo.getCurDefinition();
        if (curDefinition != null) {
            updateVideoInfo(curDefinition.getDefn(), curDefinition.getVideoCodec(), curDefinition.getFps());
        }
    }

    @Override
    public void onInfo(int subtype, Object obj) {
        super.onInfo(subtype, obj);
        // Only these two subtype values trigger a notify; all other info events pass through
        // unchanged.
        if (subtype == 41 || subtype == 43) {
            notifyCalibrate();
        }
    }

    @Override
    public void onError(int type, int subType, int errCode, String detailInfo, Object extInfo) {
        super.onError(type, subType, errCode, detailInfo, extInfo);
        stopCalibrate();
    }

    private synchronized void startCalibrate(@NonNull KttvMediaPlayerProxy player, int videoType, @NonNull String vId) {
        // Stops any earlier service first. The lock is reentrant, so calling the synchronized
        // stopCalibrate from here is allowed.
        stopCalibrate();
        calibrateService = new CalibrateService(player, videoType, vId);
        calibrateService.start();
    }

    private synchronized void updateVideoInfo(String defn, int videoCodec, int fps) {
        if (calibrateService != null) {
            calibrateService.updatePlayVideoInfo(defn, videoCodec, fps);
        }
    }
}
