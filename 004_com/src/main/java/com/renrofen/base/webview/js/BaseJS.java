/*
 * Exposes native operations to page scripts through its @JavascriptInterface methods. These close
 * the hosting window, start a download service, start an activity, send broadcasts built from
 * JSON, log messages and store a device id. The window used by close arrives through setWebWindow,
 * which XxWebWindow.addJSObj calls when the object is registered. Login info is set only from Java
 * and read back by scripts.
 */
package com.renrofen.base.webview.js;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.renrofen.base.log.Log;
import com.renrofen.base.webview.XxWebWindow;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础JS库
 */

public class BaseJS implements  WebWindowJS {
    private static final String TAG = "BaseJS";
    private String deviceId;
    private XxWebWindow webWindow;

    private Context mContext;

    public BaseJS(Context context) {
        mContext = context;
    }

    public String doGet(String httpUrl) throws JSONException {
        return "";
    }

    @JavascriptInterface
    public void close() {
        Log.d("BaseJS", "----close-----: ");
        // Failures while closing are logged, including when no window has been set, so they do not
        // propagate into the script call.
        try {
            Log.d("BaseJS", "----close-----:1 ");
            webWindow.closePage();
            Log.d("BaseJS", "----close-----:2 ");
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    @JavascriptInterface
    public void downloadApk(String name, String url) {
        // Starts the download service by class name and passes only the url extra; name is not
        // forwarded.
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.renrofen.base.service.DownloadService");
        intent.putExtra("url", url);
        mContext.startService(intent);
    }

    @JavascriptInterface
    public String getDeviceId() {
        return deviceId;
    }

    @JavascriptInterface
    public String getLoginInfo() {

        Log.d(TAG, "getLoginInfo->"+loginInfo);

        return loginInfo;
    }

    @JavascriptInterface
    public void log(String msg) {
        Log.d(TAG, msg);
    }

    @JavascriptInterface
    public void sendBroadcast(String action, String data) {
        sendBroadcast(action, data, "");
    }

    @JavascriptInterface
    public void sendBroadcast2(String action) {
        // Starts an activity rather than sending a broadcast. It opens a fixed component in a new
        // task and copies each JSON key as a string extra, so {"id":5} gives the extra id="5". A
        // null or empty action does nothing. Invalid JSON is logged, and the activity still starts
        // without extras.
        Log.d(TAG, "startActivity1--" + action);
        if (action == null || "".equals(action)) {
            return;
        }
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.renrofen.cboxtv", "tv.newtv.cboxtv.SplashActivity");
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            JSONObject object = new JSONObject(action);
            Iterator<String> keys = object.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                intent.putExtra(key, String.valueOf(object.get(key)));
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void sendRequest(String url, String callback) {
        Log.d(TAG, "sendRequest: " + url);
    }

    @JavascriptInterface
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private String loginInfo;

    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public void setWebWindow(XxWebWindow webWindow) {
        this.webWindow = webWindow;
    }

    @JavascriptInterface
    public void sendBroadcast(String action, String data, String packageName) {
        Intent intent = new Intent(action);
        Log.d(TAG, "sendBroadcast--" + data);
        // Null or empty data sends the broadcast with no extras. Invalid JSON is logged, and the
        // broadcast is still sent.
        if (data == null || "".equals(data)) {
        } else {
            try {
                JSONObject object = new JSONObject(data);
                Iterator<String> keys = object.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    intent.putExtra(key, String.valueOf(object.get(key)));
                }
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }

        // Limits delivery to the given package, or to this app's own package when none is given.
        if (!TextUtils.isEmpty(packageName))
            intent.setPackage(packageName);
        else {
            intent.setPackage(mContext.getPackageName());
        }

        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(0x01000000);
        }
        // 8.0以上需要显示设置组件名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and above, the component always names a receiver in this app's
            // package.
            intent.setComponent(new ComponentName(mContext.getPackageName(), "com.renrofen.host.PushManagerBroadcastReceiver"));
        }

        Log.d(TAG, "JUMPINFO:" + intent.getStringExtra("JUMPINFO"));
        Log.d(TAG, "action:" + action);
        Log.d(TAG, "sendBroadcast packageName:" + mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }


}
