/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.stream;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.ads.data.AdRequest;

/** A frame holding the QR-code image. */
class ReUseEffectQRCodeView extends FrameLayout {
    private final ImageView qrCodeView;

    ReUseEffectQRCodeView(Context context, AdRequest qrInfo) {
        super(context);
        qrCodeView = new ImageView(context);
        addView(qrCodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    ImageView getQRCodeView() {
        return qrCodeView;
    }
}
