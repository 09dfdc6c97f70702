/*
 * Provides a static start-of-ad hook for ads loader callbacks.
 */
package tv.pelbevex.icntvplayersdk;

public abstract class LiveAdsLoaderCallbackDefaults {
    /**
     * The body is empty, so calling this has no effect.
     */
    public static void onAdStartPlaying(NewTVLiveAdsLoader.AdsLoaderCallback callback) {
    }
}
