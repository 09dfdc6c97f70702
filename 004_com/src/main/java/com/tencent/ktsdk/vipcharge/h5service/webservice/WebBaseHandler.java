/*
 * Routes UI work requested by WebBaseActivity and its WebView callbacks onto the main looper. Each
 * message code maps to one activity method: show or hide progress, show the error state, destroy,
 * load or reload the WebView. A weak reference means queued messages neither keep the activity
 * alive nor run after it is collected.
 */
package com.tencent.ktsdk.vipcharge.h5service.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;

import java.lang.ref.WeakReference;

public class WebBaseHandler extends Handler {
    /**
     * When the reference has been cleared, handleMessage drops the message.
     */
    private final WeakReference<WebBaseActivity> mActivity;

    /**
     * Codes are distinct values; 0 doubles as the default what of an obtained message.
     */
    static final int HANDLER_MSG_WHAT_SHOW_PROGRESS = 1;
    static final int HANDLER_MSG_WHAT_HIDE_PROGRESS = 2;
    static final int HANDLER_MSG_WHAT_WEB_VIEW_ON_ERROR = 0;

    static final int HANDLER_MSG_WHAT_CLOSE_WEB = 1000;
    static final int HANDLER_MSG_WHAT_LOAD_WEB_URL = 10001;
    static final int HANDLER_MSG_WHAT_RELOAD_WEB_VIEW = 20001;

    public WebBaseHandler(WebBaseActivity activity) {
        // Bound to the main looper whatever thread constructs it, so handleMessage always runs on
        // the UI thread.
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        WebBaseActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        switch (message.what) {
            case HANDLER_MSG_WHAT_WEB_VIEW_ON_ERROR:
                CommonLog.error("WebBaseHandler", "handleMessage errorCode = " + message.arg1);
                activity.hideProgressView();
                activity.showErrorViews();
                WebView webView = activity.mWebView;
                if (webView != null) {
                    webView.setVisibility(View.INVISIBLE);
                }
                break;
            case HANDLER_MSG_WHAT_SHOW_PROGRESS:
                activity.showProgressView();
                break;
            case HANDLER_MSG_WHAT_HIDE_PROGRESS:
                activity.hideProgressView();
                break;

            case HANDLER_MSG_WHAT_CLOSE_WEB :
                activity.destroyWebView();
                break;
            case HANDLER_MSG_WHAT_LOAD_WEB_URL:
                activity.loadWebView(null);
                break;
            // Posted 5 seconds after an intercepted navigation and removed on first progress, so
            // reaching here means the page made no progress.
            case HANDLER_MSG_WHAT_RELOAD_WEB_VIEW:
                activity.reloadWebView();
                break;
            default:
                break;
        }
        // The base Handler call runs after dispatch and adds no behaviour here.
        super.handleMessage(message);
    }
}
