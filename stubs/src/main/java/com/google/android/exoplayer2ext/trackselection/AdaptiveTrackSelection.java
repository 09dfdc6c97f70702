/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.trackselection;

public class AdaptiveTrackSelection {
    public static final class Factory {
        public Factory() {
        }
    }
}
