/*
 * Opens a canvas landing-page activity for a splash ad. The singleton is built on the first
 * getInstance call through the holder class. Its constructor calls a static init(Context) on
 * LNManager by reflection with Md5Util.CONTEXT, and logs instead of throwing when that class is
 * absent. openCanvasLandingPage finds the activity class and caches it in the shared static
 * SplashManager.canvasActivityClass. It then puts the URL and ad ids into an Intent and returns
 * whether startActivity succeeded.
 */
package com.tencent.tads.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.Md5Util;

import java.lang.reflect.Method;

public class CanvasAdManager {

    private CanvasAdManager() {
        initLNManager(Md5Util.CONTEXT);
    }

    /**
     * 初始化(legoNative sdk)
     */
    private void initLNManager(Context context) {
        try {
            // Catching Throwable covers ClassNotFoundException, NoSuchMethodException and linkage
            // errors, so a missing canvas module only produces a log line.
            Method method = Class.forName("com.tencent.ads.legonative.LNManager").getMethod("init", Context.class);
            // The receiver is null because init is invoked as a static method.
            method.invoke(null, context);
            AdCoreLog.log("CanvasAdManager", "initLNManager success");
        } catch (Throwable e) {
            AdCoreLog.log("CanvasAdManager", "initLNManager error: ", e);
        }
    }

    public static CanvasAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * JVM class initialization makes creation lazy and thread-safe without explicit locking.
     */
    private static class InstanceHolder {
        private static CanvasAdManager instance = new CanvasAdManager();
    }

    public boolean openCanvasLandingPage(Context context, String canvasUrl, Boolean isVertical, String oid, String soid) {
        // 传入的 isVertical 不使用，始终传 true
        Boolean vertical = true;
        AdCoreLog.debug("CanvasAdManager", "openCanvasLandingPage, context: " + context + ", canvasUrl: " + canvasUrl + ", isVertical: " + vertical + ", oid: " + oid + ", soid: " + soid);
        // Returns false with no side effects when there is no context or the URL is null or empty.
        if (context == null || TextUtils.isEmpty(canvasUrl)) {
            AdCoreLog.debug("CanvasAdManager", "openCanvasLandingPage, context == null || canvasUrl is empty.");
            return false;
        }
        // The class lookup result is stored in SplashManager's static field, so later calls skip
        // reflection. If the lookup fails the field stays null and the method returns false.
        if (SplashManager.canvasActivityClass == null) {
            AdCoreLog.debug("CanvasAdManager", "openCanvasLandingPage, SplashManager.canvasActivityClass == null");
            try {
                SplashManager.canvasActivityClass = Class.forName("com.tencent.ads.canvasad.AdCanvasActivity");
            } catch (Throwable e) {
                AdCoreLog.log("CanvasAdManager", "openCanvasLandingPage, canvasActivityClass error.", e);
            }
            if (SplashManager.canvasActivityClass == null) {
                return false;
            }
        }

        Intent intent = new Intent(context, SplashManager.canvasActivityClass);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, for example an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("canvasUrl", canvasUrl);
        if (vertical != null) {
            intent.putExtra("isVertical", vertical);
        }
        intent.putExtra("isVideoDefaultMute", true);
        // An empty oid or soid is left out of the extras rather than sent as an empty string.
        if (!TextUtils.isEmpty(oid)) {
            intent.putExtra("oid", oid);
        }
        if (!TextUtils.isEmpty(soid)) {
            intent.putExtra("soid", soid);
        }
        intent.putExtra("adtype", "splash");

        try {
            AdCoreLog.debug("CanvasAdManager", "openCanvasLandingPage, try to open canvas landing activity");
            // Start failures, such as ActivityNotFoundException when the activity is not declared,
            // are caught and reported as false.
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            AdCoreLog.log("CanvasAdManager", "openCanvasLandingPage, open canvas landing activity failed.", e);
            return false;
        }
    }
}
