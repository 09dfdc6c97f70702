/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext;

public final class Format {
    public static final int NO_VALUE = -1;

    public final int bitrate;

    public Format(int bitrate) {
        this.bitrate = bitrate;
    }
}
