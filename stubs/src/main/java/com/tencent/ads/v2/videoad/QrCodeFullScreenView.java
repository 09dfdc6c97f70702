/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.v2.videoad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.data.AdRequest;

/** Shows nothing: there is never a QR code ad to show. */
public class QrCodeFullScreenView extends FrameLayout {
    public QrCodeFullScreenView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setCornerRadius(int radius) {
    }

    public void attachTo(ViewGroup parent, AdRequest qrInfo) {
    }
}
