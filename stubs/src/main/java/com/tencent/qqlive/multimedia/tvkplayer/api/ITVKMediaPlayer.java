/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkplayer.api;

public interface ITVKMediaPlayer {
    long getCurrentPosition();
    int getVideoHeight();
    int getVideoWidth();
    boolean isPlayingAD();
    void openMediaPlayer(android.content.Context p0, com.tencent.qqlive.multimedia.tvkplayer.api.TVKUserInfo p1, com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo p2, String p3, long p4, int p5);
    void openMediaPlayer(android.content.Context p0, com.tencent.qqlive.multimedia.tvkplayer.api.TVKUserInfo p1, com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo p2, String p3, long p4, long p5);
    void release();
    void setNextLoopVideoInfo(com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo p0, String p1);
    void setOnCompletionListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnCompletionListener p0);
    void setOnErrorListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnErrorListener p0);
    void setOnInfoListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnInfoListener p0);
    void setOnLogoPositionListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnLogoPositionListener p0);
    void setOnNetVideoInfoListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnNetVideoInfoListener p0);
    void setOnPreAdListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnPreAdListener p0);
    void setOnVideoPreparedListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparedListener p0);
    void setOnVideoPreparingListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparingListener p0);
    void setOnVideoSizeChangedListener(com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer.OnVideoSizeChangedListener p0);
    void start();
    void stop();

    interface OnCompletionListener {
        void onCompletion(ITVKMediaPlayer p);
    }

    interface OnErrorListener {
        boolean onError(ITVKMediaPlayer p, int model, int what, int position, String detailInfo, Object obj);
    }

    interface OnInfoListener {
        boolean onInfo(ITVKMediaPlayer p, int what, Object extra);
    }

    interface OnLogoPositionListener {
        void onOriginalLogoPosition(ITVKMediaPlayer p, int a, int b, int c, int d, boolean e);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(ITVKMediaPlayer p, TVKNetVideoInfo info);
    }

    interface OnPreAdListener {
        void onPreAdCloseClick(ITVKMediaPlayer p);
        void onPreAdEmpty(ITVKMediaPlayer p);
        void onPreAdPlayCompleted(ITVKMediaPlayer p);
        void onPreAdPrepared(ITVKMediaPlayer p, long a);
        void onPreAdPreparing(ITVKMediaPlayer p);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(ITVKMediaPlayer p);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(ITVKMediaPlayer p);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ITVKMediaPlayer p, int w, int h);
    }
}
