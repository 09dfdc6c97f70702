/*
 * Supplies a LivePlayViewStrategy in which loopPlayback() returns true in every case, and which
 * uses one constant, 3000, both as the image display time and as the initial start duration.
 * resetStartDuration() puts the start duration back to that constant.
 */
package com.renrofen.plugin.player.player.strategy;

public class LoopPlaybackStrategy implements LivePlayViewStrategy {

    /**
     * Serves both as the value returned by showImageTime() and as the default that
     * resetStartDuration() restores.
     */
    private static final int START_DURATION = 3000;

    private int startDuration = START_DURATION;

    @Override
    public boolean loopPlayback() {
        return true;
    }

    @Override
    public void setLoopPlayback(boolean loop) {

    }

    @Override
    public int showImageTime() {
        return START_DURATION;
    }

    @Override
    public int getStartDuration() {
        return startDuration;
    }

    @Override
    public void setStartDuration(int startDuration) {
        this.startDuration = startDuration;
    }

    @Override
    public void resetStartDuration() {
        this.startDuration = START_DURATION;
    }
}
