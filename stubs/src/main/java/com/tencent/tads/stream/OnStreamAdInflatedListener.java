/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.stream;

import android.view.View;

public interface OnStreamAdInflatedListener {
    void onAdInflated(View adView);
}
