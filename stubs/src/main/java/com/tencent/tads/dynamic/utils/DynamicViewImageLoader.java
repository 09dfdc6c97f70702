/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.dynamic.utils;

public class DynamicViewImageLoader {
    private static final DynamicViewImageLoader INSTANCE = new DynamicViewImageLoader();

    public static DynamicViewImageLoader getInstance() {
        return INSTANCE;
    }
}
