/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.util;

import com.google.android.exoplayer2ext.analytics.AnalyticsListener;
import com.google.android.exoplayer2ext.trackselection.DefaultTrackSelector;

public class EventLogger implements AnalyticsListener {
    public EventLogger(DefaultTrackSelector trackSelector) {
    }
}
