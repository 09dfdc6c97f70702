/*
 * Holds the SDK's process-wide configuration and a clock synchronised with the server.
 * initConfigData must run first: it stores the application context that every preference,
 * broadcast and intent method uses, loads app credentials from manifest metadata, and loads device
 * identifiers from the "deviceInfo" preferences. setAuthData then takes the authentication reply,
 * keeps its "data" object for getAuthData lookups, decides whether to use HLS and seeds systime
 * from the server time. After that, startTimeClock ticks that clock forward each second on a
 * Handler, and the tick periodically broadcasts the queued error logs.
 */
package com.renrofen.base.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.base.log.Log;
import com.renrofen.base.utils.CidUtils;
import com.renrofen.base.utils.SystemUtil;
import com.renrofen.data.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class HandleBean {
    private static final String TAG = "HandleBean";
    public static String appid;
    public static String appSecret;
    public static String appKey;
    public static String deviceId = "";
    public static String cid;
    public static String endChannelId;
    public static String endAppKey;
    public static String operatorCode;
    public static String mac;
    public static volatile String pageScene = "EPG";
    public static volatile String operatorResourceId;//运管的资源ID
    public static volatile String resourceType;
    public static volatile String operatorSubResourceId;//子节目的id
    public static String STBType;
    public static boolean isUseHLS;//盒子判断是否走hls
    public static String cityCode;
    public static volatile int userBehavior;

    private Context ctx;
    public Resources res;
    public String server_url;
    public String serverHost;
    public String allocServer;
    public String authStr;

    public int VERSION_CODE;//APP
    public static String VERSION_NAME;//APP
    public static String SYS_VERSION; //SDK version
    public long duration = 30;
    private JSONObject authData;

    public volatile AtomicBoolean paseProcessFlag = new AtomicBoolean(false);

    public static ExecutorService pools = Executors.newFixedThreadPool(10);

    public static volatile int IF_PUSH = 1;

    public static Map<String,Object> saveModeData = new HashMap<String,Object>();
    static String SDKShare = "NewTVSDKShare";
    static String hasUpgradeKey = "hasUpgrade";
    static String shareName = "NewTVShare";

    private List<String> errorlogList = new ArrayList<String>();

    /**
     * Server-based time in milliseconds; 0 means not yet synchronised, and in that case
     * currentTimeMillis falls back to the device clock.
     */
    public static long systime = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction needs a Looper thread and every tick runs there.
     */
    final Handler timeHandler = new Handler();

    public static long currentTimeMillis(){
        if(0 == systime){
            return System.currentTimeMillis();
        }else{
            return systime;
        }
    }

    Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            // Each tick adds addTimeStep (1000 ms). Removing pending callbacks before reposting
            // collapses duplicate posts from repeated startTimeClock calls into a single queued
            // tick.
            systime += addTimeStep;
            timeHandler.removeCallbacks(timeRunnable);
            timeHandler.postDelayed(timeRunnable, 1000);
            sendErrorLog();
        }
    };
    static int addTimeStep = 1000;

    public void addLog(String level, String log){
        // When the auth data sets "LogLeve" to "D", every log of any level is broadcast at once.
        // Otherwise only logs whose level equals the E type value are queued for sendErrorLog, and
        // all others are dropped.
        if (getAuthData("LogLeve", Log.Type.E.value).equals("D")){
            Intent intent = new Intent("com.renrofen.data.debuglog");
            intent.putExtra("DEBUG_LOG_DATA", log);
            intent.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(intent);
        }else if(Log.Type.E.value.equals(level)){
            errorlogList.add(log);
        }
    }
    public void sendErrorLog(){
        // Flushes only when systime is an exact multiple of 10000. setAuthData leaves systime a
        // multiple of 1000 and each tick adds 1000, so this happens once every ten ticks.
        if(0 == (systime%10000)){
            if(errorlogList.size() >0){
                try {
                    Log.d(TAG, "sendERRORlog");
                    Intent intent = new Intent("com.renrofen.data.errorlog" );
                    intent.putExtra("ERROR_LOG_DATA", errorlogList.toString());
                    errorlogList.clear();
                    intent.setPackage(ctx.getPackageName());
                    ctx.sendBroadcast(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes to the "NewTVShare" file, which is separate from the "NewTVSDKShare" file that holds
     * the upgrade flag; apply commits asynchronously.
     */
    public void saveData( String key, String values){
        SharedPreferences shared = ctx.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString( key, values);
        editor.apply();
    }

    public String getData( String key, String def){
        SharedPreferences shared = ctx.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        return shared.getString(key ,def);
    }

    public void setAPKUpgradeFlag(String upgradeflag){

        SharedPreferences shared = ctx.getSharedPreferences(SDKShare, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString( hasUpgradeKey, upgradeflag);
        editor.apply();
    }

    public boolean initConfigData(Context context) {
        if (context == null) throw new IllegalArgumentException("SDKManager Context can not be initialized with null");
        // ctx is set before the credential checks, so the preference and broadcast methods still
        // work even when this returns false.
        ctx = context.getApplicationContext();
        appid = SystemUtil.getApplicationMetaData(ctx, "appId");
        appSecret = SystemUtil.getApplicationMetaData(ctx, "appSecret");
        appKey = SystemUtil.getApplicationMetaData(ctx, "appKey");
        // If any of the three credentials is missing or empty, the method returns false and the
        // later fields, such as deviceId and server_url, are never loaded.
        if(TextUtils.isEmpty(appid)){
            Log.e(TAG, new Exception("appid is null"));
            return false;
        }
        if(TextUtils.isEmpty(appSecret)){
            Log.e(TAG, new Exception("appSecret is null"));
            return false;
        }
        if(TextUtils.isEmpty(appKey)){
            Log.e(TAG, new Exception("appKey is null"));
            return false;
        }
        operatorCode = SystemUtil.getApplicationMetaData(ctx, "operatorCode");
        // A server URL saved in the "deviceInfo" preferences takes precedence over the
        // "oauthServer" manifest value.
        server_url = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE).getString("serverUrl", "");
        if (TextUtils.isEmpty(server_url)) {
            server_url = SystemUtil.getApplicationMetaData(ctx,"oauthServer");
        }
        // These values come from the same "deviceInfo" file through CidUtils and are "" when
        // absent; cid simply copies deviceId.
        deviceId = CidUtils.getDeviceIdByShared(context,"deviceId");
        endChannelId = CidUtils.getDeviceIdByShared(context,"appChannelId");
        endAppKey = CidUtils.getDeviceIdByShared(context,"endAppKey");
        mac = CidUtils.getDeviceIdByShared(context,"mac");
        cid = deviceId;
        Log.d(TAG, "deviceId:" + deviceId);
        Log.d(TAG, "cid:" + cid);
        Log.d(TAG, "endChannelId:" + endChannelId);
        Log.d(TAG, "endAppKey:" + endAppKey);
        Log.d(TAG, "mac:" + mac);
        VERSION_NAME = "4.38";
        SYS_VERSION = "4.38";
        VERSION_CODE = 1;
        STBType = Build.MODEL;
        return true;
    }


    public void setAuthData(JSONObject jo) {
        try {
            // Local identifiers are written into the reply before it is serialised, so authStr
            // includes them. A reply without a "data" object throws at the next step; the catch
            // then leaves authData, cityCode, isUseHLS and systime unchanged.
            jo.put("id", deviceId);
            jo.put("deviceId", deviceId);
            jo.put("operatorCode", operatorCode);
            jo.put("endAppKey", endAppKey);
            jo.put("endChannelId", endChannelId);
            authStr = jo instanceof JSONObject?NBSJSONObjectInstrumentation.toString(jo):jo.toString();
            authData = jo.getJSONObject("data");
            cityCode=getAuthData("cityCode","130100");

            String terminalType = Build.BRAND+":"+Build.MODEL +":"+ Build.VERSION.SDK_INT;
            Log.d(TAG,"terminalType - "+ terminalType);
            // Wrapping the string in colons makes each hlsList entry match only a whole field. For
            // terminalType ":B1:M2:28:", entry "M2" finds ":M2:" and enables HLS, while "M" looks
            // for ":M:" and does not. Empty entries from stray commas are skipped.
            terminalType = ":" + terminalType + ":";
            String s = getAuthData("hlsList","");
            Log.d(TAG,"hlsList - "+ s);
            String[] split = s.split(",");
            isUseHLS = false;
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])){
                    if (terminalType.contains(":"+split[i]+":")){
                        Log.d(TAG,"UseHLS");
                        isUseHLS = true;
                        break;
                    }

                }
            }

            String t = String.valueOf(DateUtil.string2Timestamp(jo.getJSONObject("data").getString("systemTime"), "yyyy-MM-dd HH:mm:sss"));
            // Dropping the last three digits of the parsed value and multiplying by 1000 zeroes
            // those digits, e.g. 12345678 becomes 12345 and then 12345000. This alignment is what
            // lets the multiple-of-10000 check in sendErrorLog succeed.
            systime = Long.valueOf(t.substring(0, t.length() - 3))*1000;
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAuthData(String keyName,String def){

        // Returns def when setAuthData has not stored data yet, when the key is missing (getString
        // throws), or when the stored value is empty.
        if(null != authData){

            try{
                String tv = authData.getString(keyName);
                return (null!= tv&&!tv.isEmpty())?tv:def;

            }catch (JSONException e){
                return def;
            }
        }
        return def;

    }


    public void regAuthSuccessBroadcast(String jo){
        Intent intent = new Intent("com.renrofen.push.action.AuthSuccessCallBack");
        intent.putExtra("AuthSuccessCallBack", jo);
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    /**
     * The intent has no action or component; the action name is carried only in the "action"
     * extra, and serverUrl is added only when it is non-empty.
     */
    public Intent fullIntentData(){
        Intent intent = new Intent();
        intent.putExtra("action","com.renrofen.push.action.initialize");
        intent.putExtra("op_app", ctx.getPackageName());
        intent.putExtra("appid", appid);
        intent.putExtra("appSecret", appSecret);
        intent.putExtra("appKey", appKey);
        intent.putExtra("clientId", deviceId);
        if (!TextUtils.isEmpty(server_url)) {
            intent.putExtra("serverUrl", server_url);
        }
        return intent;
    }


    public void startTimeClock(){
        // Ticking starts only after setAuthData has set a positive server time; until then
        // currentTimeMillis keeps returning device time.
        if(0 < systime){
            timeHandler.post(timeRunnable);
        }
    }

}
