/*
 * Static helpers that take a VideoPlayer; as written, reset and setPlaySpeed do nothing and
 * getVideoData always returns null.
 */
package com.renrofen.plugin.player.player;

import com.renrofen.cms.bean.VideoDataStruct;

public final class PlayerHelper {
    public static void reset(VideoPlayer videoPlayer) {
    }

    public static void setPlaySpeed(VideoPlayer videoPlayer, float playSpeed) {
    }

    public static VideoDataStruct getVideoData(VideoPlayer videoPlayer) {
        return null;
    }
}
