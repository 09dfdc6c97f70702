/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.source.hls.playlist;

import java.util.Collections;
import java.util.List;

public final class HlsMediaPlaylist {
    public static final class Segment {
        public final String url;
        public final long durationUs;
        public final long relativeStartTimeUs;

        public Segment(String url, long durationUs, long relativeStartTimeUs) {
            this.url = url;
            this.durationUs = durationUs;
            this.relativeStartTimeUs = relativeStartTimeUs;
        }
    }

    public final List<Segment> segments;

    public HlsMediaPlaylist(List<Segment> segments) {
        this.segments = Collections.unmodifiableList(segments);
    }
}
