/*
 * Supplies a LivePlayViewStrategy whose looping can be switched with setLoopPlayback() and starts
 * off. showImageTime() returns 0, which the interface documents as meaning there is no preview
 * image. The start duration defaults to 2000 and can be overridden or reset to that value.
 */
package com.renrofen.plugin.player.player.strategy;

public class PartLoopPlaybackStrategy implements LivePlayViewStrategy {

    private static final int START_DURATION = 2000;

    private int startDuration = START_DURATION;

    /**
     * Starts false, so the source does not loop until setLoopPlayback(true) is called.
     */
    private boolean loopPlayback = false;

    @Override
    public boolean loopPlayback() {
        return loopPlayback;
    }

    @Override
    public void setLoopPlayback(boolean loop) {
        loopPlayback = loop;
    }

    @Override
    public int showImageTime() {
        return 0;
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
