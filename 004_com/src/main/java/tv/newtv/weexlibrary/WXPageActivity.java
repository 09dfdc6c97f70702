/*
 * Hosts a Weex page inside an Android activity. onCreate reads the page address from the "weexUri"
 * intent extra, pushes it on the url stack and hands it to loadUrl, showing an optional preload
 * layout until the page is prepared. Player callbacks, lifecycle changes and, when the page has
 * turned on key forwarding, remote-control key presses are all turned into global events fired on
 * the shared mInstance, so mInstance must exist before any of them run. The NatvieCallBack methods
 * let the page toggle key forwarding, set the window background or close the activity, and
 * permission results are rebroadcast locally.
 */
package tv.newtv.weexlibrary;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXSoInstallMgrSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.weexlibrary.base.NatvieCallBack;
import tv.newtv.weexlibrary.hotreload.HotReloadManager;
import tv.newtv.weexlibrary.player.iPlayCallBackEvent;
import tv.newtv.weexlibrary.util.AppConfig;
import tv.newtv.weexlibrary.util.FileUtils;

/**
 * Implements the nested-instance interceptor only to log, and NatvieCallBack so that
 * getNativeCallback can hand out this same activity object.
 */
@NBSInstrumented
public class WXPageActivity extends AbsWeexActivity implements WXSDKInstance.NestedInstanceInterceptor , NatvieCallBack{

    private static final  String TAG = "WXPageActivity";
    private static String path;
    public NBSTraceUnit _nbs_trace;
    /**
     * Created only when the launch configuration names a reload server, and released in onDestroy.
     */
    private HotReloadManager mHotReloadManager;

    /**
     * Shows the unsupported-CPU message and render errors, and is hidden again after a successful
     * render.
     */
    private TextView mTipView;
    /**
     * Stays null unless getPreloadLayout returns a positive resource id and the layout has a
     * loading_container view.
     */
    private ViewGroup mLoadingContainer;
    /**
     * Cleared on every pause; onRestart only logs when it is set.
     */
    private boolean logInCallBack;
    /**
     * True when the launching intent's "from" extra equals "splash"; it is set in doHotReload.
     */
    private boolean mFromSplash = false;
    /**
     * Intent extra key for the page address, read in onCreate and urlInit and logged in
     * onNewIntent.
     */
    private static final String URLNAME = "weexUri";

    /**
     * Built lazily by getiPlayCallBackEvent, so direct reads of this public field can still see
     * null before the getter has run.
     */
    public iPlayCallBackEvent iPlayCallBackEvent;

    /**
     * History of page addresses: onCreate pushes the launch address, and onNewIntent only peeks at
     * the top, checking first that the stack is not empty.
     */
    private Stack<String> url = new Stack<>();

    /**
     * Builds the player listener on first use, so every caller of the getter shares one instance.
     */
    public iPlayCallBackEvent getiPlayCallBackEvent() {
        if (iPlayCallBackEvent == null) {
            initiPlayCallBackEvent();
        }
        Log.d(TAG, "getActivity: "+ iPlayCallBackEvent);
        return iPlayCallBackEvent;
    }

    /**
     * Maps each player callback to a global event. Video states go out as "videoPlay" with codes 0
     * to 6 or 10, and ad states go out as "adPlay" with 0 to 3. Positions go out as
     * "currentPosition". Stop and completion both send "5", and onExitFullScreen sends "adPlay"
     * with the text "exitfullscreen".
     */
    private void initiPlayCallBackEvent() {
        Log.d(TAG, "initiPlayCallBackEvent: ");
        iPlayCallBackEvent = new iPlayCallBackEvent() {
            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart: ");
                updateStates("videoPlay", "0");
            }

            @Override
            public void onVideoBufferStart() {
                Log.d(TAG, "onVideoBufferStart: ");
                updateStates("videoPlay", "1");
            }

            @Override
            public void onVideoBufferEnd() {
                Log.d(TAG, "onVideoBufferEnd: ");
                updateStates("videoPlay", "2");
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "onVideoPause: ");
                updateStates("videoPlay", "3");
            }

            @Override
            public void onVideoContinue() {
                Log.d(TAG, "onVideoContinue: ");
                updateStates("videoPlay", "4");
            }

            @Override
            public void onVideoStop() {
                Log.d(TAG, "onVideoStop: ");
                updateStates("videoPlay", "5");
            }

            @Override
            public void onVideoCompletion() {
                Log.d(TAG, "onVideoCompletion: ");
                updateStates("videoPlay", "5");
            }

            @Override
            public void onVideoSeekTo() {
                Log.d(TAG, "onVideoSeekTo: ");
                updateStates("videoPlay", "6");
            }

            @Override
            public void onVideoTimeout() {
                Log.d(TAG, "onVideoTimeout: ");
                updateStates("videoPlay", "10");
            }

            @Override
            public void onVideoCurrentPosition(long position) {
                Log.d(TAG, "onVideoCurrentPosition: ");
                // The position is sent as a decimal string, so 15000 becomes "15000".
                updateStates("currentPosition", String.valueOf(position));
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError: ");
                updateStates("videoPlay", "0");
            }

            @Override
            public void onAdStart() {
                Log.d(TAG, "onAdStart: ");
                updateStates("adPlay", "0");
            }

            @Override
            public void onAdBufferStart() {
                Log.d(TAG, "onAdBufferStart: ");
                updateStates("adPlay", "1");
            }

            @Override
            public void onAdBufferEnd() {
                Log.d(TAG, "onAdBufferEnd: ");
                updateStates("adPlay", "2");
            }

            @Override
            public void onAdCompletion() {
                Log.d(TAG, "onAdCompletion: ");
                updateStates("adPlay", "3");
            }

            @Override
            public void onExitFullScreen() {
                updateStates("adPlay", "exitfullscreen");
            }
        };
    }

    /**
     * Wraps param under the key "param" and fires it as a global event. For example, onVideoPause
     * gives event "videoPlay" with {param: "3"}. mInstance must be non-null when this runs.
     */
    private void updateStates(String event, String param) {
        Log.d(TAG, "updateStates: event: " + event  + ", param: " + param);

        Map<String, Object> params = new HashMap<>();
        params.put("param", param);

        mInstance.fireGlobalEventCallback(event, params);
    }

    /**
     * Exposes the shared instance, which onCreate creates if the base class has not already done
     * so.
     */
    public WXSDKInstance getWxInstance() {
        Log.d(TAG, "getActivity: " + mInstance);
        return mInstance;
    }


    @Override
    public void onCreateNestInstance(WXSDKInstance parent, NestedContainer container) {
        Log.d(TAG, "Nested Instance created.");
    }

    @Override
    public void finish() {
        super.finish();
        ActStack.getInstance().remove(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super so the base-class setup is included, and both exit paths
        // below end the trace with activityCreateEndIns.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The instance is created before the CPU check, so lifecycle events and player callbacks
        // have a target even when loading stops early.
        if (mInstance == null) {
            createWeexInstance();
            Log.d(TAG, "onCreate: instance is null, create it " + mInstance);
        }
        ActStack.getInstance().attach(this);
        setContentView(R.layout.activity_wxpage);
        mContainer = findViewById(R.id.container);
        mTipView = findViewById(R.id.index_tip);

        // A subclass opts in to a loading placeholder by returning a positive layout id. The
        // default 0 skips it, and onWeexPagePrepared hides it again.
        int preloadLayoutResId = getPreloadLayout();
        if (preloadLayoutResId > 0) {
            mLoadingContainer = findViewById(R.id.loading_container);
            if (mLoadingContainer != null) {
                LayoutInflater.from(this).inflate(preloadLayoutResId, mLoadingContainer, true);
                mLoadingContainer.setVisibility(View.VISIBLE);
            }
        }

        FileUtils.setContext(getApplicationContext());
        // On an unsupported CPU the page is never loaded: the tip text is shown and onCreate
        // returns early, leaving the url stack empty.
        if (!WXSoInstallMgrSdk.isCPUSupport()){
            mTipView.setText(R.string.cpu_not_support_tip);
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        Intent mIntent = getIntent();
        Log.d(TAG, "urlInit: .....: " + mIntent);
        // A missing extra gives null, which is still pushed and passed to loadUrl.
        String murlPath = mIntent.getStringExtra(URLNAME);
        Log.d(TAG, "onCreate: url: " + murlPath);
        url.push(murlPath);
        loadUrl(murlPath);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onWeexPagePrepared() {
        super.onWeexPagePrepared();
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 从 指定的URL中获取  weex 文件地址
     */
    private String getUrl(Uri uri) {
        String url = uri.toString();
        String scheme = uri.getScheme();
        if(uri.isHierarchical()
                && (TextUtils.equals(scheme, "http") || TextUtils.equals( scheme, "https"))) {
            String tpl = uri.getQueryParameter("_wx_tpl");
            if(!TextUtils.isEmpty(tpl)){
                url = tpl;
            }
        }
        return url;
    }

    /**
     * Reads the intent data as a JSON string. "WeexBundle" sets mUri, and "Ws" names a reload
     * server whose listener rebuilds the instance and renders again. A missing data Uri is treated
     * as "{}", so no keys are found, and malformed JSON is printed and skipped. mUri falls back to
     * the launch address from AppConfig when it is still unset.
     */
    private void doHotReload() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String from = intent.getStringExtra("from");
        mFromSplash = "splash".equals(from);
        if (uri == null) {
            uri = Uri.parse("{}");
        }
        if (uri != null) {
            try {
                String configStr = uri.toString();
                JSONObject config = new JSONObject(configStr);
                String url = config.optString("WeexBundle", null);
                if(url != null){
                    mUri = Uri.parse(url);
                }
                String reloadServer = config.optString("Ws", null);
                // An empty or missing "Ws" value skips hot reload and only logs a warning.
                if (!TextUtils.isEmpty(reloadServer)) {
                    mHotReloadManager = new HotReloadManager(reloadServer, new HotReloadManager.ActionListener() {

                        @Override
                        public void reload() {
                            // Posted with runOnUiThread so the toast, the instance rebuild and the
                            // render run on the main thread, whichever thread calls the listener.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WXPageActivity.this, "Hot reload", Toast.LENGTH_SHORT).show();
                                    // reload rebuilds the instance and renders the current page
                                    // again, while render rebuilds it and loads the given address
                                    // instead.
                                    createWeexInstance();
                                    renderPage();
                                }
                            });
                        }

                        @Override
                        public void render(final String url) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WXPageActivity.this, "Render: " + url, Toast.LENGTH_SHORT).show();
                                    createWeexInstance();
                                    loadUrl(url);
                                }
                            });
                        }

                    });
                } else {
                    WXLogUtils.w("Weex", "can not get hot reload config");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mUri == null) {
            mUri = Uri.parse(AppConfig.getLaunchUrl());
        }

        if (!WXSoInstallMgrSdk.isCPUSupport()){
            mTipView.setText(R.string.cpu_not_support_tip);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent = new Intent("requestPermission");
        intent.putExtra("REQUEST_PERMISSION_CODE", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        mTipView.setVisibility(View.GONE);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        mTipView.setVisibility(View.VISIBLE);
        if (TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED.getErrorCode())) {
            mTipView.setText(R.string.index_tip);
        } else {
            mTipView.setText("render error:" + errCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes an address three ways. A path containing "dynamic/replace" goes to the dynamic intent
     * action, and a _wx_devtool parameter switches the SDK to remote debugging; both close this
     * activity. Anything else opens a new WXPageActivity whose data is the JSON {"WeexBundle":
     * address}, the form doHotReload parses. Empty input does nothing.
     */
    private void handleDecodeInternally(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri u = Uri.parse(url);
            if (u.getPath().contains("dynamic/replace")) {
                Intent dynamicIntent = new Intent("weex.intent.action.dynamic",  u);
                dynamicIntent.addCategory("weex.intent.category.dynamic");
                startActivity(dynamicIntent);
                finish();
                return;
            }
            // "_wx_devtool"
            if (u.getQueryParameterNames().contains("_wx_devtool")) {
                // Points the SDK at the debug proxy from the parameter, then reloads the engine so
                // the setting is picked up.
                WXEnvironment.sRemoteDebugProxyUrl = u.getQueryParameter("_wx_devtool");
                WXEnvironment.sDebugServerConnectable = true;
                WXSDKEngine.reload();
                Toast.makeText(this, "devtool", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            JSONObject config = new JSONObject();
            try {
                config.put("WeexBundle", Uri.parse(url).toString());
                Intent intent = new Intent(this, WXPageActivity.class);
                intent.setData(Uri.parse(NBSJSONObjectInstrumentation.toString(config)));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHotReloadManager != null) {
            mHotReloadManager.destroy();
        }
        Log.d(TAG, "onDestroy: .......");
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        Log.d(TAG, "onRestart: ");
        if(logInCallBack) {
            Log.d(TAG, "onRestart: ............ " + logInCallBack + ", function： javascript:__init__()");
        }
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent: ..1........ murl: " + intent.getStringExtra(URLNAME) + ", lastUrl: " + (url == null || url.isEmpty() ? null : url.peek()));
        setIntent(intent);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        Map<String, Object> o = new HashMap<>();
        o.put("name", "onshow");
        mInstance.fireGlobalEventCallback("onshow", o);

        Log.d(TAG, "onResume: ");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        Map<String, Object> o = new HashMap<>();
        o.put("name", "onhide");
        mInstance.fireGlobalEventCallback("onhide", o);

        Log.d(TAG, "onPause: ");
        logInCallBack = false;
    }

    /**
     * Returns the "weexUri" extra of the current intent, or null when it is absent.
     */
    private String urlInit() {
        Intent intent = getIntent();
        Log.d(TAG, "urlInit: .....: " + intent);
        return intent.getStringExtra(URLNAME);
    }


    private void doSetBackGround(Drawable drawable) {
        getWindow().setBackgroundDrawable(drawable);
    }


    @Override
    protected void preRenderPage() {
    }

    /**
     * Subclasses return a layout id to show while the page loads; 0 means no placeholder.
     */
    protected int getPreloadLayout() {
        return 0;
    }



    private boolean handleBack;

    /**
     * login, jump, callBack and enterVip do nothing here, and getDevice returns null.
     */
    @Override
    public void login() {

    }

    @Override
    public String getDevice() {
        return null;
    }

    @Override
    public void jump(String url) {
    }

    @Override
    public void callBack() {

    }

    @Override
    public void enterVip() {

    }

    /**
     * Hands this activity to callers as its NatvieCallBack.
     */
    public NatvieCallBack getNativeCallback() {
        return this;
    }

    /**
     * Set through isActivityPage; while it is true, keys other than volume keys go to the page
     * instead of normal Android dispatch.
     */
    private boolean jsEvent = false;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent--: " + event.getAction() + ", code: " + event.getKeyCode() + "， jsEvent: " + jsEvent);

        if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        }

        if(jsEvent) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                Map<String, Object> map = new HashMap<>();
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    map.put("keyCode", 23);
                    Log.d(TAG, "dispatchKeyEvent: action: " + map.get("keyCode"));
                } else {
                    map.put("keyCode", event.getKeyCode());
                }
                mInstance.fireGlobalEventCallback("onKeyDown", map);
                return true;
            }else{
                Map<String, Object> map = new HashMap<>();
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    map.put("keyCode", 23);
                    Log.d(TAG, "dispatchKeyEvent: action: " + map.get("keyCode"));
                } else {
                    map.put("keyCode", event.getKeyCode());
                }
                mInstance.fireGlobalEventCallback("onKeyUp", map);
                return true;
            }
        }else{
           return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void isActivityPage(boolean b) {
        jsEvent = b;
    }

    @Override
    public void exitCurrentActivity() {
        Log.d(TAG, "exitCurrentActivity: ....");
        finish();
    }


    @Override
    public void setBackground(Drawable drawable) {
        doSetBackGround(drawable);
    }
}
