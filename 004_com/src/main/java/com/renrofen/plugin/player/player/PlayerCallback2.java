package com.renrofen.plugin.player.player;

/**
 * Events a player of the live package (PlayerControl, LitePlayerControl, FullPlayerControl)
 * reports to the one that started it through initPlayer.
 */
public interface PlayerCallback2 {
    void onPrepared();

    void onCompletion(int type);

    void onBufferStart(String reason);

    void onBufferEnd(String reason);

    void onLoadingStart(String reason);

    void onLoadingEnd(String reason);

    void onError(int code, String message);

    void onTimeout(int type);

    void onAdPrepared();

    void onAdStartPlaying();

    void onVipCharge();
}
