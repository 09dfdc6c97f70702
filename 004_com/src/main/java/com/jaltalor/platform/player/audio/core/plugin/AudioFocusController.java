package com.jaltalor.platform.player.audio.core.plugin;

/**
 * Takes and gives back the audio focus as playing starts and stops (PlayerService.focusControllerClass).
 */
public interface AudioFocusController {

    void requestFocus();

    void abandonFocus();
}
