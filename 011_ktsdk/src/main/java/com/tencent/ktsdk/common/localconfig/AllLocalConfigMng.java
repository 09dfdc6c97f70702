/*
 * Fetches a fixed batch of named configuration entries from a remote endpoint on a background
 * thread and keeps them in a static in-memory map backed by SharedPreferences. loadingCommonCfg
 * requests every name in commonCfgNames; on success saveCommonCfg replaces both the map and the
 * stored values, then turns several entries into typed settings saved under separate keys. On
 * failure the map is refilled from the stored values if it is still empty. Readers call
 * getCommonCfg or getIntCommonCfgWithFlag, which use the map first and the stored values second.
 * The map is shared state, guarded by the class monitor, which the synchronized static reader also
 * holds.
 */
package com.tencent.ktsdk.common.localconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonSharedPreferences;
import com.tencent.ktsdk.common.common.CommonURLConnReq;
import com.tencent.ktsdk.common.common.CommonURLMng;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.mediaplayer.PlayDefinitionUtils;
import com.tencent.ktsdk.report.IRSIVTDataReport;
import com.tencent.ktsdk.report.GuidDataMng;
import com.tencent.ktsdk.report.ServerTimeHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量获取本地配置
 */
public class AllLocalConfigMng {
    
    /**
     * 存储sharePrefernce的名称
     */
    private static final String PREF_ALL_LOCAL_CONFIG_MNG = "commoncfgmanager";
    
    /**
     * Config key names. Every key in commonCfgNames is requested from the server and persisted as
     * a raw string, and some of them are also parsed into typed settings by saveCommonCfg.
     */
    public static final String LOGIN_CHECK_PERIOD = "login_check_period";
    public static final String P2P_MAX_MEMORY = "p2p_max_memory";
    public static final String REPORT_SPAN_TIME = "msg_report_span_cfg";
    public static final String VIP_PAY_URL_CONFIG_KEY = "vip_pay_config";
    public static final String LOGIN_CHECK_FLAG = "login_check_flag";
    public static final String TOKEN_REFRESH_CFG = "token_refresh_cfg";
    public static final String EXTEND_COOKIE = "extend_cookie";
    public static final String PLAYER_SDK_CONFIG = "player_sdk_config";
    public static final String DEF_CONTROL_CFG = "def_control_cfg";
    public static final String IRS_REPORT_CONFIG = "irs_report_cfg";
    /**
     * Not requested on its own; it is a boolean sub key inside the play_common_config value and is
     * saved under this name by saveCommonCfg.
     */
    public static final String IS_USE_HW_HEVC = "is_use_hw_hevc";
    public static final String IS_USE_HTTPS = "is_use_https";
    /**
     * Not requested on its own; it is a boolean sub key inside the httpdns_support value and is
     * saved under this name.
     */
    public static final String IS_USE_HTTP_DNS = "use_httpdns";
    public static final String FORCE_REQUEST_GUID = "force_request_guid";
    public static final String PLAY_COMMON_CONFIG = "play_common_config";
    public static final String HTTPDNS_SUPPORT_IP = "httpdns_support";

    public static final String DEVID_APP_START_CHECK_INTERVAL = "devid_app_start_check_interval";
    public static final String DEVID_CHECK_INTERVAL = "devid_check_interval";

    // Sub key of login_check_period holding the check period
    public static final String LOGIN_CHECK_PERIOD_VALUE = "check_period";

    /**
     * saveCommonCfg also compares the force_request_guid value against this string, so "1" there
     * triggers the guid save.
     */
    public static final String VALUE_USE_HTTPS = "1";
    public static final int FORCE_REQUEST_GUID_SUPPORT = 1;
    public static final int FORCE_REQUEST_GUID_NOT_SUPPORT = 0;

    public static final String COMMON_OPEN_FLG = "open_flg";
    // 支持配置开关配置
    public static final int COMMON_OPEN_FLG_SUPPORT = 1;
    // 不支持配置
    public static final int COMMON_OPEN_FLG_NOT_SUPPORT = 0;

    /**
     * Save all configuration
     */
    private static HashMap<String, String> commonCfgCache = new HashMap<String, String>();

    public static int LOGIN_COOKIE_SETTING = 0;

    // Logged in cookie is attached
    public static final int LOGIN_COOKIE_ENCLOSED = 0x01;

    /**
     * The keys for all configurations
     */
    private static String[] commonCfgNames = {LOGIN_CHECK_PERIOD, P2P_MAX_MEMORY, REPORT_SPAN_TIME,
            VIP_PAY_URL_CONFIG_KEY, LOGIN_CHECK_FLAG, TOKEN_REFRESH_CFG, EXTEND_COOKIE, PLAYER_SDK_CONFIG,
            DEF_CONTROL_CFG, IRS_REPORT_CONFIG, FORCE_REQUEST_GUID, PLAY_COMMON_CONFIG, IS_USE_HTTPS, HTTPDNS_SUPPORT_IP, DEVID_APP_START_CHECK_INTERVAL, DEVID_CHECK_INTERVAL};

    /**
     * 获取加载本地配置的url地址
     *
     * @return url
     */
    private static String getLocalConfigUrl() {
        // requestCommonCfg appends "protocol_version=..." directly to this value with no
        // separator, so the returned base must already end where query parameters can start.
        return CommonURLMng.getAllLocalConfigUrl();
    }

    /**
     * request All config
     */
    public static void loadingCommonCfg(final Context context) {
        // The work runs on the shared common executor, so the caller returns at once and the
        // network request never blocks the calling thread.
        ExecutorService executor = ThreadPoolMng.getInstance().getCommonExecutorService();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The null check is inside the task, so with a null context none of the later
                // report and device steps run either.
                if (context == null) {
                    TVCommonLog.e("AllLocalConfigMng", "context is null.");
                    return;
                }
                JSONObject result = null;
                result = requestCommonCfg(commonCfgNames, context);
                // A null result covers network errors, unparsable JSON, a missing field and a
                // nonzero ret from the server.
                if (result != null) {
                    saveCommonCfg(result, context);
                } else { // request failed, fall back to the stored values
                    TVCommonLog.e("AllLocalConfigMng", "### loadingCommonCfg fail");
                    // Uses the same class monitor as the synchronized getCommonCfg, so readers
                    // never see the map half filled.
                    synchronized (AllLocalConfigMng.class) {
                        // The map is only filled when it is empty, so values from an earlier
                        // successful load in this process are kept. Keys missing from storage are
                        // put as "", which getCommonCfg treats as absent.
                        if (commonCfgCache.size() == 0) {
                            SharedPreferences sharepreferng = context
                                    .getSharedPreferences(PREF_ALL_LOCAL_CONFIG_MNG, 0);
                            commonCfgCache.clear();
                            for (String key : commonCfgNames) {
                                commonCfgCache.put(key, sharepreferng.getString(key, ""));
                            }
                        }
                    }
                }
                //触发上报
                IRSIVTDataReport.getInstance().triggerReport();

                //获取设备总内存和cpu核数
                CommonDeviceUtils.getTotalMemory();
                // The return values are discarded here. These calls run after the config step
                // whether the request succeeded or not.
                CommonDeviceUtils.getCPUNumCores();

                //获取服务器时间
                ServerTimeHelper.resetServerTime();
            }
        });
    }

    /**
     * request Common config
     * 
     * @param cfgName Obtained key
     */
    private static JSONObject requestCommonCfg(String[] cfgName, Context context){
        // Joins the names with "+", so {"a","b","c"} becomes "a+b+c". A null or empty array gives
        // "".
        String strCfgName = "";
        if (cfgName != null && cfgName.length > 0) {
            for (int i = 0; i < cfgName.length; i++) {
                if (i == cfgName.length - 1){
                    strCfgName += cfgName[i];
                } else {
                    strCfgName += cfgName[i] + "+";
                }
            }
        }

        String pluginQUA = CommonSdkData.getPluginQUA(context);
        String guid = GuidDataMng.getGuid2();

        JSONObject data = null;
        try {
            // cfg_names is URL-encoded, so each "+" separator is sent as "%2B". user_info is
            // always an encoded empty JSON object.
            String requestUrl = getLocalConfigUrl() + "protocol_version=1&user_info=" + URLEncoder.encode("{}") + "&format=json&version=0&need_client_ip=1&need_server_time=1"
                    + "&cfg_names=" + URLEncoder.encode(strCfgName) + "&guid=" + guid + "&Q-UA=" + pluginQUA;

            TVCommonLog.i("AllLocalConfigMng", "### getCommonCfg requestUrl:" + requestUrl);

            String jsonResult = CommonURLConnReq.connectUrl(requestUrl, null);
            TVCommonLog.i("AllLocalConfigMng", "### jsonResult:" + jsonResult);
            // Any exception from the connection, the parsing, or a missing "result", "ret" or
            // "data" field is caught below, and the method then returns null.
            JSONObject jsonData = new JSONObject(jsonResult);

            JSONObject jsonResult2 = jsonData.getJSONObject("result");
            int ret = jsonResult2.getInt("ret");

            // A nonzero ret logs the server message and leaves data null. If "msg" itself is
            // missing, getString throws and the catch below handles it.
            if (0 != ret) {
                String msg = jsonResult2.getString("msg");
                TVCommonLog.e("AllLocalConfigMng", "ret != 0," + strCfgName + " msg:" + msg);
            } else {
                data = jsonData.getJSONObject("data");
            }

        } catch (Exception e) {
            TVCommonLog.e("AllLocalConfigMng", "getCommonCfg " + strCfgName + " Exception:" + e.getMessage());
        }

        return data;
    }

    /**
     * Save the request to the configuration
     * 
     * @param jsonInfo Configuration Information
     */
    private static void saveCommonCfg(JSONObject jsonInfo, Context context) {
        // Mode 0 is private mode. Because clear() is applied with this edit, keys absent from the
        // new response are deleted from storage on commit, so a successful load fully replaces the
        // previous values.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_ALL_LOCAL_CONFIG_MNG, 0).edit();
        editor.clear();
        synchronized (AllLocalConfigMng.class) {
            commonCfgCache.clear();

            // Empty or missing values are skipped. Such a key ends up in neither the map nor
            // storage, and getCommonCfg then returns the caller's default.
            for (String key : commonCfgNames) {
                String value = jsonInfo.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    TVCommonLog.i("AllLocalConfigMng", "save " + key + " = " + value);
                    editor.putString(key, value);
                    commonCfgCache.put(key, value);
                }
            }
            // commit() writes synchronously while the lock is still held, so storage matches the
            // map before readers can continue.
            editor.commit();
        }

        // Second pass: derives typed settings from the raw values. One try wraps the whole loop,
        // so a JSONException on one key stops the keys after it in commonCfgNames. The raw strings
        // are already saved.
        try {
            for (String key : commonCfgNames) {
                String value = jsonInfo.optString(key);
                TVCommonLog.i("AllLocalConfigMng", "### key:" + key + ",  value: " + value);
                if (!TextUtils.isEmpty(value)) {
                    // The memory bucket is chosen by comparing getTotalMemory against fixed
                    // thresholds. For example, 600000 is not below 512000 but is below 716800, so
                    // "device_768M" is used. getInt throws if the chosen field is missing, which
                    // ends the pass.
                    if (TextUtils.equals(key, P2P_MAX_MEMORY)) {
                        int memSetting = 0;
                        int totalMem = CommonDeviceUtils.getTotalMemory();
                        //current device's total memory less than 512M
                        if (totalMem < 512000) {
                            memSetting = new JSONObject(value).getInt("device_512M");
                        } else if (totalMem < 716800) {//less than 768M
                            memSetting = new JSONObject(value).getInt("device_768M");
                        } else if (totalMem < 1048576) {//less than 1G
                            memSetting = new JSONObject(value).getInt("device_1G");
                        } else {//more than 1G
                            memSetting = new JSONObject(value).getInt("device_above_1G");
                        }
                        CommonSharedPreferences.setIntForKey(UniSDKShell.getContext(),
                                P2P_MAX_MEMORY, memSetting);
                    } else if (TextUtils.equals(key, LOGIN_CHECK_PERIOD)) {
                        // optInt gives 0 when check_period is missing or not numeric.
                        int checkPeriod = new JSONObject(value).optInt(LOGIN_CHECK_PERIOD_VALUE);
                        CommonSharedPreferences.setIntForKey(UniSDKShell.getContext(),
                                LOGIN_CHECK_PERIOD, checkPeriod);
                    } else if (TextUtils.equals(key, REPORT_SPAN_TIME)) {
                        // time_span_min defaults to 5 and is_can_report defaults to true when the
                        // field is absent.
                        int spanTime = new JSONObject(value).optInt("time_span_min", 5);
                        CommonSharedPreferences.setIntForKey(UniSDKShell.getContext(),
                                REPORT_SPAN_TIME, spanTime);
                        boolean isCanReport = new JSONObject(value).optBoolean("is_can_report", true);
                        ServerTimeHelper.setCanReport(isCanReport);
                        TVCommonLog.i("AllLocalConfigMng", "spanTime " + spanTime + ", isCanReport:"
                                + isCanReport);
                    } else if (TextUtils.equals(key, FORCE_REQUEST_GUID)) { //强制更新guid
                        // Only the value "1" stores the guid that is current at this moment. Any
                        // other value stores nothing.
                        if (TextUtils.equals(VALUE_USE_HTTPS, value)) {
                            TVCommonLog.i("AllLocalConfigMng", "### Save the guid that needs to be forced to update :"
                                    + GuidDataMng.getGuid2());
                            CommonSharedPreferences.setStringForKey(UniSDKShell.getContext(),
                                    FORCE_REQUEST_GUID, GuidDataMng.getGuid2());
                        }
                    } else if (TextUtils.equals(key, PLAY_COMMON_CONFIG)) { //是否使用硬编
                        // is_use_hw_hevc defaults to true when play_common_config lacks it.
                        boolean isUseHwHevc = new JSONObject(value).optBoolean(IS_USE_HW_HEVC, true);
                        TVCommonLog.i("AllLocalConfigMng", "### Save isUseHwHevc :" + isUseHwHevc);
                        CommonSharedPreferences.setBoolForKey(UniSDKShell.getContext(),
                                IS_USE_HW_HEVC, isUseHwHevc);
                    } else if (TextUtils.equals(key, DEVID_APP_START_CHECK_INTERVAL)) {
                        try{
                            // The value is a bare number string, for example "30" gives 30. A
                            // non-numeric value is logged and caught here, so the loop goes on
                            // with the next key.
                            int value1 = Integer.valueOf(value);
                            CommonSharedPreferences.setIntForKey(null, DEVID_APP_START_CHECK_INTERVAL, value1);
                            TVCommonLog.i("AllLocalConfigMng", "### Save devid_app_start_check_interval :" + value1);
                        } catch (NumberFormatException e){
                            TVCommonLog.e("AllLocalConfigMng", "save devid_app_start_check_interval ex:" + e.toString());
                        }
                    } else if (TextUtils.equals(key, DEVID_CHECK_INTERVAL)) {
                        try{
                            int value1 = Integer.valueOf(value);
                            CommonSharedPreferences.setIntForKey(null, DEVID_CHECK_INTERVAL, value1);
                            TVCommonLog.i("AllLocalConfigMng", "### Save devid_check_interval :" + value1);
                        } catch (NumberFormatException e){
                            TVCommonLog.e("AllLocalConfigMng", "save devid_check_interval ex:" + e.toString());
                        }
                    }  else if (TextUtils.equals(key, HTTPDNS_SUPPORT_IP)) { //是否使用httpdns
                        // use_httpdns defaults to true when httpdns_support lacks it.
                        boolean isSupport = new JSONObject(value).optBoolean(IS_USE_HTTP_DNS, true);
                        TVCommonLog.i("AllLocalConfigMng", "### Save use_httpdns :" + isSupport);
                        CommonSharedPreferences.setBoolForKey(UniSDKShell.getContext(),
                                IS_USE_HTTP_DNS, isSupport);
                    } else if (TextUtils.equals(key, DEF_CONTROL_CFG)) {
                        // The value itself was already stored above; the player re-reads it.
                        PlayDefinitionUtils.refreshDefControl();
                    }
                }
            }
        } catch (JSONException jsonexception) {
            // Reached on the first parse failure. Typed settings for keys after it in
            // commonCfgNames are left unchanged.
            TVCommonLog.e("AllLocalConfigMng", "save JSONException:" + jsonexception.toString());
        }
    }

    /**
     * Read the configuration, the first read from the Hashmap, the configuration does not
     * exist is then read from the local sharePreference
     *
     * @param key    key
     * @param defaultValy 缺省值
     * @return 指定key值的value,如果没有，则返回defaultValy
     */
    public static synchronized String getCommonCfg(String key, String defaultValy) {
        // Synchronized on the class, the same monitor that guards the map in loadingCommonCfg and
        // saveCommonCfg.
        String rtnValue;
        // An empty or null key returns "" rather than defaultValy.
        if (TextUtils.isEmpty(key)) {
            TVCommonLog.i("AllLocalConfigMng", "### getCommonCfg key empty");
            return "";
        } else if (TextUtils.isEmpty(commonCfgCache.get(key))) {
            TVCommonLog.i("AllLocalConfigMng", "### getCommonCfg from sharePrefernce");
            // Without the shell context the method returns "" rather than defaultValy.
            if (UniSDKShell.getContext() == null) {
                TVCommonLog.i("AllLocalConfigMng", "### getCommonCfg context null");
                return "";
            }
            SharedPreferences sharepreferng = UniSDKShell.getContext()
                    .getSharedPreferences(PREF_ALL_LOCAL_CONFIG_MNG, 0);

            if(sharepreferng == null) {
                rtnValue = commonCfgCache.get(key);
            } else {
                // defaultValy applies only on this storage path. A non-empty cached value is
                // returned as is.
                rtnValue = sharepreferng.getString(key, defaultValy);
            }
        } else {
            rtnValue = commonCfgCache.get(key);
        }
        TVCommonLog.i("AllLocalConfigMng", "### getCommonCfg " + key + " = " + rtnValue);
        return rtnValue;
    }

    /**
     * getIntCommonCfgWithFlag
     * 
     * @param cfgName The corresponding value of Key (json format)
     * @param subValueName The subkey value of Key
     * @param defaultValue returned when the subkey is not found
     * @return key values correspond to the value
     */
    public static int getIntCommonCfgWithFlag(String cfgName, String subValueName, int defaultValue) {
        // Example: with a stored value of {"open_flg":1}, the call (key, "open_flg", 0) returns 1.
        // An empty value, invalid JSON, a missing sub key or a non-integer sub key all return
        // defaultValue, which is only overwritten after getInt succeeds.
        String res = getCommonCfg(cfgName, "");
        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.has(subValueName)) {
                    defaultValue = jsonObject.getInt(subValueName);
                }
            } catch (JSONException e) {
                TVCommonLog.e("AllLocalConfigMng", "get " + cfgName + " JSONException: " + e.getMessage());
            }
        }
        return defaultValue;
    }
}
