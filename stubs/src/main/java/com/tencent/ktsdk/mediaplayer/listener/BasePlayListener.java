/* Stand-in for the Tencent ktsdk player listener base (not served by any registry): one handler per player event that PlayerEventDispatcher fans out; each does nothing unless a listener overrides it. */
package com.tencent.ktsdk.mediaplayer.listener;

import android.content.Context;

import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

public abstract class BasePlayListener {

    public void onOpenMediaPlayer(Context context, KttvUserInfo kttvUserInfo, KttvPlayerVideoInfo videoInfo,
                                  String formatId, long currentPosition, long bufferPosition) {
    }

    public void onOpenMediaPlayerByUrl(Context context, String formatId, long currentPosition, long bufferPosition) {
    }

    public void onOpenMediaPlayerByUrlWithInfo(Context context, String formatId, long currentPosition,
                                               long bufferPosition, KttvUserInfo kttvUserInfo,
                                               KttvPlayerVideoInfo videoInfo) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onSeekStart() {
    }

    public void onSeekTo(long position) {
    }

    public void onSeekComplete() {
    }

    public void onBufferingStart() {
    }

    public void onBufferingEnd() {
    }

    public void onStop() {
    }

    public void onAdStart() {
    }

    public void onAdComplete() {
    }

    public void onRelease() {
    }

    public void onPlayerViewShown() {
    }

    public void onPlayerViewHidden() {
    }

    public void onEnterFullScreen() {
    }

    public void onExitFullScreen() {
    }

    public void onLoadingStart() {
    }

    public void onLoadingEnd() {
    }

    public void onFirstFrameRendered() {
    }

    public void onPrepareStart() {
    }

    public void onVideoPrepared() {
    }

    public void onRetry() {
    }

    public void onCompletion() {
    }

    public void onPlayStateChanged(int state) {
    }

    public void onBufferPositionUpdate(long position) {
    }

    public void onPlayTimeUpdate(long position) {
    }

    public void onResult(int result) {
    }

    public void onSpeedChanged(float speed) {
    }

    public void onSwitchDefinition(String definition) {
    }

    public void onVideoInfoUpdated(KttvUserInfo kttvUserInfo, KttvPlayerVideoInfo videoInfo, String definition) {
    }

    public void onNetVideoInfo(TVKNetVideoInfo tvkNetVideoInfo) {
    }

    public void onInfo(int subtype, Object obj) {
    }

    public void onError(int type, int subType, int errCode, String detailInfo, Object extInfo) {
    }
}
