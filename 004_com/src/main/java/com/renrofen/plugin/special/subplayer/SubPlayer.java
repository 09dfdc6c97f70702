/*
 * Contract for an embeddable player: its view and content type, playback commands, a readiness
 * query, a screen listener and lifecycle hooks.
 */
package com.renrofen.plugin.special.subplayer;

import android.view.View;

import com.renrofen.libs.callback.ScreenListener;

public interface SubPlayer extends PlayerLifecycle {

    String getContentType();

    View getPlayerView();

    boolean ready();

    void play();

    void pause();

    void stop();

    void release();

    void setScreenListener(ScreenListener screenListener);

}
