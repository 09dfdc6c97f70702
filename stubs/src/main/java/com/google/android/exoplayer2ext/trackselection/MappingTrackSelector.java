/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.trackselection;

import com.google.android.exoplayer2ext.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    /** Tracks of each renderer and how well each renderer supports them. */
    public static final class MappedTrackInfo {
        private final TrackGroupArray[] rendererTrackGroups;
        private final int[][][] rendererFormatSupports;

        public MappedTrackInfo(TrackGroupArray[] rendererTrackGroups, int[][][] rendererFormatSupports) {
            this.rendererTrackGroups = rendererTrackGroups;
            this.rendererFormatSupports = rendererFormatSupports;
        }

        public int getRendererCount() {
            return rendererTrackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return rendererFormatSupports[rendererIndex][groupIndex][trackIndex];
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;

    /** Null until tracks are known; the stand-in player never loads any. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }
}
