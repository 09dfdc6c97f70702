/*
 * Holds the values for one interaction page and exposes some of them to page JavaScript. The
 * methods marked JavascriptInterface can be called from the page. getUrl, getCatchPath and every
 * setter except setLoginJS are unmarked, so only Java code reaches them. Login state, login start,
 * UUID and user id come from the UserAction held by PushManager, with false or "" when none is
 * set.
 */
package com.renrofen.action.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.renrofen.base.log.Log;
import com.renrofen.base.webview.js.BaseJS;
import com.renrofen.sdk.PushManager;
import com.renrofen.sdkapi.UserAction;

public class ActionJS extends BaseJS {
    private static final String TAG = "ActionJS";
    /**
     * Stays 0 until setScreenWidth is called.
     */
    private int mScreenWidth = 0;
    public String mLoginJS;
    public String msg = "";
    /**
     * Payload object. getMsgData returns its toString, which for a JSONObject is its JSON text.
     */
    Object msgObj;
    public String from = "";
    public String url = "";
    /**
     * Stays 30 until setShowTime is called.
     */
    public int showTime = 30;
    public String catchPath = "";

    public ActionJS(Context mContext) {
        super(mContext);
    }

    @JavascriptInterface
    public int getScreenWidth() {
        return mScreenWidth;
    }

    @JavascriptInterface
    public void setLoginJS(String js) {
        Log.d(TAG, "setLoginEventJS: " + js);
        mLoginJS = js;
    }


    @JavascriptInterface
    public String getMsg() {
        Log.d(TAG, "getMsg========" + msg);
        return msg;
    }

    @JavascriptInterface
    public String getMsgData() {
        Log.d(TAG, "getMsg========" + msgObj.toString());
        return msgObj.toString();
    }

    @JavascriptInterface
    public String getMsgFrom() {
        return from;
    }

    public String getUrl() {
        return url;
    }

    @JavascriptInterface
    public int getShowTime() {
        return showTime;
    }

    /**
     * Replaces all three values together, so message, source and payload always come from the same
     * call.
     */
    public void setMessage(String from, String msg, Object msgObj) {
        this.msg = msg;
        this.from = from;
        this.msgObj = msgObj;
    }

    @JavascriptInterface
    public boolean isLogin() {
        UserAction mUserAction = PushManager.getInstance().getUserAction();
        if (mUserAction == null) {
            Log.d(TAG, "isLogin userAction is null");
            return false;
        }
        boolean login = mUserAction.isLogin();
        Log.d(TAG, "isLogin: "+ login);
        return login;
    }

    @JavascriptInterface
    public boolean startLogin() {
        UserAction mUserAction = PushManager.getInstance().getUserAction();
        if (mUserAction == null) {
            Log.d(TAG, "startLogin userAction is null");
            return false;
        }
        boolean login = mUserAction.startLogin();
        Log.d(TAG, "startLogin: "+ login);
        return login;
    }

    @JavascriptInterface
    public String getUUID() {
        UserAction mUserAction = PushManager.getInstance().getUserAction();
        if (mUserAction == null) {
            Log.d(TAG, "getUUID userAction is null");
            return "";
        }
        String uuid = mUserAction.getUUID();
        Log.d(TAG, "getUUID: "+ uuid);
        return uuid;
    }

    @JavascriptInterface
    public String getUserId() {
        UserAction mUserAction = PushManager.getInstance().getUserAction();
        if (mUserAction == null) {
            Log.d(TAG, "getUserId userAction is null");
            return "";
        }
        String userId = mUserAction.getUserId();
        Log.d(TAG, "getUserId: "+ userId);
        return userId;
    }


    /**
     * No range check is made, so any int reaches getShowTime as given.
     */
    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCatchPath(String catchPath) {
        this.catchPath = catchPath;
    }

    public String getCatchPath() {
        return catchPath;
    }


    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }
}
