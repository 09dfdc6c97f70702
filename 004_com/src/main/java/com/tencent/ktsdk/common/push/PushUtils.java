/*
 * Gathers the device, account and config data the push channel needs, and turns its JSON replies
 * into entity objects. startConfigWssChannel is the entry point. It checks the enable switches and
 * the GUID, then initWssConnection installs a CommonLog-backed sink on PushLog. That step builds a
 * ConnectParam from buildUserInfo, buildTvInfo, getServerUrl and getTvDisplayName, hands it to the
 * ConfigWssChannel singleton, and subscribes the shared daily-log listener. The parse methods
 * create their result object first and fill it field by field, so bad or partial JSON gives back a
 * partly or wholly empty object rather than null or an exception.
 */
package com.tencent.ktsdk.common.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.common.net.LicenseHostMng;
import com.tencent.ktsdk.common.net.NetworkUtils2;
import com.tencent.ktsdk.common.push.data.TvInfo;
import com.tencent.ktsdk.common.push.data.UserInfo;
import com.tencent.ktsdk.common.push.log.LogSink;
import com.tencent.ktsdk.common.push.log.PushLog;
import com.tencent.ktsdk.common.push.props.CommonPropsReporter;
import com.tencent.ktsdk.common.push.wss.entity.CategorySeq;
import com.tencent.ktsdk.common.push.wss.entity.Config;
import com.tencent.ktsdk.common.push.wss.entity.Dest;
import com.tencent.ktsdk.common.push.wss.entity.Device;
import com.tencent.ktsdk.common.push.wss.entity.Group;
import com.tencent.ktsdk.common.push.wss.entity.Heartbeat;
import com.tencent.ktsdk.common.push.wss.entity.NetInfo;
import com.tencent.ktsdk.common.push.wss.entity.Result;
import com.tencent.ktsdk.common.push.wss.entity.Source;
import com.tencent.ktsdk.common.push.wss.entity.Tag;
import com.tencent.ktsdk.common.push.wss.request.ConnectParam;
import com.tencent.ktsdk.common.push.wss.response.ConfigsRes;
import com.tencent.ktsdk.common.push.wss.response.FeedbackRes;
import com.tencent.ktsdk.common.security.SslConfig;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对接推送接口工具类
 */
public class PushUtils {

    /**
     * One static instance, created with the class, is subscribed each time initWssConnection runs.
     */
    private static final DailyLogUploadListener dailyLogListener = new DailyLogUploadListener();

    /**
     * @return EthernetMac address.
     */
    public static String getDeviceId() {
        // Returns the Ethernet MAC reported by DeviceUtils for the SDK context.
        return DeviceUtils.getEthernetMacAddress(UniSDKShell.getContext());
    }

    public static String getDeviceSn() {
        // Returns the Wi-Fi MAC reported by DeviceUtils.
        return DeviceUtils.getWifiMacAddress(UniSDKShell.getContext());
    }

    public static String getDeviceMac() {
        // Returns the device SN from DeviceUtils.getDeviceSnWithContext.
        return DeviceUtils.getDeviceSnWithContext(UniSDKShell.getContext());
    }

    /**
     * Always yields an empty string.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceIdOrEmpty() {
        return stripQuotes("");
    }

    /**
     * @return Running version name.
     */
    public static String getRunningVersionName() {
        return UniSdkEnvironment.getRunningAllVersionName();
    }

    private static String getServerUrl() {
        // The flag passed to getConnectHost is true exactly when the configured server env is
        // SERVER_ENV_TEST.
        boolean releaseEnv = UniSDKShell.getInitConfig().getServerEnv() == UniSDKShell.ServerEnv.SERVER_ENV_TEST;
        return LicenseHostMng.getInstance().getConnectHost(releaseEnv);
    }

    /**
     * Removes one surrounding pair of double quotes. For example, "\"abc\"" becomes "abc" and
     * "\"\"" becomes "". A lone "\"" is returned unchanged because of the length check.
     */
    private static String stripQuotes(String deviceId) {
        // Ignore quotes
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 2 && deviceId.startsWith("\"") && deviceId.endsWith(
                "\"")) {
            deviceId = deviceId.substring(1, deviceId.length() - 1);
        }
        return deviceId;
    }

    private static String getTvDisplayName(String guid) {
        String displayName = "客厅极光TV";
        // A suffix is added only for GUIDs longer than 4 characters. "ABCDEF12" gives
        // "客厅极光TV(EF12)", while a 4-character GUID keeps the bare name.
        if (!TextUtils.isEmpty(guid) && guid.length() > 4) {
            displayName = displayName + "(" + guid.substring(guid.length() - 4) + ")";
        }
        return displayName;
    }

    /**
     * The checks run in order and stop at the first failure: the init config's disable flag, then
     * an SDK build code below 5400, then the "config_wss" value.
     */
    private static boolean isWssChannelEnabled() {
        boolean disable = UniSDKShell.getInitConfig().isDisablePushChannel();
        if (disable) {
            CommonLog.info("PushUtils", "### startConfigWssChannel disable push channel.");
            return false;
        }
        long versionCode = CommonShellApi.getSdkBuildCode();
        if (versionCode < 5400) {
            CommonLog.info("PushUtils", "### startConfigWssChannel version not support");
            return false;
        }
        // The default of 1 means the channel is on unless the config explicitly holds 0. Any
        // nonzero value, such as 2, also enables it.
        int configValue = getConnectConfigInt("config_wss", 1);
        return configValue != 0;
    }

    /**
     * 设备注册用户信息
     *
     * @return UserInfo.
     */
    public static UserInfo buildUserInfo() {
        UserInfo userInfo = new UserInfo();
        // The account type read from ktLogin becomes userId, and "vu" is renamed to "ph". A null
        // ktLogin fails both equalsIgnoreCase checks and takes the vuserid branch.
        userInfo.userId = AccountManager.getInstance().getLoginAccount().ktLogin;
        if ("vu".equalsIgnoreCase(userInfo.userId)) {
            userInfo.userId = "ph";
        }
        if ("qq".equalsIgnoreCase(userInfo.userId)) {
            // For QQ logins the token is ktUserid, with vuserid as the fallback when that is
            // empty. All other types, including the renamed "ph", use vuserid.
            userInfo.token = AccountManager.getInstance().getLoginAccount().ktUserid;
            if (TextUtils.isEmpty(userInfo.token)) {
                userInfo.token = AccountManager.getInstance().getLoginAccount().vuserid;
            }
        } else {
            userInfo.token = AccountManager.getInstance().getLoginAccount().vuserid;
        }
        return userInfo;
    }

    /**
     * 建立push连接
     */
    public static void startConfigWssChannel() {
        // Each early return only logs. The caller gets no signal of whether a connection was
        // started.
        final boolean enable = PushUtils.isWssChannelEnabled();
        if (!enable) {
            CommonLog.info("PushUtils", "### startConfigWssChannel config not open");
            return;
        }

        final String guid = GuidManager.getInstance().getGuid();
        if (TextUtils.isEmpty(guid)) {
            CommonLog.error("PushUtils", "### startConfigWssChannel,can't find guid");
            return;
        }

        // Catching Throwable keeps any failure in building the params or connecting from reaching
        // the caller. The "ok" log below is reached only if initWssConnection returned normally.
        try {
            initWssConnection(guid);
        } catch (Throwable ex) {
            CommonLog.error("PushUtils", "### startConfigWssChannel ex:" + ex.toString());
            return;
        }
        CommonLog.info("PushUtils", "### startConfigWssChannel ok");
    }

    public static TvInfo buildTvInfo() {
        TvInfo tvInfo = new TvInfo();
        tvInfo.guid = GuidManager.getInstance().getGuid();
        // The ip field is filled with the plugin QUA string from buildPluginQua, not with a
        // network address.
        tvInfo.ip = CommonSdkData.buildPluginQua(UniSDKShell.getContext(), false, false);
        return tvInfo;
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return SslConfig.getSslSocketFactory();
    }

    public static Context getAppContext() {
        return UniSDKShell.getContext();
    }

    public static int getConnectConfigInt(String key, int defValue) {
        // The keys live in one JSON object stored under "projection_connect_config". An empty or
        // missing config, or JSON that fails to parse, yields defValue. A present key is read with
        // optInt, so a non-numeric value such as "abc" gives 0 rather than defValue.
        String configJson = LocalConfigUtils.getConfigString("projection_connect_config", "");
        int val = defValue;
        if (TextUtils.isEmpty(configJson)) {
            return val;
        }
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            if (jsonObject.has(key)) {
                val = jsonObject.optInt(key);
            }
        } catch (JSONException e) {
            CommonLog.error("PushUtils", "getConnectConfig error: " + e);
        }
        return val;
    }

    public static String getStringConfig(String key, String defaultValue) {
        return LocalConfigUtils.getConfigString(key, defaultValue);
    }

    public static ConfigsRes parseConfigsRes(String configs) {
        ConfigsRes configsRes = new ConfigsRes();
        try {
            JSONObject jsonObject = new JSONObject(configs);
            // The response's "type" key is stored in the version field. Because optString and
            // optJSONObject do not throw, a JSONException can only come from the constructor, and
            // then every field stays unset.
            configsRes.version = jsonObject.optString("type");
            configsRes.category = jsonObject.optString("category");
            JSONObject configJson = jsonObject.optJSONObject("config");
            if (configJson != null) {
                Config config = new Config();
                configsRes.config = config;
                JSONObject heartbeatJson = configJson.optJSONObject("heartbeat");
                if (heartbeatJson != null) {
                    Heartbeat heartbeat = new Heartbeat();
                    config.heartbeat = heartbeat;
                    // "period" maps to interval and "fail_num" maps to timeout. Missing keys
                    // become 0 through optInt.
                    heartbeat.interval = heartbeatJson.optInt("period");
                    heartbeat.timeout = heartbeatJson.optInt("fail_num");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configsRes;
    }

    public static FeedbackRes parseAckResponse(String text) {
        FeedbackRes feedbackRes = new FeedbackRes();
        try {
            JSONObject jsonObject = new JSONObject(text);
            feedbackRes.version = jsonObject.optString("version");
            feedbackRes.type = jsonObject.optString("type");
            feedbackRes.category = jsonObject.optString("category");
            // sendSeqs stays null when "send_seqs" is absent or empty.
            JSONArray sendSeqsJson = jsonObject.optJSONArray("send_seqs");
            if (sendSeqsJson != null && sendSeqsJson.length() > 0) {
                int[] sendSeqs = new int[sendSeqsJson.length()];
                feedbackRes.sendSeqs = sendSeqs;
                for (int i = 0; i < sendSeqsJson.length(); i++) {
                    // getInt throws on a non-numeric entry. With [3, "x", 5], parsing stops at
                    // index 1: sendSeqs holds {3, 0, 0} and result is never read, because the
                    // catch ends the whole try block.
                    sendSeqs[i] = sendSeqsJson.getInt(i);
                }
            }
            JSONObject resultJson = jsonObject.optJSONObject("result");
            if (resultJson != null) {
                Result resultObj = new Result();
                feedbackRes.result = resultObj;
                resultObj.code = resultJson.optInt("code");
                resultObj.msg = resultJson.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feedbackRes;
    }

    /**
     * A null or empty array leaves states unset rather than an empty list. Entries that are not
     * JSON objects are skipped.
     */
    private static void parseDeviceStates(JSONArray stateJson, @NonNull Device deviceResult) {
        if (stateJson == null || stateJson.length() <= 0) {
            return;
        }
        deviceResult.states = new ArrayList<>();
        for (int i = 0; i < stateJson.length(); i++) {
            JSONObject stateItem = stateJson.optJSONObject(i);
            if (stateItem == null) {
                continue;
            }
            CategorySeq state = new CategorySeq("");
            // The state is added to the list before its fields are set. Fields missing from the
            // item come back as "" or 0 from the opt getters.
            deviceResult.states.add(state);
            state.category = stateItem.optString("category");
            state.connState = stateItem.optString("conn_state");
            state.lastSeq = stateItem.optLong("last_seq");
        }
    }

    @Nullable
    private static Device parseDevice(JSONObject deviceJson) {
        // Returns null only for a missing device object. Any object, even {}, produces a Device
        // whose missing strings read as "".
        if (deviceJson == null) {
            return null;
        }
        Device deviceResult = new Device(null, null, "");
        deviceResult.type = deviceJson.optString("type");
        deviceResult.id = deviceJson.optString("id");

        JSONObject userInfo = deviceJson.optJSONObject("user");
        if (userInfo != null) {
            UserInfo bean = new UserInfo();
            deviceResult.userInfo = bean;
            // The nested "user" object's "type" becomes userId and its "id" becomes token, the
            // same pairing buildUserInfo produces.
            bean.userId = userInfo.optString("type");
            bean.token = userInfo.optString("id");
        }
        deviceResult.state = deviceJson.optString("state");

        JSONObject netInfo = deviceJson.optJSONObject("network");
        if (netInfo != null) {
            NetInfo bean = new NetInfo();
            deviceResult.netInfo = bean;
            bean.wireMac = netInfo.optString("wire_mac");
            bean.wirelessMac = netInfo.optString("wireless_mac");
            bean.wifiMac = netInfo.optString("wifi_mac");
        }
        deviceResult.qua = deviceJson.optString("qua");

        // tags stays null when "tags" is absent or empty, and array entries that are not objects
        // are skipped.
        JSONArray jsonArray = deviceJson.optJSONArray("tags");
        if (jsonArray != null && jsonArray.length() > 0) {
            deviceResult.tags = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tagItem = jsonArray.optJSONObject(i);
                if (tagItem == null) {
                    continue;
                }
                Tag bean = new Tag();
                deviceResult.tags.add(bean);
                bean.type = tagItem.optString("type");
                bean.value = tagItem.optString("value");
            }
        }

        deviceResult.name = deviceJson.optString("name");

        deviceResult.uuid = deviceJson.optString("uuid");

        // A missing "states" array is passed through as null, which parseDeviceStates treats as
        // empty.
        final JSONArray stateJson = deviceJson.optJSONArray("states");
        parseDeviceStates(stateJson, deviceResult);
        return deviceResult;
    }

    public static Dest parseDest(String destStr) {
        Dest result = new Dest();
        try {
            JSONObject jsonObject = new JSONObject(destStr);
            // "type" is read as an int here, while the group's "type" and "id" are read as
            // strings.
            result.type = jsonObject.optInt("type");
            JSONObject metaInfo = jsonObject.optJSONObject("group");
            if (metaInfo != null) {
                Group amsgDestGroup = new Group("", "");
                result.group = amsgDestGroup;
                amsgDestGroup.type = metaInfo.optString("type");
                amsgDestGroup.id = metaInfo.optString("id");
            }
            JSONObject deviceJson = jsonObject.optJSONObject("device");
            // device is null when the "device" key is missing.
            Device device = parseDevice(deviceJson);
            result.device = device;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Source parseSource(String sourceStr) {
        Source result = new Source();
        {
            try {
                JSONObject jsonObject = new JSONObject(sourceStr);
                // Only the "device" object is read from the source JSON. If the string does not
                // parse, the returned Source has no device set.
                Device device = parseDevice(jsonObject.optJSONObject("device"));
                result.device = device;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static Handler getCommonBgHandler() {
        return ThreadPoolMng.getInstance().getCommonBgThreadHandler();
    }

    public static <T> boolean isListEmpty(List<T> list) {
        return ShellUtils.isListEmpty(list);
    }

    public static boolean isCallbackListEmpty(CopyOnWriteArrayList<GroupListener> callbackList) {
        // A null list is treated the same as an empty one.
        return callbackList == null || callbackList.isEmpty();
    }

    public static boolean isPushReady() {
        // Readiness here means only that NetworkUtils2 reports a connected network. The state of
        // the push channel itself is not checked.
        return NetworkUtils2.isNetworkConnected();
    }

    public static void uploadDailyLog() {
        // Registers a listener on CommonShellApi whose callback only logs whether the upload
        // succeeded.
        CommonShellApi.setLogUploadListener(isSuccess -> logDailyLogUploadResult(isSuccess));
    }

    public static String getEmptyPlaceholder() {
        return "";
    }

    private static void logDailyLogUploadResult(boolean isSuccess) {
        CommonLog.info("WssDailyLogUpload", "#### WssDailyLogUpload isSuccess:" + isSuccess);
    }

    private static void initWssConnection(String guid) {
        // Forwards PushLog's info, warn and error calls to CommonLog with the same tag and
        // message. This is installed before the ConnectParam is built and the channel is
        // connected.
        PushLog.setLogger(new LogSink() {
            @Override
            public int info(String tag, String msg) {
                return CommonLog.info(tag, msg);
            }

            @Override
            public int warn(String tag, String msg) {
                return CommonLog.warn(tag, msg);
            }

            @Override
            public int error(String tag, String msg) {
                return CommonLog.error(tag, msg);
            }
        });

        // Passes null as the sink to CommonPropsReporter.
        CommonPropsReporter.setSink(null);

        ConnectParam param = new ConnectParam();
        param.wssHost = PushUtils.getServerUrl();
        param.userInfo = PushUtils.buildUserInfo();
        TvInfo tvInfo = PushUtils.buildTvInfo();
        param.tvInfo = tvInfo;
        // The guid passed in replaces the one buildTvInfo read from GuidManager. This is the same
        // non-empty value startConfigWssChannel already checked.
        tvInfo.guid = guid;
        tvInfo.name = PushUtils.getTvDisplayName(guid);
        // Sets ip again with the same buildPluginQua call that buildTvInfo already made.
        param.tvInfo.ip = CommonSdkData.buildPluginQua(UniSDKShell.getContext(), false, false);
        // The connect timeout is 5000 ms, and uuid is sent as an empty string.
        param.connectTimeOut = 5000L;
        param.uuid = "";
        ConfigWssChannel.getInstance().connect(param);

        // The daily-log listener is subscribed only after connect has been called on the channel.
        dailyLogListener.subscribe();
    }
}
