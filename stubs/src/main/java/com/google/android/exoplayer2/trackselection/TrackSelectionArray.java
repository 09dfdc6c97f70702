/* Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2, Google Maven only, not served here). */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public static final TrackSelectionArray EMPTY = new TrackSelectionArray();

    public final int length = 0;

    private TrackSelectionArray() {
    }
}
