/* Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2, Google Maven only, not served here). */
package com.google.android.exoplayer2.analytics;

/** Receives playback analytics; the stand-in player reports none. */
public interface AnalyticsListener {
}
