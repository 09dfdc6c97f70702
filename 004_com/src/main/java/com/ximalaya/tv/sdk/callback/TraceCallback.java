package com.ximalaya.tv.sdk.callback;

import com.jaltalor.platform.player.audio.entity.Playable;

import java.io.Serializable;

/**
 * The play page's own events for the play trace: its last track (with the page's extra) and its end.
 */
public interface TraceCallback {

    void onLastPlayable(Playable playable, Serializable ext);

    void onPlayPageFinish();
}
