/*
 * Sets up the Weex SDK once for the app and gates later registrations on that setup. init stores
 * the Application, adds two custom options and starts the engine with ImageAdapter. It then
 * registers the event module and three components, runs AppConfig.init and loads plugins through
 * the given class loader, and only then sets mInitialized. registerModule and registerComponent
 * only log an error when called before init, and registration failures are printed instead of
 * thrown.
 */
package tv.newtv.weexlibrary;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.weex.plugin.loader.WeexPluginContainer;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import tv.newtv.weexlibrary.extend.ImageAdapter;
import tv.newtv.weexlibrary.extend.Marquee;
import tv.newtv.weexlibrary.extend.NewtvVideo;
import tv.newtv.weexlibrary.extend.WXEventModule;
import tv.newtv.weexlibrary.extend.WXLottie;
import tv.newtv.weexlibrary.util.AppConfig;

public final class Weex {

    private static final String TAG = "Weex";

    private static boolean mInitialized;
    private static Application context;

    /**
     * Throws NullPointerException if called before init has stored the Application.
     */
    static public Context getContext() {
        return context.getApplicationContext();
    }

    /**
     * Weex Library initialization.
     */
    public static void init(Application context, ClassLoader classLoader) {
        Weex.context = context;
        Log.d(TAG, "init: application: " + context);
        WXSDKEngine.addCustomOptions("appName", "WXSample");
        WXSDKEngine.addCustomOptions("appGroup", "WXApp");
        WXSDKEngine.initialize(context, new InitConfig.Builder().setImgAdapter(new ImageAdapter()).build());

        // A registration error is printed and does not stop setup, so the later steps still run
        // and mInitialized still becomes true.
        try {
            // 初始化 事件模块
            WXSDKEngine.registerModule("CommonModule", WXEventModule.class);
            // 插件化  播放控件
            WXSDKEngine.registerComponent("newtvvideo", NewtvVideo.class);
            // Lottie
            WXSDKEngine.registerComponent("lottie", WXLottie.class);
            // Marquee
            WXSDKEngine.registerComponent("marquee", Marquee.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        AppConfig.init(context);
        WeexPluginContainer.loadAll(context, classLoader);

        // Set last, so the two register methods keep refusing until every step above has run.
        mInitialized = true;
        Log.d(TAG, "init: finish");
    }

    public static void registerModule(String name, Class clazz) {
        if (!mInitialized) {
            Log.e(TAG, "Weex Library is not initialized");
            return;
        }
        Log.d(TAG, "registerModule: " + name);
        try {
            WXSDKEngine.registerModule(name, clazz);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    public static void registerComponent(String componentName, Class clazz) {
        if (!mInitialized) {
            Log.e(TAG, "Weex Library is not initialized");
            return;
        }
        try {
            Log.d(TAG, "registerComponent: " + componentName);
            WXSDKEngine.registerComponent(componentName, clazz);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
