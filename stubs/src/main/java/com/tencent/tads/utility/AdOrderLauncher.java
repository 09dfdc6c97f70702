/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.tads.data.TadOrder;

public class AdOrderLauncher {
    public static void startAdActivity(Context context, TadOrder order) {
    }
}
