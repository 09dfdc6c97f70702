/*
 * A skip setting that is always on: setEnabled is ignored, and isEnabled always returns true. The
 * skip time starts at 3000 and takes any value given, with no range check, until resetSkipTime
 * restores 3000.
 */
package com.renrofen.plugin.player.player.skip;

public class DefaultSkipConfig implements SkipConfig {
    private static final int DEFAULT_TIME = 3000;
    private int skipTime = DEFAULT_TIME;

    @Override
    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    @Override
    public void resetSkipTime() {
        skipTime = DEFAULT_TIME;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public boolean isEnabled() {
        return true;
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
