/*
 * Static holder for a prepare step taking a player event listener and video data.
 */
package com.renrofen.plugin.player.player;

import com.renrofen.cms.bean.VideoDataStruct;

public final class PlayerHelper2 {

    public static void prepare(PlayerEventListener playerEventListener, VideoDataStruct resultData) {
    }
}
