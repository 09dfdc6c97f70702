/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.splash;

public class SplashAnimation {
    public static int enterAnimId;
    public static int exitAnimId;
    public static int lpEnterAnimId;
    public static int lpExitAnimId;

    public static void setSplashLPAnimIDs(int enter, int exit, int lpEnter, int lpExit) {
        enterAnimId = enter;
        exitAnimId = exit;
        lpEnterAnimId = lpEnter;
        lpExitAnimId = lpExit;
    }
}
