/*
 * Singleton entry point that a host app calls to start the push background service and to set up
 * popup-window handling. The five-argument initialize saves device and server settings to the
 * "deviceInfo" preferences, creates the window receiver, runs two reflection tweaks and then hands
 * off to initialize(Context). That method reads appId, appSecret and appKey from manifest
 * meta-data, builds an SDKConfiguration and starts the service with an intent carrying those
 * values. The volatile isRun flag is shared by the five-argument initialize and stopService: a
 * second start returns early, and a stop does nothing until a start has happened. Call
 * setUserAction before the five-argument initialize, because its UUID becomes the stored device id
 * there.
 */
package com.renrofen.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.renrofen.sdk.conf.SDKConfiguration;
import com.renrofen.sdk.utils.CidUtils;
import com.renrofen.sdk.utils.SystemUtil;
import com.renrofen.sdkapi.LoginListener;
import com.renrofen.sdkapi.UserAction;
import com.renrofen.sdkapi.WindowHandel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PushManager {
    /**
     * Fully qualified class of the service, resolved inside the host package; both starting and
     * stopping target it explicitly by this name.
     */
    private static final String SERVICE_NAME = "com.renrofen.sdk.service.HooSDKService";
    private static final String OS_SERVICE_PACKAGE = "com.renrofen.hoohome";
    private static final String TAG = "PushManager";
    /**
     * Filled lazily by getClientid; once it is non-null, CidUtils is not consulted again for the
     * life of the singleton.
     */
    private String clientId;
    //从meta_data获取的值
    private String appid;
    private String appSecret;
    private String appKey;

    /**
     * Read from meta-data and passed to the configuration builder as is, even when absent.
     */
    private String operatorCode;
    /**
     * The preference value written by the five-argument initialize wins; the "oauthServer"
     * meta-data is used only when that stored string is empty.
     */
    private String server_url;

    private String deviceId;
    private SDKConfiguration configuration;
    private Context ctx;
    /**
     * Set to true just before the service start and cleared by stopService; volatile so a change
     * made on one thread is seen by the others.
     */
    private volatile boolean isRun = false;
    private UserAction mUserAction;
    private LoginListener mLoginListener;
    /**
     * Created only by the five-argument initialize; if only initialize(Context) was used, it stays
     * null, so setWindow does nothing and the unregister in stopService fails quietly.
     */
    WindowHandleImpl windowHandle;

    private PushManager() {
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final PushManager INSTANCE = new PushManager();
    }


    /**
     * From API 28 on, loads a PackageParser$Package constructor by reflection, then sets
     * ActivityThread's mHiddenApiWarningShown to true on the current thread object. Each step has
     * its own try block, so a failure in the first still lets the second run; exceptions are only
     * printed.
     */
    private static void closeAndroidPDialog(){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            return ;
        }
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Returns true whenever the start call comes back; an exception thrown by startService or
     * startForegroundService propagates to initialize instead of producing false.
     */
    private  boolean startService(Intent intent) {
        boolean success = false;
        SystemUtil.Log(TAG, "---startService--" + SERVICE_NAME);
        intent.setClassName(ctx, SERVICE_NAME);
        // From Android O, a service started this way must call startForeground soon after it
        // starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(intent);
        } else {
            ctx.startService(intent);
        }
        SystemUtil.Log(TAG, "onCreate2");
        success = true;
        return success;
    }

    /**
     * Creates the WebView provider by reflection when WebViewFactory has not built one yet. API 22
     * looks up getFactoryClass, higher levels look up getProviderClass, and lower levels return
     * without doing anything. Below API 26 the provider's constructor is called with a new
     * WebViewDelegate; from 26 the static factory named by CHROMIUM_WEBVIEW_FACTORY_METHOD is
     * called instead. Any Throwable is swallowed, which leaves provider creation to the platform.
     */
    public static void hookWebView() {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field providerField = factoryClass.getDeclaredField("sProviderInstance");
            providerField.setAccessible(true);
            Object sProviderInstance = providerField.get(null);
            // A provider already exists, so it is left untouched.
            if (sProviderInstance != null) {
                return;
            }
            Method getProviderClassMethod = null;
            if (sdkInt > 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                return;
            }
            getProviderClassMethod.setAccessible(true);
            // getProviderClass is static, so the object passed as the receiver is ignored.
            Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            if (sdkInt < 26) {//低于Android O版本
                Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                // If the constant reads as null, the factory method name falls back to "create".
                if (chromiumMethodNameStr == null) {
                    //默认是"create"
                    chromiumMethodNameStr = "create";
                }
                Method staticFactory = factoryProviderClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (staticFactory != null) {
                    sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }

            if (sProviderInstance != null) {
                // The field is static, so Field.set ignores its first argument and writes the
                // value into the class field.
                providerField.set("sProviderInstance", sProviderInstance);
            }
        } catch (Throwable e) {

        }
    }


    /**
     * @param ctx
     * @param mac
     * @param appChannelId
     * @param endAppKey
     * @param serverUrl    服务器地址
     * @return
     */
    public boolean initialize(Context ctx, String mac, String appChannelId, String endAppKey, String serverUrl) {
        // Once started, repeat calls return true without rewriting preferences or registering a
        // second receiver.
        if(isRun){
            return  true;
        }

        SystemUtil.Log(TAG, "buildTime: 20230705121110");
        SystemUtil.Log(TAG, "initialize serverUrl:" + serverUrl + "version:4.38");

        // Stays empty when no UserAction was set first, and the empty string is still saved as
        // deviceId.
        String deviceId = "";
        if (getUserAction() != null) {
            deviceId = getUserAction().getUUID();
        }
        SharedPreferences preferences = ctx.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("deviceId", deviceId);
        editor.putString("appChannelId", appChannelId);
        editor.putString("endAppKey", endAppKey);
        editor.putString("serverUrl", serverUrl);
        editor.putString("mac", mac);
        // commit writes synchronously, so initialize(Context) reads back the serverUrl saved here
        // from the same preferences file.
        editor.commit();
        String deviceIdString = "deviceId:" + deviceId;
        String appChannelId_String = "appChannelId:" + appChannelId;
        // The constructor registers the receiver on ctx right away, so show-window broadcasts are
        // handled from this point on.
        windowHandle = new WindowHandleImpl(ctx);
        hookWebView();
        closeAndroidPDialog();
        return this.initialize(ctx);
    }

    public boolean initialize(Context context) {
        SystemUtil.Log(TAG, "initialize = 1");
        if (context == null) {
            throw new IllegalArgumentException(
                    "SDKManager Context can not be initialized with null");
        }

        SystemUtil.Log(TAG, "initialize = 2");
        //初始化组合参数
        ctx = context.getApplicationContext();
        appid = SystemUtil.getApplicationMetaData(ctx, "appId");
        appSecret = SystemUtil.getApplicationMetaData(ctx, "appSecret");
        appKey = SystemUtil.getApplicationMetaData(ctx, "appKey");

        // If any of the three meta-data keys is missing or empty, the method returns false with no
        // service started and isRun unchanged. ctx is already assigned at this point, so hasInit
        // still reports true.
        if (TextUtils.isEmpty(appid)) {
            return false;
        }

        if (TextUtils.isEmpty(appSecret)) {
            return false;
        }
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }

        SystemUtil.Log(TAG, "initialize = 2");
        //operatorCode
        operatorCode = SystemUtil.getApplicationMetaData(ctx, "operatorCode");
        //oauth服务器地址
        server_url = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE).getString("serverUrl", "");
        SystemUtil.Log(TAG, "getSharedPreferences server_url" + server_url);
        if (TextUtils.isEmpty(server_url)) {
            server_url = SystemUtil.getApplicationMetaData(ctx, "oauthServer");
        }


        // The builder receives the caller's context rather than ctx; deviceId and the clientId
        // extra below both come from the built configuration.
        configuration = new SDKConfiguration.Builder(context)
                .setAppid(appid)
                .setAppKey(appKey)
                .setAppSecret(appSecret)
                .setOperatorCode(operatorCode)
                .build();
        deviceId = configuration.deviceId;
        SystemUtil.Log(TAG, "deviceId = " + deviceId);
        SystemUtil.Log(TAG, "appid = " + appid);
        SystemUtil.Log(TAG, "appSecret = ******");
        SystemUtil.Log(TAG, "deviceId = " + deviceId);
        SystemUtil.Log(TAG, "operatorCode = " + operatorCode);
        SystemUtil.Log(TAG, "server_url = " + server_url);

        Intent intent = new Intent();
        intent.putExtra("action", "com.renrofen.push.action.initialize");
        intent.putExtra("op_app", ctx.getPackageName());
        intent.putExtra("appid", appid);
        intent.putExtra("appSecret", appSecret);
        intent.putExtra("appKey", appKey);
        intent.putExtra("clientId",configuration.clientId);
        // The extra is added only when the URL is non-empty, so the service sees it as absent
        // rather than empty.
        if (!TextUtils.isEmpty(server_url)) {
            intent.putExtra("serverUrl", server_url);
        }
        boolean ret = false;
        // The flag is set before the start call; stopService relies on it to decide whether there
        // is anything to stop.
        isRun = true;
        ret = startService(intent);
        return ret;
    }


    /**
     * Stops the service by explicit class name, then unregisters windowHandle from the given
     * context. The receiver was registered on the context passed to the five-argument initialize,
     * and any exception from unregistering is ignored.
     */
    public void stopService(Context context) {
        if(!isRun){
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, SERVICE_NAME);
        context.stopService(intent);
        try {
            context.unregisterReceiver(windowHandle);
        }catch (Exception e){

        }
        isRun = false;

    }

    /**
     * 获取version
     *
     * @param context
     * @return
     */
    public String getVersion(Context context) {
        // Returns a fixed string; the context argument is unused.
        return "4.38";
    }


    /**
     * Forwards to the listener when one is set and does nothing otherwise.
     */
    public void loginSuccess() {
        if (mLoginListener != null) {
            mLoginListener.onLoginUccess();
        }
    }


    /**
     * Checks only whether initialize(Context) has assigned ctx, not whether the service actually
     * started.
     */
    protected boolean hasInit() {
        if (ctx == null) {
            return false;
        }
        return true;
    }


    /**
     * Uses the argument ctx, which shadows the field; a null result from CidUtils leaves clientId
     * null, so the next call tries again.
     */
    public String getClientid(Context ctx) {
        SystemUtil.Log(TAG, "==getClientid====1===" + clientId);
        if (clientId == null) {
            clientId = CidUtils.getClientId(ctx);
            SystemUtil.Log(TAG, "==getClientid====2===" + clientId);
        }
        SystemUtil.Log(TAG, "==getClientid==3=====" + clientId);
        return clientId;
    }

    /**
     * Ignored until the five-argument initialize has created windowHandle.
     */
    public void setWindow(WindowHandel wh, boolean defaultDisplay) {
        if(windowHandle!=null) {
            windowHandle.setWindowHandel(wh);
            windowHandle.setDefaultDPDisplay(defaultDisplay);
        }
    }

    public void setLoginListener(LoginListener listener) {
        String message = "setLoginListener: " + listener;
        // Replaces any earlier listener; passing null turns loginSuccess into a no-op.
        mLoginListener = listener;
    }

    public void setUserAction(UserAction action) {
        String message = "setUserAction: " + action;
        // Read by the five-argument initialize to get the device UUID, so it must be set before
        // that call.
        mUserAction = action;
    }

    public String getServerUrl() {
        return server_url;
    }

    public UserAction getUserAction() {
        return mUserAction;

    }
}
