/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext;

public final class SeekParameters {
    public static final SeekParameters DEFAULT = new SeekParameters(0, 0);
    /** Fork addition: seek to the previous HLS sync point. */
    public static final SeekParameters HLS_PREVIOUS_SYNC = new SeekParameters(Long.MAX_VALUE, 0);

    public final long toleranceBeforeUs;
    public final long toleranceAfterUs;

    public SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }
}
