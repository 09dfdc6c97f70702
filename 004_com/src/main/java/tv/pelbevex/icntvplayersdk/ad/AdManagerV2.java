/*
 * Lazily created singleton that takes the AdPlugin instance once, in its private constructor, and
 * keeps it in a private field. getInstance creates the object under a class lock on first use and
 * returns that same object afterwards.
 */
package tv.pelbevex.icntvplayersdk.ad;

import tv.pelbevex.icntvplayersdk.plugin.AdPlugin;

public final class AdManagerV2 {

    private static final String TAG = AdManagerV2.class.getSimpleName();
    private static AdManagerV2 mInstance;
    private AdPlugin adNativeSdk = null;

    private AdManagerV2() {
        adNativeSdk = AdPlugin.getInstance();
    }

    public static AdManagerV2 getInstance() {
        if (mInstance == null) {
            synchronized (AdManagerV2.class){
                if (mInstance == null) {
                    mInstance = new AdManagerV2();
                }
            }
        }
        return mInstance;
    }

}
