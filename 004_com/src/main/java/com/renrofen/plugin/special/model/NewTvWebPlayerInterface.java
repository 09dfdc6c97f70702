package com.renrofen.plugin.special.model;

/**
 * The player calls an H5 page makes through its JavaScript bridge: where the small window sits,
 * playback control, full screen and focus.
 */
public interface NewTvWebPlayerInterface {

    void setDisplayRect(int left, int top, int width, int height);

    void setDisplayPoster(String url);

    void startFloatPlayer(String playInfo, String ext);

    void play();

    void pause();

    void close();

    boolean isPlaying();

    boolean isAdPlaying();

    void enterFullScreen();

    void exitFullScreen();

    boolean isFullScreen();

    void requestPlayerFocus();

    void clearPlayerFocus();

    boolean playerHasFocus();
}
