/*
 * Hosts a special-topic web page in a WebView and bridges it to native code. setUpUI builds the
 * WebView, loads mActionUri and exposes a NewTvWebInterface under the name NewTVAndroid, whose
 * ICallBack methods on this fragment handle login, VIP, navigation and activity-page mode. Results
 * go back to the page as "javascript:callback(json)" URLs: ad results and video durations are
 * posted as messages to mHandler, which calls doCallBack on the main thread. The video-duration
 * path starts with a local broadcast, and only works after the page has passed a JS callback name
 * through a jump call. onDestroy tears down the WebView, receiver and handler in that order.
 */
package com.renrofen.plugin.special.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.renrofen.UserCenter;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.invoker.JumpScreenInvoker;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.util.SensorDataUtil;
import com.renrofen.plugin.special.Bean.VideoDurationBean;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.model.AdSdkFunction;
import com.renrofen.plugin.special.model.NewTvWebInterface;
import com.qihoo360.replugin.RePlugin;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 网页专题模板
 */
@NBSInstrumented
public class WebViewFragment extends BaseSpecialContentFragment implements NewTvWebInterface.ICallBack {

    private static final String TAG = "WebViewFragment";

    /**
     * Local-broadcast action carrying "contentId" and "duration" extras; the receiver registered
     * in setUpUI listens only for this action.
     */
    public static final String VIDEO_DURATION_ACTION = "com.renrofen.cboxtv.VIDEO_DURATION";
    /**
     * Message.what for duration results; case 0 in handleMessage is used for ad results.
     */
    public static final int GET_VIDEO_DURATION = 1;
    private static final String VIDEO_D_String = "Video_Duration";
    /**
     * Written by the receiver and read again by the delayed runnable, so if a second broadcast
     * arrives within the delay, the follow-up uses the newer id.
     */
    private String contentId;

    private static final String NAME_JS = "NewTVAndroid";
    private FrameLayout mWebViewContainer;
    private WebView mWebView;
    private WebSettings mWebViewSettings;
    private BroadcastReceiver mReceiver;
    private Handler mHandler;
    private AdSdkFunction mAdFunction;

    /**
     * JS function name for duration results; set only by the jump overloads that take a
     * jscallback, and cleared in onDestroy. While it is null, getVideoDuration drops results.
     */
    private String jsCallbackFromH5;

    // 专题类型，web 和 activity 两种
    private Boolean mIsActivityPage = false;

    private String mErrorUrl = "file:///android_asset/html/web_error.html";
    private boolean isDestory;

    private boolean isFirst = true;

    /**
     * True between onResume and onPause; the receiver sends its delayed -1 follow-up only while
     * this holds.
     */
    private boolean isResume = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    protected void setUpUI(View view) {
        // The WebView is created in code and added to this container, so onDestroy can detach it
        // before destroying it.
        mWebViewContainer = view.findViewById(R.id.webview_container);
        isH5 = true;
        initWebView();
        mWebViewContainer.addView(mWebView);
        if (Libs.get().isDebug()) {
            Log.d(TAG, "setUpUI: url: " + mActionUri);
        }
        if (!TextUtils.isEmpty(mActionUri)) {
            Log.d(TAG, "setUpUI: " + mActionUri);
            mWebView.loadUrl(mActionUri);
            // isFirst turns false only after log writes an entry, so the VIP lookup and entry log
            // repeat on later setUpUI calls until one entry succeeds with a non-empty id and
            // title.
            if (isFirst) {
                UserCenter.getVipStatus(new INotifyVipStatusCallback() {
                    @Override
                    public void notifyVipStatusCallback(boolean b) {
                        log(b);
                    }
                });
            }
        } else {
            Log.e(TAG, "mActionUri is null");
        }

        // The AdSdkFunction must exist before handleMessage runs, because handleMessage hands it
        // the new handler; swapping these two lines would throw a NullPointerException.
        mWebView.addJavascriptInterface(new NewTvWebInterface(this, mAdFunction = new AdSdkFunction()), NAME_JS);
        mWebView.requestFocus();
        handleMessage();

        // A duration broadcast is forwarded to the page at once. If the fragment is resumed, the
        // same content id is sent again 3000 ms later with duration -1. For example, duration 5400
        // gives one callback with 5400 and, when resumed, a second one with -1.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("devuser","onReceive action="+(intent!=null?intent.getAction():"nothing"));
                if (intent != null && VIDEO_DURATION_ACTION.equals(intent.getAction())) {
                    // Missing extras give a null contentId and duration 0.
                    contentId = intent.getStringExtra("contentId");
                    long duration = intent.getLongExtra("duration", 0);
                    Log.d("devuser","duration="+duration);
                    VideoDurationBean bean = new VideoDurationBean(contentId, duration);
                    getVideoDuration(bean.toJson());

                    if(isResume) {
                        // The runnable goes through mHandler, so onDestroy's
                        // removeCallbacksAndMessages cancels it if the fragment dies within the 3
                        // s.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoDurationBean bean = new VideoDurationBean(contentId, -1);
                                getVideoDuration(bean.toJson());
                            }
                        }, 3000);
                    }
                }
            }
        };
        // Registered on the plugin context's LocalBroadcastManager; removeDurationReceiver must
        // unregister from the same instance.
        LocalBroadcastManager.getInstance(RePlugin.getPluginContext()).
                registerReceiver(mReceiver, createIntentFilter());
    }

    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VIDEO_DURATION_ACTION);
        return intentFilter;
    }

    /**
     * Nulls mReceiver after unregistering so a second call does nothing.
     */
    private void removeDurationReceiver() {
        if(mReceiver != null) {
            LocalBroadcastManager.getInstance(RePlugin.getPluginContext()).
                    unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Wraps the JSON and the current callback name in a GET_VIDEO_DURATION message, so doCallBack
     * runs on the handler's thread. Before handleMessage has run, or once onDestroy clears the
     * handler, the result is dropped.
     */
    private void getVideoDuration(String bean) {
        Log.i(TAG, "bean=" + bean + "|" + mWebView + "|" + jsCallbackFromH5);
        if (mHandler == null || jsCallbackFromH5 == null) {
            return;
        }

        Message message = new Message();
        message.what = GET_VIDEO_DURATION;
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_D_String, bean);
        bundle.putString("jscallback", jsCallbackFromH5);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = new WebView(getContext());
        mWebViewSettings = mWebView.getSettings();
        // JavaScript is required both for the page and for the NewTVAndroid bridge and javascript:
        // URLs this class injects.
        mWebViewSettings.setJavaScriptEnabled(true);
        mWebViewSettings.setDomStorageEnabled(true);// H5使用localstorage本地存储
        mWebViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

        mWebView.setBackgroundColor(0);// 背景透明

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        Log.d(TAG, "initWebView:-- view " + mWebView);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Libs.get().isDebug()) {
                    Log.d(TAG, "shouldOverrideUrlLoading: url: " + url + ", murl: " + mActionUri);
                }
                // Only pages of the special page's own host load here, where the native bridge is.
                if (mActionUri != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mActionUri).getHost())) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted: load url: " + url);
                NBSWebViewClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: load url: " + url);
                NBSWebViewClient.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "onReceivedError: errorCode = "+errorCode+" description = "+description+" failingUrl "+failingUrl);
                // This older callback reports every failed load, main frame or not. Each call
                // shows a toast and schedules another finish.
                dealErrorCode();
                NBSWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(TAG, "onReceivedSslError: " + error);
                // 证书无效时不继续加载
                handler.cancel();
                NBSWebViewClient.onReceivedSslError(view, handler, error);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.e(TAG, "onReceivedHttpError: request: " + request.getUrl() +"errorCode = "+errorResponse.getStatusCode());
                // Failed subresources such as images are only logged; only a main-frame HTTP error
                // closes the page.
                if (request.isForMainFrame()) {
                    dealErrorCode();
                }
                NBSWebViewClient.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError e) {
                super.onReceivedError(view, request, e);
                NBSWebViewClient.onReceivedError(view, request, e);
            }
        };
        // Either branch installs webViewClient, so the page callbacks and instrumentation hooks
        // above take effect.
        if (!(mWebView instanceof WebView)) {
            mWebView.setWebViewClient(webViewClient);
        } else {
           NBSWebLoadInstrument.setWebViewClient((WebView)mWebView,webViewClient);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d(TAG, "onCreateWindow: view: " + view);
                super.onRequestFocus(view);
                // No new window is created; a dialog request returns true, any other returns
                // false.
                return isDialog;
            }

            @Override
            public void onRequestFocus(WebView view) {
                Log.d(TAG, "onRequestFocus: view: " + view);
                super.onRequestFocus(view);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "onJsAlert: view: " + view);
                // The alert is answered at once with confirm, so page scripts waiting on it
                // continue without user input.
                result.confirm();
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d(TAG, "onJsPrompt: view: " + view);
                // The prompt is confirmed with no text supplied.
                result.confirm();
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "onJsConfirm: view: " + view);
                // Confirm dialogs always resolve as accepted, so the page can never see a cancel.
                result.confirm();
                return false;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message())) {
                    Log.d(TAG, consoleMessage.message());
                } else {
                    Log.d(TAG, "content is null");
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * Shows a failure toast, then finishes the host activity after 2000 ms, giving the user time
     * to read it. It does nothing more if the fragment has already been detached by then.
     */
    private void dealErrorCode() {
        Toast.makeText(getContext(),"加载活动页面失败",Toast.LENGTH_LONG).show();
        long delayMillis = 2000;
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null) {
                    getActivity().finish();
                }
            }
        },delayMillis);

    }

    // 活动页的按键交给网页中的 dispatchKeyEvent 处理
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Normal pages use the base class's key handling. Activity pages, switched on by the
        // bridge's isActivityPage call, also forward every key event to the page's JS
        // dispatchKeyEvent.
        boolean result = false;
        if (!mIsActivityPage) {
            result = super.dispatchKeyEvent(event);
        } else {
            int keyCode = event.getKeyCode();
            int action = event.getAction();
            Log.d(TAG, "dispatchKeyEvent: " + keyCode + " ,action: " + action);
            if (mWebView != null) {
                // Both key down and key up are forwarded; for example key 21 pressed gives
                // "javascript:dispatchKeyEvent(21, 0)", and releasing it gives the same call with
                // action 1.
                String js = "javascript:dispatchKeyEvent(" + keyCode + ", " + action + ")";
                mWebView.loadUrl(js);
            }
            // keyCode 4 返回键
            if (event.getKeyCode() == 4) {
                // Back is consumed so the activity page does not close the screen by itself; the
                // page decides, for example through the bridge's onBackPress.
                result = true;
            } else {
                result = super.dispatchKeyEvent(event);
            }
        }
        return result;
    }

    @Override
    protected void onItemContentResult(String playlistId, Content content, int position) {

    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> moduleInfo) {
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // __init__ is called on every resume, not only the first, so the page can refresh its
            // state after returning from a screen it launched.
            String js = "javascript:__init__()";
            mWebView.loadUrl(js);
            mWebView.onResume();
        }
        isResume =true;
    }

    /**
     * Writes one entry record for this activity page, with the user's member status from the VIP
     * query. If mId or mTitle is empty, nothing is logged and isFirst stays true.
     */
    public void log(boolean b) {
        if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mTitle)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("activityId", mId);
                jsonObject.put("activityName", mTitle);
                jsonObject.put("userProperty", b ? "会员" : "非会员");
                // Validity is always sent as an empty string.
                jsonObject.put("activityValidity", "");
                jsonObject.put("activityAddress", mActionUri);
                LoggerManager.get().entryactivities(jsonObject);
                isFirst = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView stops its timers and media while the fragment is hidden.
        if (mWebView != null) {
            mWebView.onPause();
        }
        isResume =false;
    }

    @Override
    public void onDestroy() {
        // Teardown order matters: blank content and history are cleared and the view is detached
        // from its parent before destroy. The receiver and handler are then released, so late
        // broadcasts or delayed posts cannot reach the destroyed WebView.
        isDestory = true;
        Log.d(TAG, "onDestroy: mWebViewContainer: " + mWebViewContainer);
        if (mWebViewContainer != null) {
            // Guarded by the container, not mWebView, because both are set in setUpUI.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebViewContainer.removeView(mWebView);
            mWebView.destroy();
        }
        removeDurationReceiver();

        if (mHandler != null) {
            // Passing null removes every pending message and runnable, including the 3 s duration
            // follow-up.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        jsCallbackFromH5 = null;
        super.onDestroy();
    }

    /**
     * 调用UI层web方法
     */
    private void doCallBack(String callbackValue, String jsonStr) {
        // Builds "javascript:name(json)". jsonStr is inserted as given, so it must already be
        // valid JS argument text; for example name onDur and {"a":1} give
        // "javascript:onDur({"a":1})".
        String callback = "javascript:" + callbackValue;
        String js = callback + "(" + jsonStr + ")";
        mWebView.loadUrl(js);
    }

    private void handleMessage() {
        // Both cases read the callback name from the message's "jscallback" entry, not from
        // jsCallbackFromH5, so each result goes to the callback that was current when it was
        // queued.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case 0:
                    String adstring = msg.getData().getString("adstring");
                    String jscallback = msg.getData().getString("jscallback");
                    doCallBack(jscallback, adstring);
                    return true;
                case GET_VIDEO_DURATION:
                    String vdString = msg.getData().getString(VIDEO_D_String);
                    String jscb = msg.getData().getString("jscallback");
                    doCallBack(jscb, vdString);
                    break;
                default:
                    break;
            }
            return false;
        });
        // AdSdkFunction posts its results to this handler as what 0 with "adstring" and
        // "jscallback".
        mAdFunction.setHandler(mHandler);
    }

    @Override
    public void onBackPress() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void isActivityPage() {
        mIsActivityPage = true;
    }

    @Override
    public void login() {
        // Opens the login screen in the usercenter plugin, tagged with this page's id and title.
        Intent demoIntent = RePlugin.createIntent("usercenter",
                "com.renrofen.plugin.usercenter.v2.LoginActivity");
        Log.d("devuser","mId:"+mId);
        Log.d("devuser","mTitle:"+mTitle);
        demoIntent.putExtra("activityId",mId);
        demoIntent.putExtra("activityName",mTitle);
        RePlugin.startActivity(getActivity(), demoIntent);
    }

    @Override
    public void enterVip() {
        // Opens the member center in the usercenter plugin with the same id and title extras as
        // login.
        Intent demoIntent = RePlugin.createIntent("usercenter",
                "com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity");
        Log.d("devuser","mId:"+mId);
        Log.d("devuser","mTitle:"+mTitle);
        demoIntent.putExtra("activityId",mId);
        demoIntent.putExtra("activityName",mTitle);
        RePlugin.startActivity(getActivity(), demoIntent);

    }

    @Override
    public void userOffLine() {
        Log.e(TAG, "userOffLine() clear Token");
        // Only the stored token is cleared here; the page stays loaded.
        SharePreferenceUtils.clearToken(RePlugin.getPluginContext());
    }


    @Override
    public void jumpDetailActivity(String contentType, String contentId) {
        // Each jump method reports the click, navigates, stores this page's id and title in shared
        // Constant fields for the next screen, and then may finish this activity through
        // checkFinish.
        JumpScreenInvoker.detailsJumpActivity(getActivity(),contentType,contentId);
        SensorDataUtil.uploadButtonClick(contentId,"","",contentType);
        Constant.H5_ID = mId;
        Constant.H5_TITLE = mTitle;
        checkFinish();
    }

    @Override
    public void jumpSpecialActivity(String actionType, String contentType, String contentUUID, String actionURI) {
        SensorDataUtil.uploadButtonClick(contentUUID,"","",contentType);
        JumpScreenInvoker.activityJump(getActivity(), actionType, contentType,  contentUUID,actionURI);
        Constant.H5_ID = mId;
        Constant.H5_TITLE = mTitle;
        checkFinish();
    }

    @Override
    public void jumpSpecialActivity(String actionType, String contentType, String contentUUID, String actionURI, String jscallback) {
        // Saves the callback first, so durations broadcast after the jump are delivered to the
        // page through getVideoDuration.
        jsCallbackFromH5 = jscallback;
        jumpSpecialActivity(actionType, contentType, contentUUID, actionURI);
        Constant.H5_ID = mId;
        Constant.H5_TITLE = mTitle;
        checkFinish();
    }

    @Override
    public void jumpActivity(String actionType, String contentType, String contentUUID, String actionURI) {
        Log.i(TAG,"jumpActivity("+actionType+","+contentType+","+contentUUID+","+actionURI);
        SensorDataUtil.uploadButtonClick(contentUUID,"","",contentType);
        JumpScreenInvoker.activityJump(getActivity(), actionType, contentType, contentUUID, actionURI);
        Constant.H5_ID = mId;
        Constant.H5_TITLE = mTitle;
        checkFinish();
    }

    @Override
    public void jumpActivity(String actionType, String contentType, String contentUUID, String actionURI, String title) {
        Log.i(TAG,"jumpActivity("+actionType+","+contentType+","+contentUUID+","+actionURI+","+title);
        SensorDataUtil.uploadButtonClick(contentUUID,title,"",contentType);
        JumpScreenInvoker.activityJump(getActivity(), actionType, contentType, contentUUID, actionURI);
        Constant.H5_ID = mId;
        Constant.H5_TITLE = mTitle;
        checkFinish();
    }

    @Override
    public void jumpActivity(String actionType, String contentType, String contentUUID, String actionURI, String title, String jscallback) {
        Log.i(TAG,"jumpActivity("+actionType+","+contentType+","+contentUUID+","+actionURI+","+title+","+jscallback);
        // Stores the callback, then delegates to the title overload, which reports and performs
        // the jump.
        jsCallbackFromH5 = jscallback;
        jumpActivity(actionType, contentType, contentUUID, actionURI, title);
        Constant.H5_ID = mId;
        Constant.H5_TITLE = mTitle;
        checkFinish();
    }

    @Override
    public void jumpActivity(String actionType, String contentType, String contentUUID, String actionURI, String title, String jscallback, String focusId) {
        Log.i(TAG,"jumpActivity("+actionType+","+contentType+","+contentUUID+","+actionURI+","+title+","+jscallback+","+focusId);
        SensorDataUtil.uploadButtonClick(contentUUID,title,"",contentType);
        // This overload also passes focusId to the target screen, but does not store jscallback.
        JumpScreenInvoker.activityJump(getActivity(), actionType, contentType, contentUUID, actionURI, focusId);
        Constant.H5_ID = mId;
        Constant.H5_TITLE = mTitle;
        checkFinish();
    }

    private void checkFinish() {
        // The host activity is closed after a jump only on these three device models; on any other
        // model it stays on the back stack.
        if (TextUtils.equals(Build.MODEL,"Konka Android TV 348")||TextUtils.equals(Build.MODEL,"Konka Android TV 638")||TextUtils.equals(Build.MODEL,"Konka Android MGTV 638")) {
            Context context = getContext();
            if (context instanceof Activity){
                ((Activity)context).finish();
            }

        }
    }
}
