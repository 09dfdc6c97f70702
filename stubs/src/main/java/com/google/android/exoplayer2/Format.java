/* Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2, Google Maven only, not served here). */
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final int bitrate;

    public Format(int bitrate) {
        this.bitrate = bitrate;
    }
}
