/* Stand-in for ByteDance's BoostMultiDex (com.bytedance.boost_multidex; not served by any registry): the
   runtime this app targets loads every dex file itself, so there is nothing to install. */
package com.bytedance.boost_multidex;

import android.content.Context;

public final class BoostMultiDex {
    private BoostMultiDex() {
    }

    public static void install(Context context) {
    }
}
