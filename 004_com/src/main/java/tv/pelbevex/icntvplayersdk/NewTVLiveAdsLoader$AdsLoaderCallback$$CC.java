package tv.pelbevex.icntvplayersdk;

public abstract class NewTVLiveAdsLoader$AdsLoaderCallback$$CC {
    /**
     * Static form of onAdStartPlaying; the empty body makes it a no-op.
     */
    public static void onAdStartPlaying(NewTVLiveAdsLoader.AdsLoaderCallback callback) {
    }
}
