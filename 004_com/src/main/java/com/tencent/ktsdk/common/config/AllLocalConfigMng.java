/*
 * Fetches a fixed list of common config values from a remote config service and caches them in
 * memory and in the "commoncfgmanager" SharedPreferences. Reads fall back to the preferences and
 * then to the bundled default asset. scheduleLoad runs RetryTask on the common executor, and each
 * attempt takes one of three paths. Without network it registers for NETWORK_CONNECTED and retries
 * in an hour. On success it saves the response and hands values to per-key handlers. On failure it
 * uses the stored values and retries each minute, up to three requests. Once loaded is true, later
 * attempts return at once.
 */
package com.tencent.ktsdk.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.config.item.DevIdAppStartCheckIntervalItem;
import com.tencent.ktsdk.common.config.item.DevIdCheckIntervalItem;
import com.tencent.ktsdk.common.config.item.ForceRequestGuidItem;
import com.tencent.ktsdk.common.config.item.GuidAppStartCheckIntervalItem;
import com.tencent.ktsdk.common.config.item.GuidCheckIntervalItem;
import com.tencent.ktsdk.common.config.item.HttpDnsSupportItem;
import com.tencent.ktsdk.common.config.item.MediaEngineConfigItem;
import com.tencent.ktsdk.common.config.item.P2PMaxMemoryItem;
import com.tencent.ktsdk.common.config.item.PlayCommonConfigItem;
import com.tencent.ktsdk.common.config.item.PlayerCacheClearItem;
import com.tencent.ktsdk.common.config.item.PlayerInitItem;
import com.tencent.ktsdk.common.config.item.PluginConfigItem;
import com.tencent.ktsdk.common.config.item.ReportConfigItem;
import com.tencent.ktsdk.common.config.item.VipChargeConfigItem;
import com.tencent.ktsdk.common.config.item.VodCgiCacheItem;
import com.tencent.ktsdk.common.broadcast.EventBus;
import com.tencent.ktsdk.common.broadcast.EventListener;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.common.net.NetworkUtils2;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.report.IrsIvtDataReport;
import com.tencent.ktsdk.report.ServerTimeHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AllLocalConfigMng extends AllLocalConfigBase implements EventListener {

    /**
     * Number of requests sent in the current retry cycle; requestCommonConfig increments it and
     * onEvent resets it to 0.
     */
    private int checkNum = 0;
    /**
     * A single Runnable used for both the executor and handler posts, so
     * removeCallbacks(retryTask) cancels whatever retry is pending before another is queued.
     */
    private final RetryTask retryTask = new RetryTask();
    /**
     * Set only by onConfigLoaded; after that every loadCommonConfig call returns immediately, so a
     * successful fetch happens at most once for this singleton.
     */
    private boolean loaded = false;

    /**
     * Only the first attempt goes through the executor; retries are posted to the common thread
     * handler.
     */
    public void scheduleLoad() {
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(retryTask);
    }

    private void loadCommonConfig() {
        if (loaded) {
            return;
        }
        Context context = UniSDKShell.getContext();
        if (null == context) {
            CommonLog.error("AllLocalConfigMng", "context is null.");
            return;
        }

        // Must run before either branch, because both loadLocalConfigs and requestCommonConfig
        // iterate configNames.
        initConfigNames();
        JSONObject jsonObject;
        if (!NetworkUtils2.isNetworkConnected()) {
            waitForNetwork(context);
        } else {
            jsonObject = requestCommonConfig(configNames, context);
            if (null != jsonObject) {
                onConfigLoaded(jsonObject, context);
            } else {
                handleLoadFailure(context);
            }
        }

        // True here only when this attempt succeeded. configNames is released because no later
        // attempt runs once loaded is set, and the follow-up reporting and device queries run
        // once, after config is available.
        if (loaded) {
            resetConfigNames();
            IrsIvtDataReport.getInstance().triggerReport();
            ServerTimeHelper.resetServerTime();
            DeviceUtils.getTotalMemory();
            DeviceUtils.getCpuCoreCount();
        }
    }

    private class RetryTask implements Runnable {
        @Override
        public void run() {
            loadCommonConfig();
        }
    }

    /**
     * checkNum was already incremented by the request, so the retry limit works out as follows. A
     * failure at checkNum 1 schedules a retry. A failure at checkNum 2 schedules a retry. A
     * failure at checkNum 3 schedules none. That gives at most three requests per cycle, until a
     * network-connected event starts a new cycle.
     */
    private void handleLoadFailure(@NonNull Context context) {
        // 失败则加载文件中的配置，并添加定时器
        CommonLog.warn("AllLocalConfigMng", "### loadingCommonCfg response fail,"
                        + " checkNum:" + checkNum);
        loadLocalConfigs(context);
        if (checkNum < 3) {
            // Cancelling first keeps at most one retry queued on the handler.
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(retryTask);
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(retryTask, 60 * 1000);
        }
    }

    /**
     * Maps a server config name to the handler applied to its value; only these fifteen names get
     * a handler, and the other requested names are only stored. The table is built lazily and
     * discarded by clearItems after each save, so each save uses fresh handler instances.
     */
    @Override
    protected void initConfigItems() {
        if (configItems == null) {
            configItems = new HashMap<>(16);
            configItems.put("p2p_max_memory",
                    new P2PMaxMemoryItem());
            configItems.put("force_request_guid",
                    new ForceRequestGuidItem());
            configItems.put("play_common_config",
                    new PlayCommonConfigItem());
            configItems.put("devid_app_start_check_interval",
                    new DevIdAppStartCheckIntervalItem());
            configItems.put("devid_check_interval",
                    new DevIdCheckIntervalItem());
            configItems.put("guid_check_interval",
                    new GuidCheckIntervalItem());
            configItems.put("guid_app_start_check_interval",
                    new GuidAppStartCheckIntervalItem());
            configItems.put("httpdns_support",
                    new HttpDnsSupportItem());
            configItems.put("def_control_cfg",
                    new PlayerInitItem());
            configItems.put("main_plugin_config",
                    new PluginConfigItem());
            configItems.put("is_use_cgi_cache_for_vod",
                    new VodCgiCacheItem());
            configItems.put("support_sync_data",
                    new VipChargeConfigItem());
            configItems.put("api_frequency_cfg",
                    new ReportConfigItem());
            configItems.put("traffic_spike_config",
                    new MediaEngineConfigItem());
            configItems.put("calibrate_param_config",
                    new PlayerCacheClearItem());
        }
    }

    /**
     * Private constructor; the only instance comes from InstanceHolder, which the JVM initializes
     * on first use of getInstance.
     */
    private AllLocalConfigMng() {
        super();
    }

    public static AllLocalConfigMng getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected void initConfigNames() {
        // Names sent to the server; their order only sets the order inside the cfg_names
        // parameter.
        if (configNames == null) {
            ArrayList<String> list = new ArrayList<>();
            list.add("main_plugin_config");
            list.add("p2p_max_memory");
            list.add("vip_pay_config");
            list.add("token_refresh_cfg");
            list.add("extend_cookie");
            list.add("player_sdk_config");
            list.add("def_control_cfg");
            list.add("irs_report_cfg");
            list.add("force_request_guid");
            list.add("play_common_config");
            list.add("is_use_https");
            list.add("httpdns_support");
            list.add("devid_app_start_check_interval");
            list.add("devid_check_interval");
            list.add("guid_check_interval");
            list.add("guid_app_start_check_interval");
            list.add("is_open_playspeed");
            list.add("HTTPS_VERIFY_MODE");
            list.add("def_self_adaptive_cfg");
            list.add("is_show_fps_tab");
            list.add("is_allow_sshot");
            list.add("projection_connect_config");
            list.add("beacon_report_type");
            list.add("httpdns_config");
            list.add("http_host_ip_stack_type");
            list.add("domain_map_cfg");
            list.add("is_use_cgi_cache_for_vod");
            list.add("support_sync_data");
            list.add("api_frequency_cfg");
            list.add("traffic_spike_config");
            list.add("httpdns_ttl_config");
            list.add("unisdk_def_preview");
            list.add("calibrate_param_config");
            list.add("live_delay_config");
            list.add("tvk_report_use_app_beacon_config");
            configNames = new String[list.size()];
            list.toArray(configNames);
        }
    }

    /**
     * editor.clear() and localConfigs.clear() run first, so a name missing or empty in the
     * response is removed from both stores rather than keeping an old value. Handlers are called
     * only for non-empty values. apply() writes the preferences asynchronously.
     */
    private void saveConfigs(JSONObject jsonObject, Context context) {
        final SharedPreferences configManager = context.getSharedPreferences(
                "commoncfgmanager", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = configManager.edit();
        editor.clear();
        initConfigItems();
        localConfigs.clear();
        String data;

        for (String name : configNames) {
            data = jsonObject.optString(name);
            if (!TextUtils.isEmpty(data)) {
                CommonLog.info("AllLocalConfigMng", "save " + name + " = " + data);
                editor.putString(name, data);
                localConfigs.put(name, data);
                updateItem(name, data);
            }
        }
        clearItems();
        editor.apply();
    }

    /**
     * Fills the memory cache only when it is empty, so it never overwrites values already loaded.
     * Names missing from the preferences are cached as "", which getCommonCfg treats as absent.
     */
    private void loadLocalConfigs(@NonNull Context context) {
        if (localConfigs.size() == 0) {
            final SharedPreferences configManager = context.getSharedPreferences(
                    "commoncfgmanager", Context.MODE_PRIVATE);
            localConfigs.clear();
            for (String name : configNames) {
                localConfigs.put(name,
                        configManager.getString(name, ""));
            }
            CommonLog.warn("AllLocalConfigMng", "### loadLocalConfig");
        }
    }

    /**
     * A key present in the default asset wins over defValue even when its asset value is empty.
     */
    private String getDefaultConfig(@NonNull String key, String defValue) {
        String res = defValue;
        loadDefaultConfig();
        if (defaultConfigs.containsKey(key)) {
            res = defaultConfigs.get(key);
        }
        return res;
    }

    /**
     * Looks the key up in order: memory cache, preferences, default asset, then defValue, and an
     * empty string counts as missing at each step. For example, if a key is "" in memory and
     * absent from the preferences but "1" in the asset, the result is "1".
     */
    String getCommonCfg(String key, String defValue) {
        String value;
        if (TextUtils.isEmpty(key)) {
            CommonLog.info("AllLocalConfigMng", "### getCommonCfg key empty");
            return defValue;
        }

        value = localConfigs.get(key);
        if (TextUtils.isEmpty(value)) {
            CommonLog.info("AllLocalConfigMng", "### getCommonCfg from SharedPreferences");
            Context context = UniSDKShell.getContext();
            if (null == context) {
                CommonLog.info("AllLocalConfigMng", "### getCommonCfg context null");
                return defValue;
            }

            SharedPreferences myPrefer = context.getSharedPreferences("commoncfgmanager",
                    Context.MODE_PRIVATE);
            if (myPrefer != null) {
                value = myPrefer.getString(key, "");
            }

            if (TextUtils.isEmpty(value)) {
                value = getDefaultConfig(key, defValue);
            }
        }

        CommonLog.info("AllLocalConfigMng", "### getCommonCfg " + key + " = " + value);
        return value;
    }

    @Override
    public void onEvent(String event, Object param) {
        // Before a successful load, a connect event cancels the pending retry, such as the hourly
        // one from waitForNetwork, and runs it at once. checkNum is reset so the new cycle again
        // gets three requests.
        if ("NETWORK_CONNECTED".equalsIgnoreCase(event)) {
            if (!loaded) {
                ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(retryTask);
                ThreadPoolMng.getInstance().getCommThreadHandler().post(retryTask);
                checkNum = 0;
            }
        }
    }

    /**
     * Stored values are loaded first, so reads have data while the device is offline.
     */
    private void waitForNetwork(@NonNull Context context) {
        EventBus.getInstance().register("NETWORK_CONNECTED", this);
        CommonLog.warn("AllLocalConfigMng", "loadingCommonCfg network not connect!!!");
        loadLocalConfigs(context);
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(retryTask);
        // 1小时以后再重试，网络连上的回调会更早触发配置更新
        ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(retryTask, 60 * 60 * 1000);
    }

    /**
     * Unregisters from the event bus so later connect events no longer trigger loading.
     */
    private void onConfigLoaded(@NonNull JSONObject jsonObject, @NonNull Context context) {
        saveConfigs(jsonObject, context);
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(retryTask);
        // 反注册，只执行一次
        EventBus.getInstance().unregister("NETWORK_CONNECTED", this);
        loaded = true;
    }

    /**
     * Joins the names with '+', so {"a","b"} becomes "a+b", and URL-encodes that as "a%2Bb". The
     * response must be shaped like {"result":{"ret":0},"data":{...}}. Only the "data" object is
     * returned, and only when ret is 0. A non-zero ret, a network failure or any parse exception
     * yields null, and checkNum is counted either way.
     */
    private JSONObject requestCommonConfig(String[] names, Context context) {
        checkNum++;
        String result;
        JSONObject jsConfigs = null;
        JSONObject jsonObject;

        StringBuilder builder = new StringBuilder();
        if (null != names && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                if (i == names.length - 1) {
                    builder.append(names[i]);
                } else {
                    builder.append(names[i]).append("+");
                }
            }
        }

        final String qua = CommonSdkData.getPluginQua(context);
        final String guid = GuidManager.getInstance().getGuid();
        try {
            final String url = ApiUrls.getCfgUrl()
                    + "protocol_version=1"
                    + "&user_info=" + URLEncoder.encode("{}")
                    + "&format=json"
                    + "&version=0"
                    + "&need_client_ip=1"
                    + "&need_server_time=1"
                    + "&cfg_names=" + URLEncoder.encode(builder.toString())
                    + "&guid=" + guid
                    + "&Q-UA=" + qua;
            CommonLog.info("AllLocalConfigMng", "### getCommonCfg requestUrl:" + url);
            result = HttpUtils.getString(url, null);
            CommonLog.info("AllLocalConfigMng", "### jsonResult:" + result);

            jsonObject = new JSONObject(result);
            JSONObject resultObj = jsonObject.getJSONObject("result");
            int ret = resultObj.getInt("ret");
            if (ret == 0) {
                jsConfigs = jsonObject.getJSONObject("data");
            } else {
                CommonLog.error("AllLocalConfigMng", "ret != 0," + builder
                        + " msg:" + resultObj.getString("msg"));
            }
        } catch (Exception e) {
            CommonLog.error("AllLocalConfigMng", "getCommonCfg " + builder
                    + " Exception:" + e.getMessage());
        }

        return jsConfigs;
    }

    /**
     * Holder-class idiom: INSTANCE is created on first access to getInstance, with thread-safe
     * class initialization.
     */
    private static class InstanceHolder {
        private static final AllLocalConfigMng INSTANCE = new AllLocalConfigMng();
    }
}
