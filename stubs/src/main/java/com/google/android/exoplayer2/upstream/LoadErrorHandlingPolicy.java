/* Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2, Google Maven only, not served here). */
package com.google.android.exoplayer2.upstream;

/** Decides how loading errors are retried; the stand-in player loads nothing. */
public interface LoadErrorHandlingPolicy {
}
