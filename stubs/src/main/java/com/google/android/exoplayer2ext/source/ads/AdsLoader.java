/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.source.ads;

import android.view.ViewGroup;

import com.google.android.exoplayer2ext.ExoPlayer;

import java.io.IOException;

public interface AdsLoader {
    interface EventListener {
        void onAdPlaybackState(AdPlaybackState adPlaybackState);
    }

    void setSupportedContentTypes(int... contentTypes);

    void attachPlayer(ExoPlayer player, EventListener eventListener, ViewGroup adUiViewGroup);

    default void detachPlayer() {
    }

    void release();

    void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception);
}
