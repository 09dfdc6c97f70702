/*
 * Supplies an empty onAdStartPlaying that takes the callback instance explicitly.
 */
package tv.pelbevex.icntvplayersdk;

public abstract class AdsLoaderCallbackDefaults {
    /**
     * Does nothing with the callback and returns immediately.
     */
    public static void onAdStartPlaying(NewTVAdsLoader.AdsLoaderCallback _this) {}
}
