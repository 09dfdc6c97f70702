/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.focus;

import android.content.Context;

import com.tencent.tads.data.FullScreenFocusAdLoader;
import com.tencent.tads.main.IAdUtil;

public class FocusAdController {
    private final FullScreenFocusAdLoader ad;

    public FocusAdController(FullScreenFocusAdLoader ad) {
        this.ad = ad;
    }

    public FullScreenFocusAdView createFullScreenFocusAdView(Context context, IAdUtil.ITadRequestListener listener) {
        return new FullScreenFocusAdView(context);
    }
}
