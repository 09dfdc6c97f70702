/*
 * Static helpers that take a PlaybackController; as written, the URL lookup returns an empty
 * string, the data lookup returns null, and setting the speed does nothing.
 */
package com.renrofen.plugin.player.player;

import com.renrofen.cms.bean.VideoDataStruct;

public final class LegacyPlayerHelper {
    public static String getDataSourceUrl(PlaybackController playbackController) {
        return "";
    }

    public static VideoDataStruct getVideoData(PlaybackController playbackController) {
        return null;
    }

    public static void setPlaySpeed(PlaybackController playbackController, float v) {

    }
}
