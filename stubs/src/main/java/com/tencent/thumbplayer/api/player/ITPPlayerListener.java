/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.api.player;

public interface ITPPlayerListener {

    interface IOnAudioFrameOutListener {
        void onAudioFrameOut(com.tencent.thumbplayer.api.player.ITPPlayer p, com.tencent.thumbplayer.api.common.TPAudioFrameBuffer b);
    }

    interface IOnCompletionListener {
        void onCompletion(com.tencent.thumbplayer.api.player.ITPPlayer p);
    }

    interface IOnErrorListener {
        void onError(com.tencent.thumbplayer.api.player.ITPPlayer p, com.tencent.thumbplayer.api.common.TPError e);
    }

    interface IOnInfoListener {
        void onInfo(com.tencent.thumbplayer.api.player.ITPPlayer p, int what, com.tencent.thumbplayer.api.common.TPOnInfoParam param);
    }

    interface IOnMediaAssetExpireListener {
        void onMediaAssetExpire(com.tencent.thumbplayer.api.player.ITPPlayer p, com.tencent.thumbplayer.api.player.ITPMediaAssetRequest r);
    }

    interface IOnPreparedListener {
        void onPrepared(com.tencent.thumbplayer.api.player.ITPPlayer p);
    }

    interface IOnSeekCompleteListener {
        void onSeekComplete(com.tencent.thumbplayer.api.player.ITPPlayer p, long id);
    }

    interface IOnSnapshotListener {
        void onSnapshotFailed(com.tencent.thumbplayer.api.player.ITPPlayer p, long id, com.tencent.thumbplayer.api.common.TPError e);
        void onSnapshotSuccess(com.tencent.thumbplayer.api.player.ITPPlayer p, long id, long t, com.tencent.thumbplayer.api.common.TPVideoFrameBuffer b);
    }

    interface IOnSubtitleDataOutListener {
        void onSubtitleDataOut(com.tencent.thumbplayer.api.player.ITPPlayer p, com.tencent.thumbplayer.api.common.TPSubtitleData d);
    }

    interface IOnVideoFrameOutListener {
        void onVideoFrameOut(com.tencent.thumbplayer.api.player.ITPPlayer p, com.tencent.thumbplayer.api.common.TPVideoFrameBuffer b);
    }

    interface IOnVideoSizeChangedListener {
        void onVideoSizeChanged(com.tencent.thumbplayer.api.player.ITPPlayer p, int w, int h);
    }
}
