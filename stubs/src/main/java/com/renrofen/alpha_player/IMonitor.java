// Stand-in for the alpha-video player library (AlphaPlayer, relocated to com.renrofen.alpha_player): the monitor that hears of playback errors.
package com.renrofen.alpha_player;

import androidx.annotation.NonNull;

public interface IMonitor {

    /**
     * isOutSide: whether the error comes from outside the player (set-up) rather than from
     * playback; key: the player type; errorType / errorCode: what and extra of the error;
     * errorMsg: its description.
     */
    void errorMonitor(boolean isOutSide, @NonNull String key, int errorType, int errorCode, @NonNull String errorMsg);
}
