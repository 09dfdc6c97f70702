/* Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2, Google Maven only, not served here). */
package com.google.android.exoplayer2.source;

/** A source of media; the stand-in sources only carry their URI. */
public interface MediaSource {
}
