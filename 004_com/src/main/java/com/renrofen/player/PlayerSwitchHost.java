package com.renrofen.player;

/**
 * A page whose player is handed to another host and back (PlayerSwitchHelper): while the player
 * is away the page stops its playback, when it comes back the page restores it.
 */
public interface PlayerSwitchHost extends SwitchCallback {
    void stopPlayback();

    void restorePlayback();

    @Override
    default void onSwitchBegin() {
        restorePlayback();
    }

    @Override
    default void onSwitchEnd() {
        stopPlayback();
    }
}
