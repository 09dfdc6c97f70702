/*
 * Gives page JavaScript a logging object. Each of its methods prefixes the message with a level
 * tag, writes it to TvLogHelper at that level, and broadcasts the tagged text locally under the
 * extra "message". s and w both log at warn level. Construction emits two SYSTEM lines, so only a
 * receiver registered beforehand sees them.
 */
package com.renrofen.plugin.special.model;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.log.TvLogHelper;

import tv.newtv.cboxtv.AppContext;

public class NewTvConsoleInterface {

    private static final String TAG = "WebView.console";

    public NewTvConsoleInterface(){
        s("初始化成功...");
        s("开始收集控制台信息");
    }

    private void sendMessage(String message){
        // The action here must match the receiver's filter; LocalBroadcastManager delivers only
        // inside this process.
        Intent intent = new Intent("com.renrofen.cboxtv.APPEND_LOG");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    @JavascriptInterface
    public void d(String message){
        message = "[DEBUG] " + message;
        TvLogHelper.debug(TAG,message);
        sendMessage(message);
    }

    @JavascriptInterface
    public void e(String message){
        message = "[ERROR] " + message;
        TvLogHelper.error(TAG,message);
        sendMessage(message);
    }

    @JavascriptInterface
    public void i(String message){
        message = "[INFO] " + message;
        TvLogHelper.info(TAG,message);
        sendMessage(message);
    }

    @JavascriptInterface
    public void s(String message){
        message = "[SYSTEM] " + message;
        TvLogHelper.warn(TAG,message);
        sendMessage(message);
    }

    @JavascriptInterface
    public void v(String message){
        message = "[VERBOSE] " + message;
        TvLogHelper.verbose(TAG,message);
        sendMessage(message);
    }

    @JavascriptInterface
    public void w(String message){
        message = "[WARN] " + message;
        TvLogHelper.warn(TAG,message);
        sendMessage(message);
    }
}
