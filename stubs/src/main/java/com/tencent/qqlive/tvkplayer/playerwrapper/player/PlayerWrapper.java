/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class PlayerWrapper {

    public interface CaptureListener {
        void onCaptureImageFailed(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0, int p1, int p2);
        void onCaptureImageSucceed(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0, int p1, int p2, int p3, android.graphics.Bitmap p4);
    }

    public interface CgiListener {
        void onVideoCgied(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo p1);
    }

    public interface CompletionListener {
        void onCompletion(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0);
    }

    public interface ErrorListener {
        void onError(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0, int p1, int p2, int p3, String p4, Object p5);
    }

    public interface ExtraListener {
    }

    public interface FallbackListener {
    }

    public interface FrameListener {
        void onVideoOutputFrame(byte[] p0, int p1, int p2, int p3, int p4, long p5);
    }

    public interface GeneralListener {
    }

    public interface InfoListener {
        void onInfo(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0, int p1, long p2, long p3, Object p4);
    }

    public interface LogoPositionListener {
        void onOriginalLogoPosition(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0, int p1, int p2, int p3, int p4, boolean p5);
    }

    public interface NetInfoListener {
        void onNetVideoInfo(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo p1);
    }

    public interface PermissionListener {
        void onPermissionTimeout(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0);
    }

    public interface PlayerViewListener {
    }

    public interface PreparedListener {
        void onVideoPrepared(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0);
    }

    public interface PreparingListener {
        void onVideoPreparing(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0);
    }

    public interface SeekListener {
        void onSeekComplete(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0);
    }

    public interface StateListener {
        void onStateChanged(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerState p0);
    }

    public interface SubtitleListener {
        void onSubtitleData(com.tencent.thumbplayer.api.common.TPSubtitleData p0);
    }

    public static class ValueProvider {
        public void resolveValue(String p0, String p1) { }
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0, int p1, int p2);
    }

    public interface ViewChangedListener {
        void onVideoViewChanged(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper p0, int p1, int p2);
    }
}
