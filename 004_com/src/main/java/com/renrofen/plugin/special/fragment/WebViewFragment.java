/*
 * Hosts an H5 page in a WebView built by setUpUI and links it to native code in both directions.
 * Page script reaches native code through the bridge object registered as NewTVAndroid, which is
 * constructed with this fragment and its ICallBack methods. Native events go back as javascript:
 * URLs that doCallBack loads. Player and ad events arrive as local broadcasts and become messages
 * on mHandler, and dispatchMessage maps each message code to a callback name and a state. A sub
 * player, built from program JSON in startFloatPlayer, sits in a tagged container that
 * setDisplayRect places behind the web view. mHandler and mainHandler exist only between setUpUI
 * and onDestroy, and most posts check for null, so they are dropped outside that window.
 */
package com.renrofen.plugin.special.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Authorization;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.extensions.user.ExtensionUser;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.log.TvLogHelper;
import com.renrofen.log2.LogUploader;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.plugin.special.Bean.VideoDurationBean;
import com.renrofen.plugin.special.subplayer.SubPlayer;
import com.renrofen.plugin.special.subplayer.SubPlayerFactory;
import com.renrofen.plugin.special.model.AdSdkFunction;
import com.renrofen.plugin.special.model.ICallBack;
import com.renrofen.plugin.special.model.NewTvConsoleInterface;
import com.renrofen.plugin.special.model.NewTvWebInterface;
import com.renrofen.plugin.special.player.view.FocusFrameLayout;
import com.renrofen.plugin.usercenter.LoginState;
import com.renrofen.plugin.usercenter.bean.LoginEntity;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.sensor.SensorUtilsKt;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.user.UserService;
import com.renrofen.utils.DeviceInfoCollector;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ParamsParser;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import app.bugreport.upload.ResultCallback;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.plugin.mainpage.R;

/**
 * State is shared through fields rather than passed between methods: jsCallbackFromH5 holds the
 * page's duration callback name, mPlayerView holds the current player view, and activityId and
 * activityName hold the last ids read from console properties, which enterVip sends on.
 */
@NBSInstrumented
public class WebViewFragment extends BaseSpecialContentFragment implements ICallBack, LoginUrlCallback {

    private final static String TAG = "WebViewFragment";

    /**
     * Message codes for mHandler. dispatchMessage turns each code into a javascript call.
     * VIDEO_STOP and VIDEO_COMPLETE share one state, and code 0, which is not listed here, carries
     * ad results.
     */
    public final static int AD_START = 1;
    public final static int VIDEO_START = 2;
    public final static int VIDEO_STOP = 3;
    public final static int VIDEO_PAUSE = 4;
    public final static int VIDEO_CONTINUE = 5;
    public final static int VIDEO_COMPLETE = 6;
    public final static int VIDEO_BUFFER_START = 7;
    public final static int VIDEO_BUFFER_END = 8;
    public final static int AD_BUFFER_START = 9;
    public final static int AD_BUFFER_END = 10;
    public final static int AD_COMPLETE = 11;
    public final static int VIDEO_SEEK_TO = 12;
    public final static int GET_VIDEO_DURATION = 13;
    public final static int FEED_BACK = 14;
    public final static int LOGIN_BACK = 15;
    public final static int WEB_VIEW_FOCUS_CHANGE = 16;

    /**
     * Local broadcast actions. createIntentFilter registers the thirteen actions from
     * AD_START_ACTION through VIDEO_DURATION_ACTION. The receiver in setUpUI turns each of them
     * into a call that sends a handler message.
     */
    public final static String AD_START_ACTION = "com.renrofen.cboxtv.ad_start";
    public final static String VIDEO_START_ACTION = "com.renrofen.cboxtv.video_start";
    public final static String VIDEO_STOP_ACTION = "com.renrofen.cboxtv.video_stop";
    public final static String VIDEO_PAUSE_ACTION = "com.renrofen.cboxtv.video_pause";
    public final static String VIDEO_CONTINUE_ACTION = "com.renrofen.cboxtv.video_continue";
    public final static String VIDEO_COMPLETE_ACTION = "com.renrofen.cboxtv.video_complete";
    public final static String VIDEO_BUFFER_START_ACTION = "com.renrofen.cboxtv.video_buffer_start";
    public final static String VIDEO_BUFFER_END_ACTION = "com.renrofen.cboxtv.video_buffer_end";
    public final static String AD_BUFFER_START_ACTION = "com.renrofen.cboxtv.ad_buffer_start";
    public final static String AD_BUFFER_END_ACTION = "com.renrofen.cboxtv.ad_buffer_end";
    public final static String AD_COMPLETE_ACTION = "com.renrofen.cboxtv.ad_complete";
    public final static String VIDEO_SEEK_TO_ACTION = "com.renrofen.cboxtv.seekto";
    public final static String VIDEO_DURATION_ACTION = "com.renrofen.cboxtv.VIDEO_DURATION";
    public final static String APPEND_LOG_ACTION = "com.renrofen.cboxtv.APPEND_LOG";
    /**
     * The bridge object is visible to page script under this global name.
     */
    private final static String NAME_JS = "NewTVAndroid";
    /**
     * Bundle keys shared by the senders of a message and dispatchMessage. Each message also
     * carries its callback name under "jscallback".
     */
    private final static String LOGINBACK_URL = "LoginBack_Url";
    private static final String VIDEO_D_String = "Video_Duration";
    private static final String FEEDBACK_REP = "FeedBack_REP";
    private static final String WEB_VIEW_ON_FOCUS = "web_view_on_focus";

    /**
     * Set by isActivityPage(). Only then does dispatchKeyEvent forward keys to the page.
     */
    private Boolean mIsActivityPage = false;
    private WebView mWebView;
    private FrameLayout mWebViewContainer;
    private WebSettings mWebViewSettings;
    private SubPlayer mSubPlayer;
    private String mPlayerPoster;
    private String mErrorUrl = "file:///android_asset/web_error.htm";
    /**
     * Last rectangle from setDisplayRect, in container pixels: right is x + width and bottom is y
     * + height.
     */
    private Rect playerRect;
    /**
     * Player container, looked up by tag in startFloatPlayer and returned by getPlayerContainer.
     * It stays null until setDisplayRect has created the container and startFloatPlayer has looked
     * it up.
     */
    private FrameLayout frameLayout;
    /**
     * Receiver registered in setUpUI. removeDurationReceiver unregisters it and sets it to null,
     * so a second removal does nothing.
     */
    private BroadcastReceiver mReceiver;
    protected boolean isFirst = true;
    /**
     * True between onResume and onPause. The duration broadcast schedules its delayed -1 follow-up
     * only while this is set.
     */
    protected boolean isResume = false;
    /**
     * Set once any page finishes loading. After that, dealErrorCode no longer closes the screen on
     * load errors.
     */
    protected boolean isFinish = false;
    /** True once setUpUI has put up the web view (the page is an H5 page). */
    protected boolean isH5 = false;
    /** Title of the page, when the opener gave one (setActionUri); null otherwise. */
    @Nullable
    protected String mTitle;
    /**
     * Time at which setUpUI began. It is the base for the cost-time figures in the page load logs.
     */
    private long webViewStartTime = 0;
    /**
     * View of the current sub player. Most player queries check that it is a VideoPlayerView and
     * otherwise return false or do nothing.
     */
    private View mPlayerView;
    /**
     * Callback name taken from the jsCallback parameter of jump or startFloatPlayer.
     * getVideoDuration sends nothing while it is null, and onDestroy clears it.
     */
    private String jsCallbackFromH5;
    /**
     * On-screen console, hidden until console() is called. ScrollingMovementMethod lets it scroll
     * within itself.
     */
    private EditText consoleText;
    /**
     * Created in handleMessage on the thread running setUpUI. Page callbacks are routed through
     * it, so doCallBack runs on that thread whatever thread sent the message.
     */
    private Handler mHandler;
    private AdSdkFunction mAdFunction;
    private String activityId;
    private String activityName;
    /**
     * Created lazily by getLoginUrl and kept for later calls. onDestroy drops it.
     */
    private LoginCallback webLoginPersenterK;
    /**
     * Time of the last feedBack attempt that reached isFastDoubleClick.
     */
    private long lastClickTime;
    /**
     * True from the start of a feedback upload until its result arrives. It blocks further uploads
     * in the meantime.
     */
    private boolean isUploading;
    private boolean isDestory;
    /**
     * Content id from the last duration broadcast. The delayed follow-up reads this field when it
     * runs, so a newer broadcast within 3 s changes which id is sent.
     */
    private String contentId;
    /**
     * The uploaders are kept in fields so onDestroy can release their context.
     */
    private LogUploader feedbackLogUtil;
    private LogUploader logIdUtil;
    @Nullable
    private Handler mainHandler;
    /**
     * When true, setUpUI gives the web view focus. It must be set before setUpUI runs to have any
     * effect.
     */
    private boolean isAutoRequestFocus = true;

    /**
     * 显示console
     */
    private void showConsole() {
        consoleText.setVisibility(View.VISIBLE);
    }

    private void loginUser() {
        // halfLogin posts this call through MainThreadPoster.
        LoginUtil.showLoginPopup(getActivity(), mWebView, null);
    }

    /**
     * 分发handle消息
     */
    private boolean dispatchMessage(Message message) {
        // Each case calls doCallBack(name, state). Player events use the fixed names videoPlay and
        // adPlay with a numeric state; for example, VIDEO_PAUSE becomes javascript:videoPlay(3).
        // The other cases take the name from the "jscallback" bundle entry. Only code 0 reports
        // the message as handled; returning false lets the Handler's own handleMessage run
        // afterwards, which a plain Handler leaves empty.
        switch (message.what) {
            case AD_START:
                TvLogHelper.debug(TAG, "AD_START");
                doCallBack("adPlay", "0");
                break;

            // videoPlay states: 0 start, 1 buffer start, 2 buffer end, 3 pause, 4 continue, 5 stop
            // or complete, 6 seek. adPlay states: 0 start, 1 buffer start, 2 buffer end, 3
            // complete.
            case VIDEO_START:
                TvLogHelper.debug(TAG, "VIDEO_START");
                doCallBack("videoPlay", "0");
                break;

            // Stop and complete both report state 5, so the page cannot tell them apart.
            case VIDEO_STOP:
            case VIDEO_COMPLETE:
                TvLogHelper.debug(TAG, "VIDEO_STOP");
                doCallBack("videoPlay", "5");
                break;

            case VIDEO_PAUSE:
                TvLogHelper.debug(TAG, "VIDEO_PAUSE");
                doCallBack("videoPlay", "3");
                break;

            case VIDEO_CONTINUE:
                TvLogHelper.debug(TAG, "VIDEO_CONTINUE");
                doCallBack("videoPlay", "4");
                break;

            case VIDEO_BUFFER_START:
                TvLogHelper.debug(TAG, "VIDEO_BUFFER_START");
                doCallBack("videoPlay", "1");
                break;

            case VIDEO_BUFFER_END:
                TvLogHelper.debug(TAG, "VIDEO_BUFFER_END");
                doCallBack("videoPlay", "2");
                break;

            case AD_BUFFER_START:
                TvLogHelper.debug(TAG, "AD_BUFFER_START");
                doCallBack("adPlay", "1");
                break;

            case AD_BUFFER_END:
                TvLogHelper.debug(TAG, "AD_BUFFER_END");
                doCallBack("adPlay", "2");
                break;

            case AD_COMPLETE:
                TvLogHelper.debug(TAG, "AD_COMPLETE");
                doCallBack("adPlay", "3");
                break;

            case VIDEO_SEEK_TO:
                TvLogHelper.debug(TAG, "video seek to");
                doCallBack("videoPlay", "6");
                break;

            case GET_VIDEO_DURATION:
                // The duration text is inserted as written, so JSON from the duration bean reaches
                // the page callback as an object literal.
                String vvdString = message.getData().getString(VIDEO_D_String);
                String jscb = message.getData().getString("jscallback");
                TvLogHelper.debug(TAG, "vvdString = " + vvdString);
                TvLogHelper.debug(TAG, "jscb = " + jscb);
                doCallBack(jscb, vvdString);
                break;
            case WEB_VIEW_FOCUS_CHANGE:
                TvLogHelper.debug(TAG, "WEB_VIEW_FOCUS_CHANGE");
                // The boolean becomes the text true or false; for example, callback cb gives
                // javascript:cb(true).
                boolean webViewOnFocus = message.getData().getBoolean(WEB_VIEW_ON_FOCUS);
                doCallBack(message.getData().getString("jscallback"), webViewOnFocus + "");
                break;
            case FEED_BACK:
                TvLogHelper.debug(TAG, "FEED_BACK");
                String feedbackRep = message.getData().getString(FEEDBACK_REP);
                doCallBack(message.getData().getString("jscallback"), feedbackRep);
                break;

            case LOGIN_BACK:
                TvLogHelper.debug(TAG, "LOGIN_BACK");
                String loginbackRep = message.getData().getString(LOGINBACK_URL);
                doCallBack(message.getData().getString("jscallback"), loginbackRep);
                break;

            // Code 0 is not among the constants above. mAdFunction is given this handler in
            // handleMessage().
            case 0:
                // 广告SDK结果回调给H5
                String adString = message.getData().getString("adstring");
                doCallBack(message.getData().getString("jscallback"), adString);
                return true;
        }
        return false;
    }

    /**
     * 显示打印到webview
     */
    private void logToWebView(String message) {
        // Replacing backslashes first keeps the backslashes added by later replacements from being
        // doubled. For example, it's 5% becomes it\'s 5\x25 inside the quotes. A null message
        // reaches the page as the text null.
        if (mWebView != null) {
            // 转义后再拼入js字符串，避免内容中的引号或换行破坏脚本
            String escaped = message == null ? null : message.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
            mWebView.loadUrl("javascript:window.Logger.s('" + escaped + "')");
        }

    }

    private void onWebViewFocusChange(String jsCallback, View v, boolean hasFocus) {
        // Routed through mHandler like the other callbacks, so the page call happens on the
        // handler's thread. It is dropped once the handler is gone.
        Message message = new Message();
        message.what = WEB_VIEW_FOCUS_CHANGE;
        Bundle bundle = new Bundle();
        bundle.putBoolean(WEB_VIEW_ON_FOCUS, hasFocus);
        bundle.putString("jscallback", jsCallback);
        message.setData(bundle);
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    /**
     * 记录活动页/专题页的埋点信息
     */
    private void activityIdName(String activityid, String activityname, String activitytype) {
        // Writes the ids into the sensor target as plain values and as public data under the re-,
        // code- prefixed keys. It then picks the payload for the next sensor event by type: 专题页
        // and 赛事中心 give specialSubjectID and specialSubjectName, with playSource set to the type.
        // Any other type, including null or the empty string that enterVip passes, gives
        // activityId and activityName with playSource 活动. Nothing happens when there is no sensor
        // target.
        TvLogHelper.debug(TAG, "activityId: " + activityid + ",activityName: " + activityname);
        ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
        if (target != null) {
            target.putValue("activityId", activityid);
            target.putValue("activityName", activityname);
            target.putValue("rePageName", activityname);//活动label对应jsonobject中activityName
            target.setPubValue(new SensorDataSdk.PubData("rePageName", activityname));
            target.setPubValue(new SensorDataSdk.PubData("rePageID", activityid));
            target.setPubValue(new SensorDataSdk.PubData("pageType", activitytype));

            target.setPubValue(new SensorDataSdk.PubData("codePageName", activityname));
            target.setPubValue(new SensorDataSdk.PubData("codePageID", activityid));
            target.setPubValue(new SensorDataSdk.PubData("codePageType", activitytype));

            try {
                JSONObject jsonObject = new JSONObject();
                if (TextUtils.equals(activitytype, "专题页")) {
                    jsonObject.put("specialSubjectID", activityid);//专题id
                    jsonObject.put("specialSubjectName", activityname);//专题名称
                    jsonObject.put("playSource", "专题页");
                } else if (TextUtils.equals(activitytype, "赛事中心")) {
                    jsonObject.put("specialSubjectID", activityid);//专题id
                    jsonObject.put("specialSubjectName", activityname);//专题名称
                    jsonObject.put("playSource", "赛事中心");
                } else {
                    jsonObject.put("activityId", activityid);//活动id
                    jsonObject.put("activityName", activityname);//活动名称
                    jsonObject.put("playSource", "活动");
                }
                SensorDataSdk.setNextSensorData(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 广告缓存结束回调
     */
    private void adBufferEndCallback() {
        // Each ad and video callback below only sends an empty message with its code.
        // dispatchMessage supplies the fixed callback name and state.
        TvLogHelper.info(TAG, "adBufferEndCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(AD_BUFFER_END);
        }
    }

    /**
     * 广告缓存开始回调
     */
    private void adBufferStartCallback() {
        TvLogHelper.info(TAG, "adBufferStartCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(AD_BUFFER_START);
        }
    }

    /**
     * 广告播放完成回调
     */
    private void adCompleteCallback() {
        TvLogHelper.info(TAG, "adCompleteCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(AD_COMPLETE);
        }
    }

    /**
     * 广告开始播放回调
     */
    private void adStartCallback() {
        TvLogHelper.info(TAG, "adStartCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(AD_START);
        }
    }

    private void checkFinish() {
        // Closes the host activity after a jump only on the three device models matched through
        // Build.MODEL. On other models the activity is left running.
        String model = Build.MODEL;
        if (TextUtils.equals(model, "Konka Android TV 348") || TextUtils.equals(model, "Konka Android TV 638") || TextUtils.equals(model, "Konka Android MGTV 638")) {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AD_START_ACTION);
        filter.addAction(VIDEO_START_ACTION);
        filter.addAction(VIDEO_STOP_ACTION);
        filter.addAction(VIDEO_PAUSE_ACTION);
        filter.addAction(VIDEO_CONTINUE_ACTION);
        filter.addAction(VIDEO_COMPLETE_ACTION);
        filter.addAction(VIDEO_BUFFER_START_ACTION);
        filter.addAction(VIDEO_BUFFER_END_ACTION);
        filter.addAction(AD_BUFFER_START_ACTION);
        filter.addAction(AD_BUFFER_END_ACTION);
        filter.addAction(AD_COMPLETE_ACTION);
        filter.addAction(VIDEO_SEEK_TO_ACTION);
        filter.addAction(VIDEO_DURATION_ACTION);
        return filter;
    }

    /**
     * 回调给webview
     */
    private void doCallBack(String jscb, String state) {
        // Builds javascript:name(state) with the state inserted unquoted. For example, name onFeed
        // and state 0 give javascript:onFeed(0), and an empty state gives javascript:onFeed(). A
        // state that is JSON text arrives as an object literal. mWebView must be set, which holds
        // for messages sent through mHandler, since mHandler is created after the web view.
        String callBack = "javascript:" + jscb;
        callBack += "(" + state + ")";
        TvLogHelper.info(TAG, "doCallBack callBack:" + callBack);
        mWebView.loadUrl(callBack);
    }

    private void getVideoDuration(String videoDurationInfo) {
        // Sends nothing until the page has supplied a callback through jump or startFloatPlayer,
        // and nothing once mHandler is gone.
        TvLogHelper.info(TAG, "bean=" + videoDurationInfo + "|" + mWebView + "|" + jsCallbackFromH5);
        if (mHandler != null && jsCallbackFromH5 != null) {
            Message message = new Message();
            message.what = GET_VIDEO_DURATION;
            Bundle bundle = new Bundle();
            bundle.putString(VIDEO_D_String, videoDurationInfo);
            bundle.putString("jscallback", jsCallbackFromH5);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    private void handleMessage() {
        // new Handler(Callback) binds to the looper of the calling thread, here the thread running
        // setUpUI. The ad function object is given the same handler.
        mHandler = new Handler(message -> dispatchMessage(message));
        mAdFunction.setHandler(mHandler);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Script, DOM storage and autoplay without a user gesture are enabled, and caching is off.
        // The background is transparent, so views behind the web view in the container, such as
        // the player container that setDisplayRect inserts at index 0, show through where the page
        // itself is transparent.
        mWebView = new WebView(getContext());
        mWebViewSettings = mWebView.getSettings();
        mWebViewSettings.setJavaScriptEnabled(true);
        mWebViewSettings.setDomStorageEnabled(true);
        mWebViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebViewSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setBackgroundColor(0x00000000);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        TvLogHelper.debug(TAG, "initWebView:-- view " + mWebView);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Page lifecycle client. It marks loads finished, reports progress to the page log, closes
        // the screen on main-frame errors that come before the first finished load, and limits
        // navigation to the start page's host.
        NBSWebViewClient client = new NBSWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TvLogHelper.debug(TAG, "onPageFinished: load url: " + url + "page finished, cost time:"
                        + (System.currentTimeMillis() - webViewStartTime));
                // Set before anything else, so a later load error no longer closes the screen.
                isFinish = true;
                // Starts every audio element on the page once it has loaded. The autoplay setting
                // above lifts the user-gesture requirement that would otherwise block this.
                mWebView.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); " +
                        "for(var i=0;i<videos.length;i++){videos[i].play();}})()");
                // A blank page counts as a failed jump and closes the screen after a toast.
                if ("about:blank".equals(url)) {
                    ToastUtil.showToastText(getActivity(), "跳转错误");
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                sendSystemMessage("页面加载完成");
                // Hook for subclasses, called after every finished load.
                pageFinished();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                TvLogHelper.debug(TAG, "onPageStarted: load url: " + url + ", page started, cost time:"
                        + (System.currentTimeMillis() - webViewStartTime));
                sendSystemMessage("页面开始加载：" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                TvLogHelper.error(TAG, "onReceivedError: " +
                        "errorCode = " + errorCode + " description = " + description + " failingUrl " + failingUrl);
                sendSystemMessage("收到错误 错误码：" + errorCode + " 描述：" + description);
                // Closes the screen only if no page has finished loading yet.
                dealErrorCode();
            }


            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                sendSystemMessage("收到Http错误 错误描述：" + errorResponse.getReasonPhrase());
                TvLogHelper.error(TAG, "onReceivedHttpError: request: " + request.getUrl() +
                        "errorCode = " + errorResponse.getStatusCode());
                // Errors for images, scripts and other subresources are only logged.
                if (request.isForMainFrame()) {
                    dealErrorCode();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                TvLogHelper.debug(TAG, "onReceivedSslError: " + error);
                sendSystemMessage("收到SSL错误 错误描述：" + error.toString());
                // 证书校验失败时不继续加载
                handler.cancel();

            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                TvLogHelper.debug(TAG, "shouldInterceptRequest: url: " + url + ", cost time:"
                        + (System.currentTimeMillis() - webViewStartTime));
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Libs.get().isDebug()) {
                    TvLogHelper.debug(TAG, "shouldOverrideUrlLoading: url: " + url + ", murl: " + mActionUri);
                }
                // Only pages of the special page's own host load here, where the native bridge is.
                if (mActionUri != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mActionUri).getHost())) {
                    view.loadUrl(url);
                }
                // Returning true means the WebView never navigates on its own; only the loadUrl
                // above moves the page. A link to any other host, or any link while mActionUri is
                // null, is dropped.
                return true;
            }
        };

        if (!(mWebView instanceof WebView)) {
            mWebView.setWebViewClient(client);
        } else {
            NBSWebLoadInstrument.setWebViewClient(mWebView, client);
        }

        // Chrome client. It answers page dialogs at once and reads sensor ids out of console
        // output.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                TvLogHelper.debug(TAG, "onCreateWindow: view: " + view);
                super.onRequestFocus(view);
                return isDialog;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                TvLogHelper.debug(TAG, "onJsAlert: view: " + view);
                // Confirmed at once, so page script never waits for a user's answer.
                result.confirm();
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                TvLogHelper.debug(TAG, "onJsConfirm: view: " + view);
                // confirm() answers yes to every confirm dialog.
                result.confirm();
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                TvLogHelper.debug(TAG, "onJsPrompt: view: " + view);
                result.confirm();
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Lets the instrumentation library attach its script monitor as the page makes
                // progress.
                NBSWebChromeClient.initJSMonitor(view, newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onRequestFocus(WebView view) {
                TvLogHelper.debug(TAG, "onRequestFocus: view: " + view);
                super.onRequestFocus(view);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Console lines that contain "properties" are parsed as JSON. Activity or
                // special-subject ids found under properties overwrite activityId and
                // activityName, which enterVip sends on later. getString throws when a key is
                // missing; any ids assigned before the throw are kept.
                if (consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message())) {
                    TvLogHelper.debug(TAG, consoleMessage.message());

                    ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
                    if (consoleMessage.message().contains("properties")) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(consoleMessage.message());
                            jsonObject = jsonObject.getJSONObject("properties");
                            if (jsonObject.has("activityId")) {
                                activityId = jsonObject.getString("activityId");
                                activityName = jsonObject.getString("activityName");
                                String activityAddress = jsonObject.getString("activityAddress");
                                // For example, properties {activityId: "", activityName: n,
                                // activityAddress: a} set activityId to a and activityName to n.
                                if (TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(activityAddress)) {
                                    activityId = activityAddress;
                                }
                                if (target != null) {
                                    target.setPubValue(new SensorDataSdk.PubData("pageType", "活动页"));
                                }
                            } else if (jsonObject.has("specialSubjectID")) {
                                activityId = jsonObject.getString("specialSubjectID");
                                activityName = jsonObject.getString("specialSubjectName");
                                if (target != null) {
                                    target.setPubValue(new SensorDataSdk.PubData("pageType", "专题页"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    // Lines containing "object" skip the log broadcast but are still passed to the
                    // default handler.
                    if (consoleMessage.message().contains("object")) {
                        return super.onConsoleMessage(consoleMessage);
                    }
                    sendMessage("[" + consoleMessage.messageLevel() + "]" + " " + consoleMessage.message());
                } else {
                    TvLogHelper.debug(TAG, "content is null");
                }


                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                try {
                    // A newly created ARGB_8888 bitmap is fully transparent, so no default poster
                    // shows over video elements before playback starts.
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    return super.getDefaultVideoPoster();
                }
            }
        });
        TvLogHelper.debug(TAG, "getDevice()=" + getDevice());
    }

    /**
     * 展示播发器海报
     */
    private void loadPoster() {
        if (!TextUtils.isEmpty(mPlayerPoster)) {
            // The requested address is kept in url. If setDisplayPoster changes the poster before
            // this load finishes, the image is cleared instead of showing the stale one.
            String url = mPlayerPoster;
            ImageLoader.loadImage(new IImageLoader
                    .Builder(null, getContext(), mPlayerPoster)
                    .setCallback(new LoadCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable data) {
                            ImageView poster = mWebViewContainer
                                    .findViewWithTag("web_player_poster");
                            if (poster != null) {
                                if (TextUtils.equals(mPlayerPoster, url)) {
                                    poster.setImageDrawable(data);
                                } else {
                                    poster.setImageDrawable(null);
                                }
                            }
                        }

                        @Override
                        public void onFailed(Drawable errorDrawable) {

                        }
                    }));
        }
    }

    private void removeDurationReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext5()).unregisterReceiver
                    (mReceiver);
            mReceiver = null;
        }
    }

    private int safeToInt(String value) {
        // Any parse failure gives 0: null, "12a" and "3000000000", which exceeds the int range,
        // all return 0.
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private void saveTencentToken(@Nullable TencentAccessInfo accessInfo) {
        // 腾讯 SDK 登录
        if (accessInfo != null && (accessInfo.getType() == 0 || accessInfo.getType() == 1)) {
            VipChargeInterface.AccountInfo info = new VipChargeInterface.AccountInfo();
            info.ktLogin = accessInfo.getType() == 0 ? "qq" : "wx";
            info.openId = accessInfo.getOpen_id();
            info.accessToken = accessInfo.getAccess_token();
            info.vuserid = accessInfo.getVu_serid();
            info.vusession = accessInfo.getVu_session();

            VipChargeInterface chargeInterface = TvTencentSdk.getInstance().getVipChargeObj();
            if (chargeInterface != null) {
                chargeInterface.setAccountInfo(info);
            }
        }
    }

    private void saveUserToken(TencentAccessInfo accessInfo) {
        // Stores the owner token only when it has an access token or a refresh token. If both are
        // empty, or there is no owner token at all, nothing is saved and listeners are not
        // notified.
        if (accessInfo == null || accessInfo.getOwner_token() == null) {
            return;
        }
        TencentAccessInfo.OwnerToken ownerToken = accessInfo.getOwner_token();
        if (TextUtils.isEmpty(ownerToken.getAccess_token())
                && TextUtils.isEmpty(ownerToken.getRefresh_token())) {
            return;
        }

        // The token and the login flag are saved before listeners are notified, so the listeners
        // read the new state.
        StorageManager.getEditor().saveToken(ownerToken);
        StorageManager.getEditor().setTencentLoginStatus(true);
        LoginState.getInstance().notifyListeners();
    }

    private void sendMessage(String message) {
        // Broadcasts the text under APPEND_LOG_ACTION through the app's local broadcast manager.
        // The console client uses this for page console lines.
        Intent intent = new Intent(APPEND_LOG_ACTION);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(AppContext.getContext5())
                .sendBroadcast
                        (intent);
    }

    private void sendSystemMessage(String message) {
        // Posting to the main looper lets a caller on any thread write into the page log. Nothing
        // is posted before setUpUI or after onDestroy.
        if (mainHandler != null) {
            mainHandler.post(() -> logToWebView(message));
        }
    }

    private void videoBUfferEndCallback() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_BUFFER_END);
        }
    }

    private void videoBufferStartCallback() {
        TvLogHelper.info(TAG, "videoBufferStartCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_BUFFER_START);
        }
    }

    /**
     * 视频播放完成
     */
    private void videoCompleteCallback() {
        TvLogHelper.info(TAG, "videoCompleteCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_COMPLETE);
        }
    }

    private void videoContinueCallback() {
        TvLogHelper.info(TAG, "videoContinueCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_CONTINUE);
        }
    }

    /**
     * 视频播放暂停
     */
    private void videoPauseCallback() {
        TvLogHelper.info(TAG, "videoPauseCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_PAUSE);
        }
    }

    /**
     * 视频发现快进等相关操作回调
     */
    private void videoSeekToCallback() {
        TvLogHelper.info(TAG, "videoSeekToCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_SEEK_TO);
        }
    }

    /**
     * 视频播放开始
     */
    private void videoStartCallback() {
        TvLogHelper.info(TAG, "videoStartCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_START);
        }
    }

    /**
     * 视频播放结束
     */
    private void videoStopCallback() {
        TvLogHelper.info(TAG, "videoStopCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_STOP);
        }
    }

    /**
     * 清除播放器焦点，并让webView获取焦点
     */
    @Override
    public void clearPlayerFocus() {
        // Called from onExitFullScreen and when the video view detaches from its window, so focus
        // goes back to the page in both cases.
        sendSystemMessage("清除播放器焦点");
        if (mPlayerView != null && mPlayerView.hasFocus()) {
            mPlayerView.clearFocus();
        }

        if (mWebView != null) {
            mWebView.requestFocus();
        }
    }

    @Override
    public void close() {
        // Only a VideoPlayerView is released here; the sub player itself is left to the lifecycle
        // methods.
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).release();
        }
    }

    /**
     * 显示控制台
     */
    @Override
    public void console() {
        TvLogHelper.debug(TAG, "console()");
        sendSystemMessage("打开控制台");
        // The view change is posted to the main looper. As with sendSystemMessage, nothing happens
        // before setUpUI.
        if (mainHandler != null) {
            mainHandler.post(() -> showConsole());
        }
    }

    protected void dealErrorCode() {
        // Once a page has finished loading, errors are ignored here. Before that, a toast shows
        // and the activity closes 2000 ms later; the close is posted on the web view, so it runs
        // on the UI thread.
        if (isFinish) {
            return;
        }
        ToastUtil.createToast(getContext(), "加载页面失败", Toast.LENGTH_LONG).show();
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 2000);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Fragments not marked as activity pages use the default dispatch.
        if (!mIsActivityPage) {
            return super.dispatchKeyEvent(event);
        }

        // In full screen every key goes to the player and the page sees none.
        if (isFullScreen() && mPlayerView != null) {
            return mPlayerView.dispatchKeyEvent(event);
        }

        // Key codes pass through the configured key mapper first, so the page sees mapped codes.
        // For example, a press mapped to 19 with ACTION_DOWN becomes
        // javascript:dispatchKeyEvent(19, 0).
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        int action = event.getAction();

        TvLogHelper.debug(TAG, "dispatchKeyEvent: " + keyCode + " ,action: " + action);

        if (mWebView != null) {
            String code = "" + keyCode;
            String actionText = "" + action;
            mWebView.loadUrl("javascript:dispatchKeyEvent(" + code + ", " + actionText + ")");
        }

        // Returns true for back without calling the default dispatch; every other key also goes to
        // the default dispatch.
        return keyCode == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    @Override
    public void enterFullScreen() {
        super.enterFullScreen();
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            // When the player is about to open its purchase screen, full screen is not entered.
            if (((VideoPlayerView) mPlayerView).willGoToBuy()) {
                sendSystemMessage("进入购买界面");
            } else {
                sendSystemMessage("进入全屏");
                ((VideoPlayerView) mPlayerView).enterFullScreen(ActivityStacks.get().getCurrentActivity
                        ());
            }
        }
    }

    @Override
    public void enterVip() {
        if (getActivity() == null) {
            return;
        }
        try {
            // The member center is started by class name, so a missing class only prints a stack
            // trace. activityIdName gets an empty type, which picks the activity branch of the
            // sensor payload.
            Intent intent = new Intent(getActivity(), Class.forName("com.renrofen.user.v2.MemberCenterActivity"));
            intent.putExtra("entryPoint", "activity");
            intent.putExtra("activityId", activityId);
            intent.putExtra("activityName", activityName);
            activityIdName(activityId, activityName, "");
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exitFullScreen() {
        sendSystemMessage("退出全屏");
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).exitFullScreen();
        }
    }


    /**
     * 用户反馈
     */
    @Override
    public void feedBack(final String jsCallback) {
        // The || stops at isUploading: while an upload runs, isFastDoubleClick is not called, so
        // lastClickTime moves only on attempts made when no upload is running.
        if (isUploading || isFastDoubleClick()) {
            TvLogHelper.error(TAG, "正在上报日志 点太快了 isUploading...");
            return;
        }
        ToastUtil.showToastText(getContext(), "正在上报日志");

        isUploading = true;
        TvLogHelper.debug(TAG, "feedBack: url = " + jsCallback);
        String USER_BEHAVIOR = BootGuide.getBaseUrl("USER_BEHAVIOR");
        String uploadUrl = USER_BEHAVIOR + "uaction/feedback";
        String bugReportUrl = BootGuide.getBaseUrl("BUG_REPORT_SERVER");
        // An empty bug report base falls back to a fixed default server.
        if (TextUtils.isEmpty(bugReportUrl)) {
            bugReportUrl = "http://bugreport.example:8090";
        }
        feedbackLogUtil = new LogUploader.Builder(getContext(), uploadUrl, StorageManager
                .getEditor().getUserId(), Libs.get().getFlavor(),
                Libs.get().getAppKey(), Libs.get().getChannelId())
                .setDeviceId(StorageManager.getConfig().getString(Constant.UUID_KEY, "").toString())
                .setServerUrl(bugReportUrl).build();
        feedbackLogUtil.uploadLog(true, new ResultCallback() {

            @Override
            public void onResult(boolean success, String desc) {

                isUploading = false;
                TvLogHelper.error(TAG, "upload result= " + success + " desc= " + desc);
                Message message = new Message();
                message.what = FEED_BACK;
                Bundle bundle = new Bundle();
                // The page receives 0 once the upload finishes, whatever success reports.
                bundle.putString(FEEDBACK_REP, "0");
                bundle.putString("jscallback", jsCallback);
                message.setData(bundle);
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
        });
    }


    @Nullable
    public String getActionUri() {
        return mActionUri;
    }

    /**
     * Loads a page into this fragment after it was added (the pop-up windows reuse it so): the
     * title, when given, becomes the page title, and the address is loaded at once when the web
     * view exists, otherwise by setUpUI.
     */
    public void setActionUri(String title, String actionUri) {
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
        mActionUri = actionUri;
        if (mWebView != null && !TextUtils.isEmpty(mActionUri)) {
            mWebView.loadUrl(mActionUri);
        }
    }

    /**
     * 获取设备信息
     */
    @Override
    public String getDevice() {
        // The device JSON is also echoed into the page log.
        String json = DeviceInfoCollector.toJsonString();
        sendSystemMessage(json);
        return json;
    }

    @Override
    public String getImageUrl() {
        // Builds a login-guide address from the USER base. The forward path, which carries this
        // app's version name, is URL-encoded as UTF-8 so its ? and & stay inside one parameter.
        // Returns an empty string when the base is empty or encoding fails.
        String USER = BootGuide.getBaseUrl("USER");
        if (!USER.isEmpty()) {
            try {
                String forward = URLEncoder.encode("/YSlogout?prdShow=4&tvVersion=" + SystemUtils
                        .getVersionName(Libs.get().getContext()), "utf-8");
                String url = USER + "oauth2-ucenter/tencent/login_guide/loginForNotDevice?&client_id="
                        + Libs.get().getClientId() + "&channel_code=" + Libs.get().getChannelId()
                        + "&forward=" + forward;
                TvLogHelper.debug(TAG, url);
                return url;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain webview_container and console_text, which setUpUI looks up.
        return R.layout.fragment_webview;
    }

    @Override
    protected void onItemContentResult(String dataKey, Content model,
                                       int position, int totalSize) {
    }

    /**
     * 获取用户Log id
     */
    @Override
    public void getLogId(final String jsCallback) {
        // Uploads with false where feedBack passes true, then reads an id from the result's
        // description text. It reuses FEED_BACK, so dispatchMessage delivers the id. For example,
        // a description whose data id is 42 gives javascript:cb(42). A failed upload, or a
        // successful one with an unparsable description, gives javascript:cb().
        String USER_BEHAVIOR = BootGuide.getBaseUrl("USER_BEHAVIOR");
        String uploadUrl = USER_BEHAVIOR + "uaction/feedback";
        logIdUtil = new LogUploader.Builder(getContext(), uploadUrl, StorageManager.getEditor()
                .getUserId(), Libs.get().getFlavor(),
                Libs.get().getAppKey(), Libs.get().getChannelId())
                .setDeviceId(StorageManager.getConfig().getString(Constant.UUID_KEY, "").toString())
                .setServerUrl("").build();
        logIdUtil.uploadLog(false, new ResultCallback() {
            @Override
            public void onResult(boolean success, String desc) {
                Authorization.AuthorizeResult userResult = JsonUtil.fromJson(desc,
                        Authorization.AuthorizeResult.class);
                String data = "";
                if (userResult != null && userResult.getData() != null) {
                    data = String.valueOf(userResult.getData().getId());
                }
                TvLogHelper.error(TAG, "upload result=" + success + " desc=" + desc);
                Message message = new Message();
                message.what = FEED_BACK;
                Bundle bundle = new Bundle();
                TvLogHelper.debug(TAG, "callBack: data = " + data);
                if (success) {
                    bundle.putString(FEEDBACK_REP, data);
                } else {
                    bundle.putString(FEEDBACK_REP, "");
                }
                bundle.putString("jscallback", jsCallback);
                message.setData(bundle);
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
        });
    }


    @Override
    public void getLoginUrl(String jsCallback) {
        TvLogHelper.debug(TAG, "getLoginUrl: " + jsCallback);
        // Constructed with this fragment, which implements LoginUrlCallback.
        if (webLoginPersenterK == null) {
            webLoginPersenterK = new WebLoginPersenterK(this);
        }
        webLoginPersenterK.login(jsCallback);
    }


    @Override
    protected ViewGroup getPlayerContainer() {
        // Returns the container looked up by the last startFloatPlayer call; it is null before
        // that call.
        return frameLayout;
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 登录
     */
    @Override
    public void halfLogin() {
        // Returns early when there is no activity. The popup is shown through MainThreadPoster.
        if (getActivity() == null) return;
        MainThreadPoster.getInstance().post(() -> {
            loginUser();
        });
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    public void isActivityPage() {
        // Cannot be unset: once called, key events go to the page for the rest of this fragment's
        // life.
        mIsActivityPage = true;
    }

    /**
     * 广告是否播放
     */
    @Override
    public boolean isAdPlaying() {
        // Like the other player queries, this also posts its answer to the page log.
        boolean is = false;
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            is = ((VideoPlayerView) mPlayerView).isADPlaying();
        }
        TvLogHelper.debug(TAG, "isAdPlaying = " + is);
        sendSystemMessage("广告是否播放：" + is);
        return is;
    }

    /**
     * 判断点击上报时间是否小于阈值
     */
    public boolean isFastDoubleClick() {
        // Any call within 5000 ms of the previous call returns true, and every call resets the
        // clock. For example, calls at 0, 3000, 7000 and 13000 ms return false, true, true and
        // false, so repeated taps keep extending the block.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean flag = false;
        if (timeD < 5000) {
            flag = true;// 这里最好设置为项目中单击按钮会响应的时间
        }
        lastClickTime = time;
        return flag;
    }

    /**
     * 是否全屏
     */
    @Override
    public boolean isFullScreen() {
        // dispatchKeyEvent calls this for every key on activity pages, so each key press adds a
        // line to the page log.
        boolean is = false;
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            is = ((VideoPlayerView) mPlayerView).isFullScreen();
        }
        TvLogHelper.debug(TAG, "isFullScreen = " + is);
        sendSystemMessage("是否全屏状态:" + is);
        return is;
    }

    /**
     * 是否正在播放
     */
    @Override
    public boolean isPlaying() {
        boolean is = false;
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            is = ((VideoPlayerView) mPlayerView).isPlaying();
        }
        TvLogHelper.debug(TAG, "isPlaying = " + is);
        sendSystemMessage("正片是否播放：" + is);
        return is;
    }

    @Override
    public void jump(String extend) {
        // The extend string is parsed into parameters. jsCallback becomes the duration callback,
        // the activity fields go to sensor tracking before the jump, and checkFinish may then
        // close this screen.
        TvLogHelper.debug(TAG, "extend:" + extend);
        Map<String, String> extMap = ParamsParser.parse(extend);
        jsCallbackFromH5 = extMap.get("jsCallback");
        activityIdName(extMap.get("activityId"), extMap.get("activityName"), extMap.get("activityType"));
        JumpScreenUtils.jump(extMap);
        checkFinish();
    }

    @Override
    public void login() {
        if (getActivity() == null) {
            return;
        }
        try {
            // The login screen is started by class name, so a missing class only prints a stack
            // trace.
            Intent intent = new Intent(getActivity(), Class.forName("com.renrofen.user.v2.LoginActivity"));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把登录信息回调给H5
     */
    @Override
    public void loginUrl(@NotNull LoginEntity loginEntity, String jsCallback) {
        // The entity is serialised to JSON, and doCallBack inserts it unquoted, so the page
        // receives it as an object.
        TvLogHelper.debug(TAG, "getLoginUrl1: " + JsonUtil.toJson(loginEntity));
        TvLogHelper.debug(TAG, "getLoginUrl2: " + BootGuide.getBaseUrl("USER"));

        Message message = new Message();
        message.what = LOGIN_BACK;
        Bundle bundle = new Bundle();
        bundle.putString(LOGINBACK_URL, JsonUtil.toJson(loginEntity));
        bundle.putString("jscallback", jsCallback);
        message.setData(bundle);
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onBackPress() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Tear-down order: players first, then the sensor ids are blanked, then the web view is
        // emptied, detached and destroyed. The handlers are cleared last, so queued callback
        // messages and posts on them are dropped.
        if (mSubPlayer != null) {
            mSubPlayer.onDestroy();
        }

        // ProgramPlayer views are released and destroyed here; other player types rely on the sub
        // player's onDestroy above.
        if (mPlayerView != null && mPlayerView instanceof ProgramPlayer) {
            ((ProgramPlayer) mPlayerView).release();
            ((ProgramPlayer) mPlayerView).destroy();
        }
        if (webLoginPersenterK != null) {
            webLoginPersenterK = null;
        }
        isDestory = true;
        TvLogHelper.debug(TAG, "onDestroy: mWebViewContainer: " + mWebViewContainer);
        ISensorTarget target = SensorDataSdk.getSensorTarget(getActivity());
        if (target != null) {
            target.setPubValue(new SensorDataSdk.PubData("activityId", ""));
            target.setPubValue(new SensorDataSdk.PubData("activityName", ""));
        }

        // Both mWebViewContainer and mWebView are set in setUpUI, so this check covers both. The
        // page is replaced with an empty document and its history cleared before the view is
        // removed and destroyed.
        if (mWebViewContainer != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebViewContainer.removeView(mWebView);
            mWebView.destroy();
        }
        if (feedbackLogUtil != null) {
            feedbackLogUtil.releaseContext();
            feedbackLogUtil = null;
        }
        if (logIdUtil != null) {
            logIdUtil.releaseContext();
            logIdUtil = null;
        }
        removeDurationReceiver();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        jsCallbackFromH5 = null;
        super.onDestroy();
    }

    /**
     * INVISIBLE keeps the web view's layout, so the page comes back in place on exit.
     * requestPlayerFocus is empty in this class.
     */
    protected void onEnterFullScreen() {
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }
        requestPlayerFocus();
    }

    protected void onExitFullScreen() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }

        clearPlayerFocus();
    }

    protected void onFocusOut(String param, String jsCallback) {
        // Only logs here; subclasses can override it, since it is protected.
        TvLogHelper.info(TAG, "setFocusOut param:" + param + "  jsCallback:" + jsCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
        if (mSubPlayer != null) {
            mSubPlayer.onPause();
        }
        // Clearing isResume stops the duration receiver from scheduling its delayed follow-up.
        isResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSubPlayer != null) {
            mSubPlayer.onResume();
        }
        // resumeWebView calls the page's __init__ on every resume, not only the first one.
        resumeWebView();
        isResume = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mSubPlayer != null) {
            mSubPlayer.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSubPlayer != null) {
            mSubPlayer.onDestroy();
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        sendSystemMessage("暂停播放");
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).pause();
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void play() {
        sendSystemMessage("开始播放");
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).start();
        }
    }

    /**
     * 播放器是否持有焦点
     */
    @Override
    public boolean playerHasFocus() {
        boolean hasFocus = false;
        if (mPlayerView != null) {
            hasFocus = mPlayerView.hasFocus();
        }
        TvLogHelper.debug(TAG, "playerHasFocus=" + hasFocus);
        sendSystemMessage("播放器是否持有焦点:" + hasFocus);
        return hasFocus;
    }

    @Override
    public void requestPlayerFocus() {
    }

    public void resumeWebView() {
        if (mWebView != null) {
            // Calls the page's global __init__ before resuming the WebView.
            mWebView.loadUrl("javascript:__init__()");
            mWebView.onResume();
        }
    }

    @Override
    public void saveUserInfo(String userInfo) {
        TvLogHelper.debug(TAG, "saveUserInfo");
        try {
            // Parses the page's user JSON once and hands the result to the user-token store, the
            // SDK account and the extension. An exception at any step skips the remaining steps,
            // including the daily login and record-list calls.
            TencentAccessInfo accessInfo = JsonUtil.fromJson(userInfo, TencentAccessInfo.class);
            saveUserToken(accessInfo);
            saveTencentToken(accessInfo);
            ExtensionUser.onReceiveAccessInfo(accessInfo);

            UserCenterUtils.loginEveryDay();
            UserCenterUtils.getRecordList("2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sensorTrack(String s, String s1) {
        // s is passed unchanged as the first argument of the track call. s1 must be a JSON object;
        // other text is dropped with a stack trace.
        TvLogHelper.debug(TAG, "sensorTrack: s:" + s + ",S1: " + s1);
        try {
            JSONObject jsonObject = new JSONObject(s1);
            SensorData.track(s, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置播放器海报
     */
    @Override
    public void setDisplayPoster(String poster) {
        // Needs the player container from setDisplayRect. Without it the poster is stored but not
        // shown, and an empty poster clears any image already shown.
        mPlayerPoster = poster;
        sendSystemMessage("设置播放器海报：" + mPlayerPoster);
        FrameLayout playContainer = (FrameLayout) mWebViewContainer.findViewWithTag
                ("web_player_container");
        if (playContainer != null) {
            ImageView livePoster = (ImageView) playContainer.findViewWithTag
                    ("web_player_poster");
            if (livePoster != null) {
                if (!TextUtils.isEmpty(mPlayerPoster)) {
                    loadPoster();
                } else {
                    livePoster.setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public void setDisplayRect(int x, int y, int width, int height) {
        // Any running sub player is released first, so a resize also stops playback;
        // startFloatPlayer must be called again to play.
        if (mSubPlayer != null) {
            mSubPlayer.release();
            mSubPlayer = null;
        }
        if (getContext() == null) {
            return;
        }
        FrameLayout playContainer = (FrameLayout) mWebViewContainer.findViewWithTag
                ("web_player_container");

        sendSystemMessage("设置播放器尺寸：" + "left:" + x + " top:" + y + " width:" + width + " height:" +
                height);
        // For example, x 100, y 50, width 640, height 360 give Rect(100, 50, 740, 410), whose
        // width and height are again 640 and 360.
        playerRect = new Rect(x, y, width + x, height + y);
        if (playContainer == null) {
            FrameLayout playerLayout = new FocusFrameLayout(getContext());
            TvLogHelper.debug(TAG, "play rect=" + playerRect.toString());
            TvLogHelper.debug(TAG, "play width=" + playerRect.width());
            TvLogHelper.debug(TAG, "play height=" + playerRect.height());
            TvLogHelper.debug(TAG, "play left=" + playerRect.left + " top=" + playerRect.top);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(playerRect.width(),
                    playerRect.height());
            params.leftMargin = playerRect.left;
            params.topMargin = playerRect.top;
            playerLayout.setLayoutParams(params);


            ImageView livePoster = new ImageView(getContext());
            FrameLayout.LayoutParams posterParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            livePoster.setLayoutParams(posterParams);
            livePoster.setTag("web_player_poster");
            playerLayout.addView(livePoster, posterParams);

            playerLayout.setTag("web_player_container");
            // Index 0 puts the container beneath the web view, so the page draws over the player
            // and its transparent areas show it.
            mWebViewContainer.addView(playerLayout, 0, params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playContainer.getLayoutParams();
            params.width = playerRect.width();
            params.height = playerRect.height();
            params.leftMargin = playerRect.left;
            params.topMargin = playerRect.top;
            playContainer.setLayoutParams(params);
            // Only the poster is kept: the previous player view and any other children are removed
            // from the container.
            View livePoster = playContainer.findViewWithTag("web_player_poster");
            playContainer.removeAllViews();
            if (livePoster != null) {
                playContainer.addView(livePoster);
            }
        }

    }

    @Override
    public void setFocusCallBack(String param, String jsCallback) {
        TvLogHelper.info(TAG, "setFocusCallBack param:" + param + "  jsCallback:" + jsCallback);
        if (mWebView != null) {
            // Replaces any earlier focus listener. Each focus change then calls the page's
            // callback with true or false through mHandler.
            mWebView.setOnFocusChangeListener((v, hasFocus) -> onWebViewFocusChange(jsCallback, v, hasFocus));
        }
    }

    @Override
    public void setFocusOut(String param, String jsCallback) {
        TvLogHelper.info(TAG, "setFocusOut param:" + param + "  jsCallback:" + jsCallback);
        onFocusOut(param, jsCallback);
    }

    public void setIsAutoRequestFocus(boolean autoRequestFocus) {
        // Read only in setUpUI.
        isAutoRequestFocus = autoRequestFocus;
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> pageInfo) {

    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    @Override
    protected void setUpUI(View rootview) {
        // Order matters here. mainHandler exists before initWebView, whose getDevice call posts
        // through it. The web view is attached before its page loads. mHandler comes last, after
        // mAdFunction exists, because handleMessage hands the handler to it.
        webViewStartTime = System.currentTimeMillis();
        TvLogHelper.debug(TAG, "context=" + rootview.getContext() + ",fragment started, cost time:" +
                (System.currentTimeMillis() - webViewStartTime));
        mWebViewContainer = (FrameLayout) rootview.findViewById(R.id.webview_container);
        consoleText = (EditText) rootview.findViewById(R.id.console_text);
        consoleText.setMovementMethod(ScrollingMovementMethod.getInstance());
        mainHandler = new Handler(Looper.getMainLooper());
        try {
            ISensorTarget target = SensorDataSdk.getSensorTarget(getActivity());
            if (target != null) {
                target.putValue("currentPageType", Constant.ACTIVITY_PAGE_H5);
                SensorUtilsKt.logCurrentPage(target);
                target.setPubValue(new SensorDataSdk.PubData("rePageName", ""), new SensorDataSdk.PubData("pageType", "活动页"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isH5 = true;
        initWebView();
        mWebViewContainer.addView(mWebView);
        if (Libs.get().isDebug()) {
            TvLogHelper.debug(TAG, "setUpUI: url: " + mActionUri);
        }
        // With no address the web view stays empty; setActionUri can load one later.
        if (!TextUtils.isEmpty(mActionUri)) {
            mWebView.loadUrl(mActionUri);
        } else {
            TvLogHelper.error(TAG, "mActionUri is null");
        }

        // 注册本地广播，接收视频时长、播放状态及日志消息
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    TvLogHelper.debug(TAG, "onReceive: " + intent.getAction());
                    if (VIDEO_DURATION_ACTION.equals(intent.getAction())) {
                        contentId = intent.getStringExtra("contentId");
                        long duration = intent.getLongExtra("duration", 0);
                        VideoDurationBean bean = new VideoDurationBean(contentId, duration);
                        getVideoDuration(bean.toJson());
                        // While resumed, a second duration of -1 for the same content follows 3000
                        // ms later.
                        if (isResume) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    VideoDurationBean bean = new VideoDurationBean(contentId, -1L);
                                    getVideoDuration(bean.toJson());
                                }
                            }, 3000);
                        }
                    } else if (APPEND_LOG_ACTION.equals(intent.getAction())) {
                        String message = intent.getStringExtra("message");
                        consoleText.append(message);
                        consoleText.append("\n");
                        consoleText.setSelection(consoleText.getText().length(), consoleText
                                .getText().length());
                    } else if (AD_START_ACTION.equals(intent.getAction())) {
                        adStartCallback();
                    } else if (AD_BUFFER_START_ACTION.equals(intent.getAction())) {
                        adBufferStartCallback();
                    } else if (AD_BUFFER_END_ACTION.equals(intent.getAction())) {
                        adBufferEndCallback();
                    } else if (AD_COMPLETE_ACTION.equals(intent.getAction())) {
                        adCompleteCallback();
                    } else if (VIDEO_START_ACTION.equals(intent.getAction())) {
                        videoStartCallback();
                    } else if (VIDEO_STOP_ACTION.equals(intent.getAction())) {
                        videoStopCallback();
                    } else if (VIDEO_PAUSE_ACTION.equals(intent.getAction())) {
                        videoPauseCallback();
                    } else if (VIDEO_CONTINUE_ACTION.equals(intent.getAction())) {
                        videoContinueCallback();
                    } else if (VIDEO_COMPLETE_ACTION.equals(intent.getAction())) {
                        videoCompleteCallback();
                    } else if (VIDEO_BUFFER_START_ACTION.equals(intent.getAction())) {
                        videoBufferStartCallback();
                    } else if (VIDEO_BUFFER_END_ACTION.equals(intent.getAction())) {
                        videoBUfferEndCallback();
                    } else if (VIDEO_SEEK_TO_ACTION.equals(intent.getAction())) {
                        videoSeekToCallback();
                    }
                }
            }
        };

        LocalBroadcastManager.getInstance(AppContext.getContext5()).registerReceiver(mReceiver,
                createIntentFilter());

        mAdFunction = new AdSdkFunction();
        // The bridge gets this fragment, the ad function and the context. Page script reaches it
        // as NewTVAndroid and the console bridge as Logger.
        mWebView.addJavascriptInterface(new NewTvWebInterface(this, mAdFunction, getContext()),
                NAME_JS);
        mWebView.addJavascriptInterface(new NewTvConsoleInterface(), "Logger");
        TvLogHelper.info(TAG, "setUpUI: isAutoRequestFocus:" + isAutoRequestFocus);
        if (isAutoRequestFocus) {
            mWebView.requestFocus();
        }
        handleMessage();
    }


    /**
     * 设置webview容器背景图
     */
    @Override
    public void setWindowBackGround(String extInfo) {
        sendSystemMessage("设置window背景：" + extInfo);
        // extInfo is used as the image address. The container background is set only if the
        // container still exists when the load succeeds; a failed load leaves the background as it
        // was.
        if (!TextUtils.isEmpty(extInfo)) {
            ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), extInfo).setCallback(new LoadCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable data) {
                    if (mWebViewContainer != null) {
                        mWebViewContainer.setBackground(data);
                    }

                }

                @Override
                public void onFailed(Drawable errorDrawable) {

                }
            }));


        }

    }

    /**
     * 显示toast，time单位为秒，默认3秒
     */
    @Override
    public void showToast(String msg, String time) {
        TvLogHelper.debug(TAG, "showToast(" + msg + "," + time + ")");
        // time is in whole seconds: "5" gives 5000 ms. Empty time keeps 3000 ms, and text that is
        // not an integer is logged and also keeps 3000 ms. An empty message shows nothing.
        int second = 3000;
        if (!TextUtils.isEmpty(time)) {
            try {
                second = Integer.parseInt(time) * 1000;
            } catch (NumberFormatException e) {
                TvLogHelper.error(TAG, "showToast: time is not an integer: " + time);
            }
        }
        if (!TextUtils.isEmpty(msg))
            ToastUtil.showToast(getContext(), msg, second);
    }

    /**
     * 开启半层播放
     */
    @Override
    public void startFloatPlayer(String si, String extInfo) {
        // setDisplayRect must have created the tagged container first. The player is built and
        // started either way, but it is only added to the screen when the container exists.
        TvLogHelper.debug(TAG, "startFloatPlayer: ext:" + extInfo);
        Map<String, String> extInfoMap = ParamsParser.parse(extInfo);
        sendSystemMessage("开启播放器");

        jsCallbackFromH5 = extInfoMap.get("jsCallback");
        activityIdName(extInfoMap.get("activityId"), extInfoMap.get("activityName"), extInfoMap.get("activityType"));

        frameLayout = (FrameLayout) mWebViewContainer.findViewWithTag("web_player_container");

        // The previous player is released before the new program is parsed, so a program string
        // that fails to parse leaves no player running.
        if (mSubPlayer != null) {
            mSubPlayer.release();
            mSubPlayer = null;
        }
        Type type = new TypeToken<Program>() {
        }.getType();
        Program program = JsonUtil.fromJsonType(si, type);
        if (program == null) return;
        mSubPlayer = SubPlayerFactory.create(SubPlayerFactory.fromProgram(program), mWebViewContainer);

        // Full-screen changes from the player swap visibility and focus between the web view and
        // the player.
        mSubPlayer.setScreenListener(new ScreenListener() {

            @Override
            public void enterFullScreen() {
                onEnterFullScreen();
            }

            @Override
            public void exitFullScreen(boolean allExit) {
                onExitFullScreen();
            }
        });
        mPlayerView = mSubPlayer.getPlayerView();
        // When the video view leaves its window, focus returns to the web view.
        if (mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).attachOnAttachStateChangeListener(new View
                    .OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    clearPlayerFocus();
                }
            });
        }
        // The view is detached from any earlier parent first, since a view can have only one
        // parent.
        ViewGroup viewGroup = (ViewGroup) mPlayerView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mPlayerView);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPlayerView.setLayoutParams(params);
        if (mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).setInH5(true);
        }
        if (frameLayout != null) {
            // 添加到最后，保证播放器覆盖在海报之上
            frameLayout.addView(mPlayerView, frameLayout.getChildCount(), params);
        }
        mSubPlayer.play();
    }

    /**
     * 用户下线，清理token
     */
    @Override
    public void userOffLine() {
        // Only clears the stored token; nothing is sent to the page.
        TvLogHelper.error(TAG, "userOffLine() clear Token");
        StorageManager.getEditor().clearToken();
    }

    /**
     * Empty hook called from onPageFinished after each load; subclasses override it.
     */
    protected void pageFinished() {
    }

    /**
     * Plain holder for an id, a name and a type, each with a getter and a setter.
     */
    private class ActivityInfo {
        private String id;
        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
