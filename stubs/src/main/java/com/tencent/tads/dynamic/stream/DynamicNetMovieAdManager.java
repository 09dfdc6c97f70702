/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.dynamic.stream;

public class DynamicNetMovieAdManager {
    private static final DynamicNetMovieAdManager INSTANCE = new DynamicNetMovieAdManager();

    public static DynamicNetMovieAdManager getInstance() {
        return INSTANCE;
    }

    public void onPageCreate(Object page) {
    }

    public void onPageDestroy(Object page) {
    }
}
