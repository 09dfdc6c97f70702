/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.trackselection;

public final class TrackSelectionArray {
    public static final TrackSelectionArray EMPTY = new TrackSelectionArray();

    public final int length = 0;

    private TrackSelectionArray() {
    }
}
