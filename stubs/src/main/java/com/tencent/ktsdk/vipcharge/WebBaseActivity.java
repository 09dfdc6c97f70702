/* The older SDK's H5 page activity of com.tencent.ktsdk.vipcharge (missing from the repo), written from its
 * callers ChargeForMultiVIPActivity and LoginActivity over the SDK's page activity of common.activity: the page
 * (makeUrl) with the subclass's "TVAPI" object (createJsApi), loaded once the intent is read and, when the page
 * needs the tv session key, once the key is answered (message 10001 of handler). */
package com.tencent.ktsdk.vipcharge;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.tencent.ktsdk.vipcharge.h5service.h5support.JsApiResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class WebBaseActivity extends com.tencent.ktsdk.common.activity.WebBaseActivity {
    private static final int MSG_TVSKEY_DONE = 10001;

    /** The page needs the tv session key: it loads when the key is answered (message 10001). */
    protected boolean needTvSkey = false;
    /** Whether the page shows its title bar (the page draws it). */
    protected boolean showTitle = true;
    /** The screen's size in pixels, known from onCreate on. */
    protected int width;
    protected int height;
    private boolean tvSkeyDone = false;

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TVSKEY_DONE && !tvSkeyDone) {
                tvSkeyDone = true;
                WebBaseActivity.super.loadPage();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        parseIntent();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Reads the activity's intent; called before the page is made. */
    protected void parseIntent() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected Object getJSInterfaceObj() {
        return createJsApi();
    }

    /** The object the page calls as "TVAPI". */
    protected abstract Object createJsApi();

    protected abstract String makeUrl();

    @Override
    protected void loadPage() {
        if (needTvSkey && !tvSkeyDone) {
            return;
        }
        super.loadPage();
    }

    @Override
    protected void onPageLoadFinished(String url) {
        super.onPageLoadFinished(url);
        onPageReady();
    }

    /** The page has loaded. */
    protected void onPageReady() {
    }

    /** A message of the page to the activity. */
    protected void onPageMessage(String msgId) {
    }

    public void showLoadingDialog() {
        showProgressbarAndBackground();
    }

    public void hideLoadingDialog() {
        hideProgressbarAndBackground();
    }

    public void showLoadingView() {
        showProgressbarAndBackground();
    }

    public void hideLoadingView() {
        hideProgressbarAndBackground();
    }

    /** The page's "TVAPI" calls; a subclass's object overrides those its page answers. */
    protected static class H5JsAPITVPAIBase {
        protected final WeakReference<Activity> activityRef;

        protected H5JsAPITVPAIBase(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        protected String ok(String name) {
            return JsApiResult.buildJsApiReturnMsg(0, name + " success", new HashMap<String, Object>());
        }

        @JavascriptInterface
        public String onlogin(String json) {
            return ok("onlogin");
        }

        @JavascriptInterface
        public String onPay(String json) {
            return ok("onPay");
        }

        @JavascriptInterface
        public String tryPlay(String json) {
            return ok("tryPlay");
        }

        @JavascriptInterface
        public String play(String json) {
            return ok("play");
        }

        @JavascriptInterface
        public String showLoading(String json) {
            return ok("showLoading");
        }

        @JavascriptInterface
        public String hideLoading(String json) {
            return ok("hideLoading");
        }

        @JavascriptInterface
        public String uploadLog(String json) {
            return ok("uploadLog");
        }

        @JavascriptInterface
        public String screenCap(String json) {
            return ok("screenCap");
        }

        @JavascriptInterface
        public String setInfo(String json) {
            return ok("setInfo");
        }

        /** Closes the page's activity. */
        @JavascriptInterface
        public String closePage(String json) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
            return ok("closePage");
        }

        @JavascriptInterface
        public String writePayInfo(String json) {
            return ok("writePayInfo");
        }

        @JavascriptInterface
        public String jumpAppPage(String json) {
            return ok("jumpAppPage");
        }
    }
}
