/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.utility;

import android.view.View;

import com.tencent.tads.data.ChannelAdLoader;

public class AdChannelTracker {
    private static final AdChannelTracker INSTANCE = new AdChannelTracker();

    public static AdChannelTracker getInstance() {
        return INSTANCE;
    }

    public static void addChannelAd(ChannelAdLoader loader) {
    }

    public static void setCurChannelId(String id) {
    }

    public void addImpressionItem(View adView, View clickedView, Object channel, int componentType) {
    }
}
