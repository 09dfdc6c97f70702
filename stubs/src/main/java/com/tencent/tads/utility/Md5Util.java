/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.utility;

import android.content.Context;

public class Md5Util {
    public static Context CONTEXT;

    public static Object getInitParams() {
        return null;
    }

    public static long getStatResetTime() {
        return 0;
    }
}
