/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.view;

import android.content.Context;

public abstract class CommonAdServiceHandler {
    public boolean handleIntentUri(Context context, String uri) {
        return false;
    }
}
