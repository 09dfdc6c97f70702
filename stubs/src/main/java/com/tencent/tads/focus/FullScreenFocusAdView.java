/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.focus;

import android.content.Context;
import android.widget.FrameLayout;

public class FullScreenFocusAdView extends FrameLayout {
    public FullScreenFocusAdView(Context context) {
        super(context);
    }

    public void start() {
    }
}
