// Stand-in for the alpha-video player library (AlphaPlayer, relocated to com.renrofen.alpha_player): the size of the video.
package com.renrofen.alpha_player.model;

public class VideoInfo {
    private final int videoWidth;
    private final int videoHeight;

    public VideoInfo(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
