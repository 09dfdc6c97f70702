/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.source.hls.playlist;

/** Fork playlist tracker for vod-to-live streams; the stand-in only keeps its settings. */
public final class NewTVHlsPlaylistTracker {
    public static final class NewTVFactory {
        public final long delayDurationMs;
        public final long totalDurationMs;
        public final long customRefreshDeltaMs;

        public NewTVFactory(long delayDurationMs, long totalDurationMs, long customRefreshDeltaMs) {
            this.delayDurationMs = delayDurationMs;
            this.totalDurationMs = totalDurationMs;
            this.customRefreshDeltaMs = customRefreshDeltaMs;
        }
    }

    private NewTVHlsPlaylistTracker() {
    }
}
