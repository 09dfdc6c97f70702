/* Stand-in for Bugly's upgrade and patch module (com.tencent.bugly.beta.Beta): there is no patch server,
   so installing Tinker through it does nothing and no patch ever reaches the listener. */
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class Beta {
    public static boolean canNotifyUserRestart = false;
    public static BetaPatchListener betaPatchListener;

    public static void installTinker(Object applicationLike) {
    }

    public static void unInit() {
        betaPatchListener = null;
    }
}
