/*
 * Exposes one IYswUmLog for page, event, session, WebView and profile tracking. A real logger can
 * be registered at any time. Otherwise getInstance() lazily builds this class, whose every method
 * is empty, so tracking calls are accepted and dropped. Callers can therefore log without checking
 * whether a logger exists.
 */
package com.renrofen.invoker;

import android.content.Context;
import android.webkit.WebView;

import com.renrofen.IYswUmLog;

import java.util.Map;

public final class YswUmLog implements IYswUmLog {

    private static final String TAG = "YswUmLogUtils";

    private static IYswUmLog mInstance;

    /**
     * Private, so outside code gets the default only through getInstance().
     */
    private YswUmLog() {
    }

    /**
     * Swaps the logger for later getInstance() calls; objects fetched earlier stay the old one.
     */
    public static void registerInstance(IYswUmLog instance) {
        mInstance = instance;
    }

    public static IYswUmLog getInstance() {
        if (mInstance == null) {
            // Rechecking under the lock keeps a thread that waited from overwriting a default just
            // created by another thread.
            synchronized (YswUmLog.class) {
                if (mInstance == null) {
                    mInstance = new YswUmLog();
                }
            }
        }
        return mInstance;
    }


    @Override
    public void onResume(Context mContext, Map<String, Object> properties) {
    }

    @Override
    public void onPause(Context mContext, Map<String, Object> properties) {
    }

    /**
     * Page begin and end calls are not paired or recorded by this default, so calling them in any
     * order has no effect.
     */
    @Override
    public void pageBegin(Context mContext, String pageName, String mSpmCnt, Map<String, Object> mPageProperties) {
    }

    @Override
    public void updateCurSpm(Context mContext, String mSpmCnt, Map<String, Object> properties) {
    }

    @Override
    public void updateCurPageName(Context mContext, String mPageName, Map<String, Object> properties) {
    }

    /**
     * The property map is neither read nor kept.
     */
    @Override
    public void setPageProperty(Context mContext, String key, Map<String, Object> mPageProperties) {
    }

    @Override
    public void updateNextPageProperties(Map<String, Object> properties) {
    }

    @Override
    public void customEvent(Context mContext, String key, Map<String, Object> properties) {
    }

    /**
     * No reference to the WebView is kept, so detachWebView() has nothing to release.
     */
    @Override
    public void attachWebView(WebView view, Map<String, Object> properties) {
    }

    @Override
    public void detachWebView(Map<String, Object> properties) {
    }

    @Override
    public void h5PageOnResume(Map<String, Object> properties) {
    }

    @Override
    public void h5PageOnPause(Map<String, Object> properties) {
    }

    @Override
    public void pageEnd(Context mContext, Map<String, Object> properties) {
    }

    @Override
    public void onKillProcess(Context mContext, Map<String, Object> properties) {
    }

    /**
     * No session is tracked here, so forcing its end changes nothing.
     */
    @Override
    public void forceEndSession(Map<String, Object> properties) {
    }

    @Override
    public void beginMineCommonPage(Context mContext, String pageName, String uuid, Map<String, Object> properties) {
    }

    @Override
    public void pausePageEnd(Context mContext, Map<String, Object> properties) {
    }

    /**
     * The user ID is not stored, and sign-off has no state to clear.
     */
    @Override
    public void onProfileSignIn(String userID, Map<String, Object> properties ) {
    }

    @Override
    public void onProfileSignOff(Map<String, Object> properties) {
    }

    @Override
    public void onPageStart(String pageName, Map<String, Object> properties) {
    }

    @Override
    public void onPageEnd(String pageName, Map<String, Object> properties) {
    }
}
