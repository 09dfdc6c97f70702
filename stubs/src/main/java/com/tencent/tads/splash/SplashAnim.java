/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.splash;

/** Landing-page transition animations, as set through SplashAnimation (0 means none). */
final class SplashAnim {
    static int getOpenEnterAnim() {
        return SplashAnimation.lpEnterAnimId;
    }

    static int getOpenExitAnim() {
        return SplashAnimation.exitAnimId;
    }

    static int getCloseEnterAnim() {
        return SplashAnimation.enterAnimId;
    }

    static int getCloseExitAnim() {
        return SplashAnimation.lpExitAnimId;
    }

    private SplashAnim() {
    }
}
