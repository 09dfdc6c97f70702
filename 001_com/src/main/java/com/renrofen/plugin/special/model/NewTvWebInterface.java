/*
 * Exposes native operations to JavaScript running in a WebView. Each bridge method either returns
 * a value read from shared preferences, device info or the Libs singleton, or forwards its
 * arguments unchanged to an ICallBack supplied by the host. Navigation, login, VIP, back and
 * offline actions go through that callback and are skipped when it is null. Ad requests and
 * reports go to the AdSdkFunction given at construction, and ad results come back through its
 * Handler. goHome bypasses the callback and starts the main activity through ActivityStacks.
 */
package com.renrofen.plugin.special.model;

import android.webkit.JavascriptInterface;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.special.Plugin;

/**
 * js 和 webView 交互
 */

public class NewTvWebInterface {

    /**
     * Host-side actions the page can trigger. WebView runs bridge methods on its own background
     * thread, not the main thread, so implementations that touch views must switch threads
     * themselves.
     */
    public interface ICallBack {
        void enterVip();
        void login();

        void jumpDetailActivity(String contentType, String contentID);

        /**
         * The overloads differ only in trailing arguments; the bridge passes each through
         * unchanged, so the implementation decides what jsCallback, title and focusId mean.
         */
        void jumpSpecialActivity(
                String actionType,
                String contentType,
                String contentUUID,
                String actionURI);

        void jumpSpecialActivity(
                String actionType,
                String contentType,
                String contentUUID,
                String actionURI,
                String jsCallback);

        void jumpActivity(
                String actionType,
                String contentType,
                String contentUUID,
                String actionURI);

        void jumpActivity(
                String actionType,
                String contentType,
                String contentUUID,
                String actionURI,
                String title);

        void jumpActivity(
                String actionType,
                String contentType,
                String contentUUID,
                String actionURI,
                String title,
                String jsCallback);

        void jumpActivity(
                String actionType,
                String contentType,
                String contentUUID,
                String actionURI,
                String title,
                String jsCallback,
                String focusId
        );

        void userOffLine();

        void onBackPress();

        void isActivityPage();
    }

    /**
     * Must be non-null whenever the page may call getAD or adReport, because both dereference it
     * directly.
     */
    private AdSdkFunction mAdFunction;

    /**
     * May be null. Every forwarding method then does nothing, although getAppVersion still returns
     * the version.
     */
    private ICallBack mCallback;
    public NewTvWebInterface(ICallBack callBack, AdSdkFunction adFunction) {
        mCallback = callBack;
        mAdFunction = adFunction;
    }
    @JavascriptInterface
    public void doBack() {
        if (mCallback != null) mCallback.onBackPress();
    }

    @JavascriptInterface
    public String getToken() {
        // Looked up on every call rather than stored in this object.
        return SharePreferenceUtils.getToken(Plugin.getPlugin().getContext());
    }

    @JavascriptInterface
    public String getAppVersion() {
        // Besides returning the version, this notifies the host through isActivityPage, so a page
        // that asks for the version also triggers that callback.
        if (mCallback != null) mCallback.isActivityPage();
        return DeviceUtil.getAppVersion(Plugin.getPlugin().getContext());
    }

    @JavascriptInterface
    public String getAppKey() {
        return Libs.get().getAppKey();
    }

    @JavascriptInterface
    public String getChannelId() {
        return Libs.get().getChannelId();
    }

    @JavascriptInterface
    public void login() {
        if (mCallback != null) mCallback.login();
    }

    @JavascriptInterface
    public void enterVip() {
        if (mCallback != null) mCallback.enterVip();
    }

    /**
     * 跳转详情页
     *
     * @param contentType contentType
     * @param contentID   contentID
     */
    @JavascriptInterface
    public void jumpDetailActivity(String contentType, String contentID) {
        if (mCallback != null) mCallback.jumpDetailActivity(contentType, contentID);
    }

    /**
     * 跳转新开栏目的页面
     * <p>
     * actionType	OPEN_COLUMN栏目；OPEN_DETAILS详情；OPEN_VIDEO直接播放
     * contentType 点播栏目类型
     * contentUUID 点播内容uuid
     * actionURI 如果contentType=WEB，传递的是网页url
     */
    @JavascriptInterface
    public void jumpSpecialActivity(
            String actionType,
            String contentType,
            String contentUUID,
            String actionURI) {
        if (mCallback != null)
            mCallback.jumpSpecialActivity(actionType, contentType, contentUUID, actionURI);
    }

    /**
     * 返回结果
     */
    @JavascriptInterface
    public void jumpSpecialActivity(
            String actionType,
            String contentType,
            String contentUUID,
            String actionURI,
            String jsCallback) {
        if (mCallback != null)
            mCallback.jumpSpecialActivity(actionType, contentType, contentUUID, actionURI, jsCallback);
    }

    /**
     * 跳转新开栏目的页面
     * <p>
     * actionType	OPEN_COLUMN栏目；OPEN_DETAILS详情；OPEN_VIDEO直接播放
     * contentType 点播栏目类型
     * contentUUID 点播内容uuid
     * actionURI 如果contentType=WEB，传递的是网页url
     */
    @JavascriptInterface
    public void jumpActivity(
            String actionType,
            String contentType,
            String contentUUID,
            String actionURI) {
        if (mCallback != null)
            mCallback.jumpActivity(actionType, contentType, contentUUID, actionURI);
    }

    /**
     * JavaScript picks among the jumpActivity overloads by how many arguments it passes, and each
     * forwards to the callback overload with the same parameters.
     */
    @JavascriptInterface
    public void jumpActivity(
            String actionType,
            String contentType,
            String contentUUID,
            String actionURI,
            String title) {
        if (mCallback != null)
            mCallback.jumpActivity(actionType, contentType, contentUUID, actionURI, title);
    }

    @JavascriptInterface
    public void jumpActivity(
            String actionType,
            String contentType,
            String contentUUID,
            String actionURI,
            String title,
            String jsCallback) {
        if (mCallback != null)
            mCallback.jumpActivity(actionType, contentType, contentUUID, actionURI, title, jsCallback);
    }

    @JavascriptInterface
    public void jumpActivity(
            String actionType,
            String contentType,
            String contentUUID,
            String actionURI,
            String title,
            String jsCallback,
            String focusId
    ) {
        if (mCallback != null)
            mCallback.jumpActivity(actionType, contentType, contentUUID, actionURI, title, jsCallback, focusId);
    }


    //广告
    @JavascriptInterface
    public void getAD(String json, String jsCallback) {
        // The ad request completes asynchronously, so its result reaches the page only through
        // AdSdkFunction's Handler, never as a return value here.
        mAdFunction.getAd(json, jsCallback);
    }

    @JavascriptInterface
    public void adReport(String json) {
        mAdFunction.adReport(json);
    }


    @JavascriptInterface
    public void userOffLine() {
        if (mCallback != null) mCallback.userOffLine();
    }

    @JavascriptInterface
    public void goHome() {
        // Works even when no callback was supplied, since it does not go through mCallback.
        ActivityStacks.get().startMainActivity();
    }
}
