/*
 * Forwards analytics and page-tracking calls from the host app to the "publib" plugin loaded
 * through RePlugin, through one lazily created singleton. Most calls go through a YmLogRemote
 * binder fetched from the plugin and cached in mYmLogRemote, which is fetched again whenever it is
 * missing or its binder has died. onResume, onPause and attachWebView instead call the plugin's
 * own YswUmLogUtils class by reflection through the nested Proxy, whose invokers are built on
 * first use by Proxy.init. On the binder path, an unreachable plugin or a RemoteException leaves
 * the call with no effect beyond a printed stack trace.
 */
package com.renrofen.libs.util;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.webkit.WebView;

import com.renrofen.libs.invoker.MethodInvoker;
import com.renrofen.plugin.publib.YmLogRemote;
import com.qihoo360.replugin.RePlugin;

import java.util.Map;

/**
 * 前台工程调用的方法，前台工程公共方法，不好写在各个UI上的代码，调用后台工程的方法。
 *
 */

public final class YswUmLogUtils {
    private static final String TAG = "YswUmLogUtils";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to threads that skip the lock.
     */
    private static volatile YswUmLogUtils mInstance;
    /**
     * Binder handle to the plugin's logging service, shared by every binder-path method; it is
     * refreshed through getYmLogRemote and holds null whenever the plugin could not be reached.
     */
    private YmLogRemote mYmLogRemote;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private YswUmLogUtils() {
        //no-op
    }

    public static YswUmLogUtils getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (YswUmLogUtils.class) {
                if (mInstance == null) {
                    mInstance = new YswUmLogUtils();
                }
            }
        }

        return mInstance;
    }

    /**
     * Returns the cached handle to the publib plugin's remote logging interface, or null if it
     * cannot be reached. The cache is kept only while it is non-null and its binder is alive, so
     * later calls retry the lookup.
     */
    private YmLogRemote getYmLogRemote() {
        if (mYmLogRemote == null || !mYmLogRemote.asBinder().isBinderAlive()) {
            // The plugin's context is fetched before its binder so that RePlugin has loaded the
            // plugin when the binder lookup runs; the returned context itself is not needed here.
            RePlugin.fetchContext(Proxy.PLUGIN_NAME);
            IBinder binder = RePlugin.fetchBinder(Proxy.PLUGIN_NAME, "ymLogRemote");
            // Wrapping the freshly fetched binder replaces the cached handle, so a dead handle is
            // not used again.
            mYmLogRemote = YmLogRemote.Stub.asInterface(binder);
        }
        return mYmLogRemote;
    }

    /**
     * Unlike the binder-path methods, this calls the plugin's own onResume(Context) by reflection;
     * a null context returns before the plugin is touched at all.
     */
    public void onResume(Context context) {
        if (context == null) {
            return;
        }
        // Proxy.init runs on the first reflective call from onResume, onPause or attachWebView, so
        // the plugin's class loader is fetched lazily.
        if (!Proxy.mInitialized) {
            Proxy.init();
        }
        if (Proxy.onResume != null) {
            // Proxy.mInstance.call(null) invokes the plugin's static getInstance without a
            // receiver, and the object it returns is the target of the reflective onResume call.
            Proxy.onResume.call(Proxy.mInstance.call(null), context);
        };
    }

    /**
     * Mirrors onResume, reflecting into the plugin's onPause(Context) with the same lazy init and
     * null-context early return.
     */
    public void onPause(Context context) {
        if (context == null) {
            return;
        }
        if (!Proxy.mInitialized) {
            Proxy.init();
        }
        if (Proxy.onPause != null) {
            Proxy.onPause.call(Proxy.mInstance.call(null), context);
        };
    }

    /**
     * Like the other binder-path methods below, it fetches or reuses the remote handle, skips the
     * call when that handle is null, and prints then swallows a RemoteException, so the page event
     * is simply lost if the plugin is down.
     */
    public void pageBegin(String pageName, String spmCnt, Map<String, Object> pageProperty) {
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.pageBegin(pageName, spmCnt, pageProperty);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * 埋点数据更新内容
     *
     * @param context
     * @param curSpm
     */
    public void updateCurSpm(Context context, String curSpm) {
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.updateCurSpm(curSpm);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * 修改当前界面的pageName
     *
     * @param mContext
     * @param currentPageName
     */
    public void updateCurPageName(Context mContext, String currentPageName) {
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.updateCurPageName(currentPageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * 给指定pageName的页面设置上pageProperty属性。
     *
     * @param mContext
     * @param currentPageName
     * @param pageProperty
     */
    public void setPageProperty(Context mContext, String currentPageName, Map<String, Object> pageProperty) {
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.setPageProperty(currentPageName, pageProperty);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

    }

    /**
     * 设置下一个界面的属性。
     */
    public void updateNextPageProperties(Map<String, Object> keyValueMap) {
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.updateNextPageProperties(keyValueMap);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

    }

    /**
     * 用于自定义事件
     *
     * @param mContext
     * @param eventId
     * @param pageProperty
     */
    public void customEvent(Context mContext, String eventId, Map<String, Object> pageProperty) {
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.customEvent(eventId, pageProperty);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * 将WebView交给publib插件
     *
     * @param webView WebView控件
     */
    public void attachWebView(WebView webView) {
        // A null WebView returns before Proxy.init, so it never causes the plugin's class loader
        // to be fetched.
        if (webView == null) {
            return;
        }
        if (!Proxy.mInitialized) {
            Proxy.init();
        }
        if (Proxy.attachWebView != null) {
            // A WebView is not Parcelable, so it is passed by reflection into the plugin's
            // attachWebView; detachWebView takes no argument and goes through the binder instead.
            Proxy.attachWebView.call(Proxy.mInstance.call(null), webView);
        };
    }

    /**
     * Detach WebView
     */
    public void detachWebView() {
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.detachWebView();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * Web页面OnResume事件，网页需要跟踪spm数据时使用
     */
    public void h5PageOnResume() {
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.h5PageOnResume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * Web页面OnPause事件，网页需要跟踪spm数据时使用
     */
    public void h5PageOnPause() {
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.h5PageOnPause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * 用于记录用户停留的页面
     *
     * @param context
     */
    public void pageEnd(Context context) {
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.pageEnd();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }


    /**
     * 进程被杀死时调用
     *
     * @param mContext
     */
    public void onKillProcess(Context mContext) {
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.onKillProcess();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    public void forceEndSession(){
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.forceEndSession();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    public void beginMineCommonPage(Context context, String navId1, String navId2){
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.beginMineCommonPage(navId1, navId2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    public void pausePageEnd(Context context){
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.pausePageEnd();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }


    /**
     * Sign-in and sign-off travel the same fetch-and-swallow path, so a failed sign-in gives the
     * caller no error to react to.
     */
    public void onProfileSignIn(String userId){
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.onProfileSignIn(userId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    public void onProfileSignOff(){
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.onProfileSignOff();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * onPageStart and onPageEnd both carry the page name, whereas pageEnd sends none over the
     * binder.
     */
    public void onPageStart(String pageName){
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.onPageStart(pageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    public void onPageEnd(String pageName){
        mYmLogRemote = getYmLogRemote();
        if (mYmLogRemote != null)
            try {
                mYmLogRemote.onPageEnd(pageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * Holds reflective invokers for the plugin-side class named in CLASS_NAME, resolved through
     * the plugin's class loader rather than the host's, so it stays distinct from this host class
     * of the same simple name.
     */
    private static class Proxy {
        private static final String PLUGIN_NAME = "publib";
        private static final String CLASS_NAME = "com.renrofen.plugin.publib.util.YswUmLogUtils";
        /**
         * Guards the one-time setup in init; the outer reflective methods check it before each
         * call.
         */
        private static boolean mInitialized = false;
        /**
         * Invoker for the plugin class's getInstance; its result is the receiver passed to the
         * other invokers.
         */
        private static MethodInvoker mInstance;
        private static MethodInvoker attachWebView;
        private static MethodInvoker onPause;
        private static MethodInvoker onResume;
        private static MethodInvoker pausePageEnd;
        private static MethodInvoker beginMineCommonPage;


        static void init() {
            // The flag is set first, so once init has started, later calls do not run it again.
            mInitialized = true;
            ClassLoader classLoader = RePlugin.fetchClassLoader(PLUGIN_NAME);
            mInstance = new MethodInvoker(classLoader, CLASS_NAME, "getInstance", null);
            // Each invoker is created with its parameter types, e.g. beginMineCommonPage as
            // (Context, String, String), so the method is found by signature in the plugin class.
            attachWebView = new MethodInvoker(classLoader, CLASS_NAME, "attachWebView", new Class<?>[]{WebView.class});
            onPause = new MethodInvoker(classLoader, CLASS_NAME, "onPause", new Class<?>[]{Context.class});
            onResume = new MethodInvoker(classLoader, CLASS_NAME, "onResume", new Class<?>[]{Context.class});
            pausePageEnd = new MethodInvoker(classLoader, CLASS_NAME, "pausePageEnd", new Class<?>[]{Context.class});
            beginMineCommonPage = new MethodInvoker(classLoader, CLASS_NAME, "beginMineCommonPage",
                    new Class<?>[]{Context.class, String.class, String.class});
        }
    }
}
