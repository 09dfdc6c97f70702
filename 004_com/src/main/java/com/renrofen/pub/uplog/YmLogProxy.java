/*
 * Singleton adapter that maps the IYmLog tracking calls onto the ATM analytics SDK: page appear
 * and disappear, page names and spm values, page properties, custom events, WebView binding and
 * user account. init must run first, with the Application; it stores the context that
 * updateNextPageProperties and detachWebView test to tell whether setup happened. Most methods
 * wrap SDK calls in try/catch and only log failures. Null inputs are logged instead of forwarded.
 * Several interface methods have empty bodies and do nothing.
 */
package com.renrofen.pub.uplog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.aliyun.atm.analytics.ATMAnalytics;
import com.aliyun.atm.analytics.ATMEvent;
import com.aliyun.atm.analytics.ATMPageTracker;
import com.aliyun.atm.spm.SpmAgent;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.pub.uplog.util.YmUtil;

import java.util.Map;

/**
 * 统计SDK
 */
public class YmLogProxy implements IYmLog {
    private static final String TAG = "YswUmLogUtils";
    private static YmLogProxy mInstance;
    /**
     * Set only in init. A null value here is read as "init not called yet".
     */
    private Context mApplication;


    private YmLogProxy() {
    }

    /**
     * Double-checked lazy creation: the unsynchronized first check skips locking once the instance
     * exists. The second check inside the lock stops two threads that both saw null from each
     * building one.
     */
    public static YmLogProxy getInstance() {
        if (mInstance == null) {
            synchronized (YmLogProxy.class) {
                if (mInstance == null) {
                    mInstance = new YmLogProxy();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注：初始化均在Application中做，获取全局的Application作为context
     */
    public void init(Application application, boolean isDebug, String appKey, String channel) {
        // Configuration runs in this order: the HTTPS upload host, the debug switch, then SDK
        // init. Init gets appKey, the version name read by SystemUtils and channel, with null as
        // its third argument.
        mApplication = application;
        ATMAnalytics.setHost4Https(mApplication, "https://a1.data.example/upload");
        ATMAnalytics.turnOnDebug(isDebug);
        ATMAnalytics.init(mApplication, appKey, null, SystemUtils.getVersionName(mApplication), channel);
    }

    @Override
    public void onResume(Context context, Map<String, Object> params) {

        // params is ignored. A null context is only logged, so no page-appear is recorded for that
        // call.
        if (context != null) {
            Log.e(TAG, "onResume: context=" + context);
            ATMPageTracker.getInstance().pageAppear(context);
        } else {
            Log.e(TAG, "dev:onResume：context为空");
        }
    }

    @Override
    public void onPause(Context context, Map<String, Object> params) {
        if (context != null) {
            Log.e(TAG, "onPause: context=" + context);
            ATMPageTracker.getInstance().pageDisAppear(context);
        } else {
            Log.e(TAG, "dev:onPause:context为空");
        }
    }

    /**
     * 页面名称与spm开始埋点
     *
     * @param context
     * @param pageName
     * @param spm
     * @param pageProperty
     */
    @Override
    public void pageBegin(Context context, String pageName, String spm, Map<String, String> pageProperty) {
        // Page appear, name, spm and properties are set in that order for the same context.
        // context is not null-checked here, so an exception from any step skips the remaining
        // steps and is only logged.
        try {
            //设置当前页面参数
            ATMPageTracker.getInstance().pageAppear(context);
            ATMPageTracker.getInstance().updatePageName(context, pageName);
            ATMPageTracker.getInstance().updateCurrentSpm(context, spm);
            //向当前页面添加参数
            ATMPageTracker.getInstance().updatePageProperties(context, pageProperty);
            Log.e(TAG, "pageBegin: ---pageName=" + pageName + ";--spm=" + spm);
            if (pageProperty != null) {
                Log.e(TAG, "pageBegin: ----pageProperty = " + pageProperty.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "dev:pageBegin:Exception:" + e.toString());
        }
    }

    @Override
    public void pageEnd(Context context, Map<String, Object> params) {
        try {
            // Only the disappear call is made. params is ignored.
            if (context != null) {
                Log.e(TAG, "-------pageEnd:----------");
                ATMPageTracker.getInstance().pageDisAppear(context);
            } else {
                Log.e(TAG, "dev:pageEnd：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "dev:pageEnd:Exception:" + e.toString());
        }
    }

    /**
     * Empty body: calls to this method do nothing.
     */
    @Override
    public void pausePageEnd(Context context, Map<String, Object> params) {

    }

    @Override
    public void updateCurSpm(Context context, String currentSpm, Map<String, String> pSpmPropertyKeysMap) {
        Log.e(TAG, "updateCurSpm:------currentSpm=" + currentSpm);
        try {
            // Only the spm is changed. pSpmPropertyKeysMap is logged nowhere and never passed on.
            ATMPageTracker.getInstance().updateCurrentSpm(context, currentSpm);
        } catch (Exception e) {
            Log.e(TAG, "dev:updateCurSpm:Exception:" + e.toString());
        }
    }

    @Override
    public void onKillProcess(Context context, Map<String, Object> params) {

    }

    /**
     * 自定义页面添加额外参数
     *
     * @param context
     * @param currentPageName
     * @param pageProperty
     */
    @Override
    public void setPageProperty(Context context, String currentPageName, Map<String, String> pageProperty) {
        // Sends the properties as a custom event whose event code is the page name. For example,
        // page "home" with {tab=1} becomes an event with code "home" and args {tab=1}. A null map
        // sends nothing and only logs the page name.
        if (pageProperty != null) {
            Log.e(TAG, "setPageProperty: currentPageName=" + currentPageName + ";pageProperty=" + pageProperty.toString());
            try {
                if (context != null) {
                    ATMEvent evt = new ATMEvent();
                    evt.setEventCode(currentPageName);
                    evt.setEventArgs(pageProperty);
                    ATMAnalytics.getDefaultTracker().sendEvent(evt);
                } else {
                    Log.e(TAG, "dev:setPageProperty：未初始化，context为空");
                }
            } catch (Exception e) {
                Log.e(TAG, "dev:setPageProperty:Exception:" + e.toString());
            }
        } else {
            Log.e(TAG, "setPageProperty: currentPageName=" + currentPageName);
        }
    }

    /**
     * 设置下一个要跳转页面的参数
     *
     * @param nextPageProperty
     */
    @Override
    public void updateNextPageProperties(Map<String, String> nextPageProperty) {
        try {
            // No context is passed in, so the init-time Application stands in as the readiness
            // check before the next page's properties are handed to the tracker.
            if (mApplication != null) {
                ATMPageTracker.getInstance().updateNextPageProperties(nextPageProperty);
            } else {
                Log.e(TAG, "dev:updateNextPageProperties：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "dev: updateNextPageProperties:Exception:" + e.toString());
        }
    }

    /**
     * 统计自定义事件，以key-value形式传入参数
     *
     * @param context
     * @param eventID 当前的eventId
     * @param params
     */
    @Override
    public void customEvent(Context context, String eventID, Map<String, String> params) {
        try {
            // Same event path as setPageProperty, with eventID as the code. Any exception,
            // including from building the log text, is caught after the event send has been
            // attempted.
            if (context != null) {
                ATMEvent evt = new ATMEvent();
                evt.setEventCode(eventID);
                evt.setEventArgs(params);
                ATMAnalytics.getDefaultTracker().sendEvent(evt);
                Log.e(TAG, "updateVideoInfo:  eventID=" + eventID + ";===params=" + params.toString());
            } else {
                Log.e(TAG, "dev:customEvent：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "dev:customEvent:Exception:" + e.toString());
        }
    }

    /**
     * h5页面的相关数据的统计环境的绑定
     * @param context Activity的引用
     */
    @Override
    public void attachWebView(WebView webView, Activity context) {
        Log.e(TAG, "-------attachWebView:------- ");
        try {
            // Only webView is checked. context goes to SpmAgent.attach unchecked.
            if (webView != null) {
                SpmAgent.attach(context, webView);
            } else {
                Log.e(TAG, "dev:attachWebView：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "dev:attachWebView:Exception:" + e.toString());
        }
    }

    /**
     * h5页面的相关数据的统计环境的解绑
     */
    @Override
    public void detachWebView() {
        Log.e(TAG, "detachWebView: ----------------");
        try {
            // Detaching is skipped when init has not stored an Application.
            if (mApplication != null) {
                SpmAgent.detach();
            } else {
                Log.e(TAG, "dev:detachWebView：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "dev:detachWebView:Exception:" + e.toString());
        }
    }

    /**
     * Empty body: forcing a session end does nothing here, and neither do the two h5 page hooks
     * below.
     */
    @Override
    public void forceEndSession(Map<String, Object> params) {

    }

    @Override
    public void h5PageOnResume(Map<String, Object> params) {
    }

    @Override
    public void h5PageOnPause(Map<String, Object> params) {
    }

    @Override
    public void beginMineCommonPage(Context context, String pageCode, String mineCommonValue, Map<String, Object> pageProperty) {
        // Builds the spm from pageCode and mineCommonValue with two "0" parts, and the page name
        // with a "page" prefix, both through YmUtil. Unlike pageBegin, this calls no pageAppear
        // and no try/catch, and pageProperty is ignored.
        String spm = YmUtil.getUmengSPM(pageCode, mineCommonValue, "0", "0");
        String pageName = YmUtil.getUmengPageName("page", pageCode, mineCommonValue);
        ATMPageTracker.getInstance().updatePageName(context, pageName);
        ATMPageTracker.getInstance().updateCurrentSpm(context, spm);
    }

    /**
     * 设置oid,pid,
     *
     * @param oid
     * @param pid
     */
    @Override
    public void onProfileSignIn(String oid, String pid) {
        // oid and pid are passed straight to the SDK's account update without checks.
        ATMAnalytics.updateUserAccount(oid, pid);
    }

    /**
     * Empty body: signing off leaves the account set by onProfileSignIn untouched.
     */
    @Override
    public void onProfileSignOff(Map<String, Object> params) {

    }
}
