/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.dynamic;

/** Dynamic (script-rendered) ad views are never enabled. */
public class DynamicAdManager {
    /** View tag key for the view's JS engine (any value with a non-zero top byte is a valid tag key). */
    public static final int VIEW_JSENGINE_ID = 0x7e0a0003;

    private static final DynamicAdManager INSTANCE = new DynamicAdManager();

    public static DynamicAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnableDynamicAdView() {
        return false;
    }
}
