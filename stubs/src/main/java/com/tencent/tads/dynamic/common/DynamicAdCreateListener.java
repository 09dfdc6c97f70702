/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.dynamic.common;

import android.view.View;

public interface DynamicAdCreateListener {
    void onDynamicViewCreateSuccess(int startIndex, View view);

    void onDynamicViewCreateFailed(int errorCode);
}
