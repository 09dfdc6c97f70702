/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.splash;

import android.content.Context;

import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.utilimpl.SplashAdCallback;

import java.util.concurrent.CountDownLatch;

/** Never has a splash ad: every request answers "no ad". */
public class SplashManager {
    public static Class<?> canvasActivityClass;
    private static int launchType;
    private static int launchFrom;

    public static void start(Context context, boolean isColdStart, int flag) {
    }

    public static SplashAdLoader getCurrentSplashAd() {
        return null;
    }

    public static long getSelectOrderTimeCost() {
        return 0;
    }

    public static int getLaunchTypeForReport() {
        return launchType;
    }

    public static void setLaunchTypeForReport(int type) {
        launchType = type;
    }

    public static int getLaunchFromForReport() {
        return launchFrom;
    }

    public static void setLaunchFromForReport(int from) {
        launchFrom = from;
    }

    public static void interceptSplash() {
    }

    public static CountDownLatch getReadSplashCacheLatch() {
        return null;
    }

    public static void requestSplashAd(SplashAdCallback callback) {
        if (callback != null) {
            callback.onNoAd();
        }
    }

    public static void requestStandbyAd(IAdUtil.ITadRequestListener listener, Context context) {
        if (listener != null) {
            listener.onTadReceived(null);
        }
    }
}
