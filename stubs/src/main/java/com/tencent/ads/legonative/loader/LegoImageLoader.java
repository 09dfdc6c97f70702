/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.legonative.loader;

/** Ad image loading is not available: every load reports failure. */
public class LegoImageLoader {
    private static final LegoImageLoader INSTANCE = new LegoImageLoader();

    public interface LoadListener {
        void onLoadStart(String url);

        void onLoadFinish(String url, Object result);

        void onLoadFailed(String url, String msg);
    }

    public static LegoImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, LoadListener listener) {
        if (listener != null) {
            listener.onLoadFailed(url, "ad image loading not available");
        }
    }
}
