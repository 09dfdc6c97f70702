/*
 * Fetches device capability settings from a server and spreads them into shared storage through
 * per-key ConfigItem objects. startLoading runs the first attempt on the common executor, and
 * later attempts are posted on the common thread handler. With no network it listens for
 * NETWORK_CONNECTED and also schedules an hourly retry. A failed fetch is retried each minute
 * while fewer than three fetches have been made. Once a response is applied, pending retries and
 * the listener are dropped, and every later attempt returns at once.
 */
package com.tencent.ktsdk.common.devicecfg;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.broadcast.EventBus;
import com.tencent.ktsdk.common.broadcast.EventListener;
import com.tencent.ktsdk.common.devicecfg.item.CalibrateCommItem;
import com.tencent.ktsdk.common.devicecfg.item.FlvItem;
import com.tencent.ktsdk.common.devicecfg.item.H5LayerTypeItem;
import com.tencent.ktsdk.common.devicecfg.item.HdcpItem;
import com.tencent.ktsdk.common.devicecfg.item.HevcItem;
import com.tencent.ktsdk.common.devicecfg.item.HookSoPathItem;
import com.tencent.ktsdk.common.devicecfg.item.LiveHevcItem;
import com.tencent.ktsdk.common.devicecfg.item.P2pMemoryItem;
import com.tencent.ktsdk.common.devicecfg.item.PlayControlItem;
import com.tencent.ktsdk.common.devicecfg.item.PlayExtendItem;
import com.tencent.ktsdk.common.devicecfg.item.PlaySpeedItem;
import com.tencent.ktsdk.common.devicecfg.item.PortraitMaxDefItem;
import com.tencent.ktsdk.common.devicecfg.item.UhdItem;
import com.tencent.ktsdk.common.devicecfg.item.Video8kItem;
import com.tencent.ktsdk.common.devicecfg.item.WebKeyFlagItem;
import com.tencent.ktsdk.common.devicecfg.item.ZhenCaiItem;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.common.net.NetworkUtils2;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.util.HashMap;

import org.json.JSONObject;

public class DeviceFunctionManager extends ConfigItemGroup implements EventListener {
    /**
     * One Runnable instance is reused for every schedule, so removeCallbacks with it cancels any
     * pending retry before a new one is posted.
     */
    private final RefreshTask refreshTask = new RefreshTask();
    /**
     * Counts fetches since the last reset; fetchConfig increments it, and only a network-connected
     * event resets it to 0.
     */
    private int checkNum = 0;
    /**
     * Set after a response is applied; loadConfig and onEvent check it to stop further work.
     */
    private boolean configLoaded = false;

    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            loadConfig();
        }
    }

    private void applyResponse(@NonNull JSONObject jsonData) {
        applyJson(jsonData);
        //取消定时刷新
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(refreshTask);
        // The timer and the listener are dropped only after the items have been applied, since
        // nothing is left to retry once the config is in.
        EventBus.getInstance().unregister("NETWORK_CONNECTED", this);
        configLoaded = true;

    }

    private void loadConfig() {
        if (configLoaded) return;
        // With no network no fetch is made or counted; the event or the hourly timer starts the
        // next attempt.
        if (!NetworkUtils2.isNetworkConnected()) {
            waitForNetwork();
        } else {
            JSONObject data = fetchConfig();
            if (data != null) {
                applyResponse(data);
            } else {
                // A null result covers request, parse and non-zero ret failures alike.
                retryLoad();
            }
        }
    }

    /**
     * Registers for the connected event and replaces any pending run with one 60 * 60 * 1000 ms
     * (one hour) later, as a fallback if the event never comes.
     */
    private void waitForNetwork() {
        //设置网络监听
        EventBus.getInstance().register("NETWORK_CONNECTED", this);
        CommonLog.warn("DeviceFunctionManager", "loadingDeviceCfg network not connect!!!");
        //取消之前定时刷新
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(refreshTask);
        //添加定时刷新
        ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(refreshTask, 60 * 60 * 1000L);
    }

    private void retryLoad() {
        CommonLog.warn("DeviceFunctionManager", "### loadingDeviceCfg response fail, checkNum:" + checkNum);
        // fetchConfig has already counted this attempt, so at checkNum 1 or 2 a retry is posted in
        // 60,000 ms, and at 3 nothing is scheduled; at most three fetches run until onEvent resets
        // the count.
        if (checkNum < 3) {
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(refreshTask);
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(refreshTask, 60 * 1000L);
        }
    }

    /**
     * The first attempt runs on the common executor rather than on the handler thread.
     */
    public void startLoading() {
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(refreshTask);
    }

    private DeviceFunctionManager() {
    }

    /**
     * Items are built, applied and dropped on each call, so no ConfigItem outlives one response.
     */
    private void applyJson(JSONObject json) {
        if (json == null) {
            return;
        }
        initItems();
        applyAll(json);
        clearItems();
    }

    @Override
    protected void initItems() {
        // Map keys label the items but do not decide what each reads: every item gets the whole
        // data object and picks its own field, e.g. HevcItem reads "is_support_4k_corp". HashMap
        // iteration order, not insertion order, sets the apply order.
        if (items == null) {
            items = new HashMap<>(16);
            items.put("hook_all_sopath", new HookSoPathItem());
            items.put("h5_layer_type", new H5LayerTypeItem());
            items.put("is_support_hevc", new HevcItem());
            items.put("is_support_real_4k_corp", new UhdItem());
            items.put("cap_video_8k", new Video8kItem());
            items.put("is_support_hevc_live", new LiveHevcItem());
            items.put("webkeyFlag", new WebKeyFlagItem());
            items.put("play_extend_param", new PlayExtendItem());
            items.put("play_control_param", new PlayControlItem());
            items.put("is_support_hdcp", new HdcpItem());
            items.put("is_support_play_speed", new PlaySpeedItem());
            items.put("short_video_portrait_max_def", new PortraitMaxDefItem());
            items.put("p2p_sdk_memory", new P2pMemoryItem());
            items.put("is_support_zhen_cai", new ZhenCaiItem());
            items.put("is_suppport_calibrate_comm", new CalibrateCommItem());
            items.put("is_support_flv", new FlvItem());
        }
    }

    /**
     * The JVM's class-initialization rules create the single instance on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final DeviceFunctionManager INSTANCE = new DeviceFunctionManager();
    }

    public static DeviceFunctionManager getInstance() {
        return DeviceFunctionManager.InstanceHolder.INSTANCE;
    }

    @Override
    public void onEvent(String eventKey, Object value) {
        // The event key is matched without regard to case; events after the config is loaded are
        // ignored.
        if ("NETWORK_CONNECTED".equalsIgnoreCase(eventKey) && !configLoaded) {
            //还未收到通知，手动取消定时刷新并直接刷新
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(refreshTask);
            ThreadPoolMng.getInstance().getCommThreadHandler().post(refreshTask);
            // Posting at once replaces the pending timer, and resetting the count gives the new
            // connection a fresh three attempts.
            checkNum = 0;
        }
    }

    private JSONObject fetchConfig() {
        // Counted before the request, so an exception still uses up one of the three attempts.
        checkNum++;

        JSONObject jsonData = null;
        try {
            StringBuilder strUrl = new StringBuilder(ApiUrls.getApkFunctionsUrl());
            // Parameters are appended right after the base URL, starting with "Q-UA=" and no
            // separator; logintype is always 1.
            strUrl.append("Q-UA=").append(CommonShellApi.getPluginQuaInfo())
                    .append("&guid=").append(CommonShellApi.getGuid())
                    .append("&licence=").append(UniSDKShell.getLicense())
                    .append("&logintype=").append(1)
                    .append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId());

            // A null account throws here and is handled by the catch like any other failure,
            // giving a null result.
            VipChargeInterface.AccountInfo account = AccountManager.getInstance().getLoginAccount();
            strUrl.append("&openid=").append(account.openId)
                    .append("&access_token=").append(account.accessToken);
            String strQuery = strUrl.toString();
            // 日志中隐藏access_token
            CommonLog.info("DeviceFunctionManager", "### makeRequestUrl: "
                    + strQuery.replaceAll("access_token=[^&]*", "access_token=***"));

            String cookie = CommonCookie.getDefaultCookie();
            // Only whether a cookie exists is logged, not its value.
            CommonLog.info("DeviceFunctionManager", "### cookie: " + (cookie == null ? "null" : "***"));
            String jsonResult = HttpUtils.getString(strQuery, cookie);
            CommonLog.info("DeviceFunctionManager", "### jsonResult:" + jsonResult);

            // Expected shape is {"result":{"ret":0,"msg":...},"data":{...}}; non-JSON text or a
            // missing result, ret or data throws and returns null.
            JSONObject response = new JSONObject(jsonResult);
            JSONObject result = response.getJSONObject("result");
            int ret = result.getInt("ret");
            if (ret == 0) {
                jsonData = response.getJSONObject("data");
            } else {
                // getString throws if msg is absent, which still ends in the catch with a null
                // result.
                String msg = result.getString("msg");
                CommonLog.error("DeviceFunctionManager", "## loadingCommonCfg err ret:" + ret + " msg:" + msg);
            }
        } catch (Exception e) {
            CommonLog.error("DeviceFunctionManager", "## loadingCommonCfg err Exception:" + e.getMessage());
        }
        return jsonData;
    }
}
