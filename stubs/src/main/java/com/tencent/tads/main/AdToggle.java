/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.main;

import android.content.Context;

public class AdToggle {
    private static final AdToggle INSTANCE = new AdToggle();
    private volatile boolean privacyRecommendDisabled;

    public static AdToggle getInstance() {
        return INSTANCE;
    }

    public boolean isPrivacyRecommendDisabled() {
        return privacyRecommendDisabled;
    }

    public void setPrivacyRecommendDisabled(Context context, boolean disabled) {
        privacyRecommendDisabled = disabled;
    }
}
