package com.renrofen.pub.uplog;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

/**
 * The page/event statistics of the pub library (YmLogProxy): page begin/end with name and spm,
 * page properties, custom events, H5 pages and the signed-in profile.
 */
public interface IYmLog {
    void onResume(Context context, Map<String, Object> params);
    void onPause(Context context, Map<String, Object> params);
    void pageBegin(Context context, String pageName, String spm, Map<String, String> pageProperty);
    void pageEnd(Context context, Map<String, Object> params);
    void pausePageEnd(Context context, Map<String, Object> params);
    void updateCurSpm(Context context, String currentSpm, Map<String, String> pSpmPropertyKeysMap);
    void onKillProcess(Context context, Map<String, Object> params);
    void setPageProperty(Context context, String currentPageName, Map<String, String> pageProperty);
    void updateNextPageProperties(Map<String, String> nextPageProperty);
    void customEvent(Context context, String eventID, Map<String, String> params);
    void attachWebView(WebView webView, Activity context);
    void detachWebView();
    void forceEndSession(Map<String, Object> params);
    void h5PageOnResume(Map<String, Object> params);
    void h5PageOnPause(Map<String, Object> params);
    void beginMineCommonPage(Context context, String pageCode, String mineCommonValue, Map<String, Object> pageProperty);
    void onProfileSignIn(String oid, String pid);
    void onProfileSignOff(Map<String, Object> params);
}
