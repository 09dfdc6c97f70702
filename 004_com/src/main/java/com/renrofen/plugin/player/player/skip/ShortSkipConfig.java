/*
 * A skip setting that starts off, with a default of 2000. The on/off switch and the skip time are
 * kept apart, so resetSkipTime restores 2000 but leaves enabled unchanged. setSkipTime stores any
 * value without a range check.
 */
package com.renrofen.plugin.player.player.skip;

public class ShortSkipConfig implements SkipConfig {
    private static final int DEFAULT_TIME = 2000;
    private int skipTime = DEFAULT_TIME;
    private boolean enabled = false;


    @Override
    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void resetSkipTime() {
        skipTime = DEFAULT_TIME;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getSkipTime() {
        return skipTime;
    }

    @Override
    public int getDefaultSkipTime() {
        return DEFAULT_TIME;
    }
}
