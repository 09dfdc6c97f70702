/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.view;

import android.content.Context;
import android.widget.FrameLayout;

public class CommonLPTitleBar extends FrameLayout {
    public CommonLPTitleBar(Context context) {
        super(context);
    }
}
