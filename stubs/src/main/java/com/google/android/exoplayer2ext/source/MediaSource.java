/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.source;

/** A source of media; the stand-in sources only carry their URI. */
public interface MediaSource {
}
