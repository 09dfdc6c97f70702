/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2ext.source.MediaSource;
import com.google.android.exoplayer2ext.source.hls.playlist.NewTVHlsPlaylistTracker;
import com.google.android.exoplayer2ext.upstream.DataSource;
import com.google.android.exoplayer2ext.upstream.LoadErrorHandlingPolicy;

public final class HlsMediaSource implements MediaSource {
    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;
        private LoadErrorHandlingPolicy loadErrorHandlingPolicy;
        private NewTVHlsPlaylistTracker.NewTVFactory playlistTrackerFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
            return this;
        }

        public Factory setPlaylistTrackerFactory(NewTVHlsPlaylistTracker.NewTVFactory playlistTrackerFactory) {
            this.playlistTrackerFactory = playlistTrackerFactory;
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }

    private final Uri uri;

    private HlsMediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
