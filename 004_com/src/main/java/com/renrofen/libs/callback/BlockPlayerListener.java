/*
 * Player event contract: implementers must handle time updates, live errors, completion and
 * clicks, while speed, prepared, start, ad-start and release events default to doing nothing.
 */
package com.renrofen.libs.callback;

public interface BlockPlayerListener {

    default void onMultipleChange(int multiple) {
    }

    void onTimeChange(String currentTime, String totalTime);

    default void onPlayerPrepared() {
    }

    default void onStart() {
    }

    default void onAdStart() {
    }

    void onLiveError(String code, String Message);

    void onComplete();

    boolean onPlayerClick();

    default void onPlayerRelease() {
    }
}
