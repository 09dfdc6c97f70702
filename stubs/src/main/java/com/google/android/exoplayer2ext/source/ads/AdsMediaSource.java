/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.source.ads;

import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.exoplayer2ext.source.MediaSource;

/** Content plus ads: the stand-in player plays the content and lets the AdsLoader follow the player. */
public final class AdsMediaSource implements MediaSource {
    public interface MediaSourceFactory {
        MediaSource createMediaSource(Uri uri);

        int[] getSupportedTypes();
    }

    private final MediaSource contentMediaSource;
    private final MediaSourceFactory adMediaSourceFactory;
    private final AdsLoader adsLoader;
    private final ViewGroup adUiViewGroup;
    private AdPlaybackState adPlaybackState = AdPlaybackState.NONE;

    public AdsMediaSource(MediaSource contentMediaSource, MediaSourceFactory adMediaSourceFactory, AdsLoader adsLoader,
                          ViewGroup adUiViewGroup) {
        this.contentMediaSource = contentMediaSource;
        this.adMediaSourceFactory = adMediaSourceFactory;
        this.adsLoader = adsLoader;
        this.adUiViewGroup = adUiViewGroup;
        adsLoader.setSupportedContentTypes(adMediaSourceFactory.getSupportedTypes());
    }

    public MediaSource getContentMediaSource() {
        return contentMediaSource;
    }

    public AdsLoader getAdsLoader() {
        return adsLoader;
    }

    public ViewGroup getAdUiViewGroup() {
        return adUiViewGroup;
    }

    public AdPlaybackState getAdPlaybackState() {
        return adPlaybackState;
    }

    public void setAdPlaybackState(AdPlaybackState adPlaybackState) {
        this.adPlaybackState = adPlaybackState;
    }
}
