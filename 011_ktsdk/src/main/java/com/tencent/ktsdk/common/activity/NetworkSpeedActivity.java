/*
 * Hosts an H5 page in the base web activity and gives it a JavaScript bridge for device, app and
 * user data. The page address is built in two steps: initData sets mUrl to a fixed path on the
 * license host, and makeUrl then appends any identity query parameters the address lacks.
 * UniSDKImpl, returned by getJSInterfaceObj, lets the page log, toggle the loading overlay, show
 * toasts, read JSON with app, user or device details, upload logs and capture the screen. Most
 * bridge calls answer with a JSON string in a ret/msg/data shape, built by getReturnValue or, for
 * device info, by hand from generateValue entries. The context field, set in onCreate, is shared
 * by makeUrl and the bridge methods.
 */
package com.tencent.ktsdk.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonLicenseHostMng;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CommonURLMng;
import com.tencent.ktsdk.common.log.IpUtils;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.log.utils.LogUploadManager;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.plugupdate.PluginUtils;
import com.tencent.ktsdk.report.KtcpMtaSdk;
import com.tencent.ktsdk.vipcharge.h5service.h5support.JsApiResult;
import com.tencent.ktsdk.vipcharge.h5service.h5support.ScreenCapture;
import com.tencent.qqlive.downloadproxy.tvkp2pproxy.TVKDownloadFacade;
import com.tencent.qqlive.multimedia.TVKSDKMgr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSpeedActivity extends WebBaseActivity {

    public static final String INTENT_KEY_URL = "h5page_url";
    private static final String TAG = "NetworkSpeedActivity";
    /**
     * Holds this activity once onCreate has passed super.onCreate, and is null before that;
     * makeUrl and the bridge methods pass it to the device and QUA helpers.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already holds TAG while the base class's onCreate
        // runs.
        mClassName = TAG;
        TVCommonLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getQuaInfo() {
        return super.getQuaInfo();
    }

    @Override
    protected void onPageLoadFinished(String url) {
        TVCommonLog.i(TAG, "onPageLoadFinished");
        super.onPageLoadFinished(url);
    }

    @Override
    protected void onPageLoadStarted(String url) {
        TVCommonLog.i(TAG, "onPageLoadStarted");
        super.onPageLoadStarted(url);
    }

    @Override
    protected String getPT() {
        TVCommonLog.i(TAG, "getPT");

        return UniSDKShell.getPt();
    }

    @Override
    protected int getChannelID() {
        TVCommonLog.i(TAG, "getChannelID");

        // The channel string is parsed as a decimal int, so a non-numeric channel throws
        // NumberFormatException here.
        return Integer.parseInt(UniSDKShell.getChannel());
    }

    @Override
    protected void initData() {
        // The fixed path already carries a query, so makeUrl's leading "&" stays as is for this
        // address.
        mUrl = CommonURLMng.getUrlCommonPrefix() + CommonLicenseHostMng.getInstance().getHost() +
                "/i-tvbin/pay/tpl?proj=pay&page=autodata";
        TVCommonLog.i(TAG, "initData, mUrl: " + mUrl);
    }

    @Override
    protected String makeUrl() {
        // With an empty or null mUrl nothing is appended, and the same value is returned.
        if (TextUtils.isEmpty(mUrl)) {
            TVCommonLog.i(TAG, "no url from server," +
                    "use the default url");
        }
        else {
            StringBuilder param = new StringBuilder();
            // Built with the arguments true, "", false, unlike the bridge methods, which pass
            // false, "", true.
            String qua = CommonSdkData.genMTAQUA(context, true, "", false);
            String openId = CommonShellAPI.getInstance().getOpenId();
            String accessToken = CommonShellAPI.getInstance().getAccessToken();
            // Null or empty tokens become "", so the parameter is still added, with an empty
            // value, rather than the text "null".
            openId = TextUtils.isEmpty(openId) ? "" : openId;
            accessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;

            // Each key is appended only when its text is not already found anywhere in mUrl. For
            // example, the initData address gains "&guid=G&Q-UA=Q&skey=S&openid=&accesstoken="
            // when no user is signed in.
            if (!mUrl.contains("guid=")) {
                param.append("&guid=");
                param.append(mGuid);
            }

            if (!mUrl.contains("Q-UA=")) {
                param.append("&Q-UA=");
                param.append(qua);
            }

            if (!mUrl.contains("skey=")) {
                param.append("&skey=");
                param.append(CommonShellAPI.getInstance().getGuidToken());
            }
            if (!mUrl.contains("openid=")) {
                param.append("&openid=");
                param.append(openId);
            }
            if (!mUrl.contains("accesstoken=")) {
                param.append("&accesstoken=");
                param.append(accessToken);
            }

            // the first appended "&" becomes "?" when the url has no query yet
            if (param.length() > 0 && !mUrl.contains("?")) {
                param.replace(0, 1, "?");
            }
            mUrl = mUrl + param.toString();
        }
        // the query carries tokens, so only the part before it is logged
        TVCommonLog.d(TAG, "makeUrl: " + (mUrl == null ? null : mUrl.split("\\?")[0]));
        return mUrl;
    }

    @Override
    protected int getLayoutResId() {
        // The layout id is looked up by resource name through JsApiResult instead of through a
        // compiled R constant.
        int layoutId = JsApiResult.getLayoutResId(NetworkSpeedActivity.this,
                "kttv_vipcharge_layout_charge_activity", null);
        return layoutId;
    }

    @Override
    protected Object getJSInterfaceObj() {
        // A new bridge object is made on each call; it is an inner class, so its methods reach
        // this activity's helpers and context.
        return new UniSDKImpl();
    }


    public class UniSDKImpl {

        @JavascriptInterface
        public void log(String message) {
            TVCommonLog.i(TAG, "[JS msg]: " + message);
        }

        @JavascriptInterface
        public void showLoading() {
            TVCommonLog.i(TAG, "showLoading");
            // Delegates to the base activity's overlay methods; hideLoading reverses this call.
            showProgressbarAndBackground();
        }

        @JavascriptInterface
        public void hideLoading() {
            TVCommonLog.i(TAG, "hideLoading");
            hideProgressbarAndBackground();
        }

        @JavascriptInterface
        public String getAppInfo() {
            // If a put throws, the keys added so far are kept and the partial object is still
            // returned.
            JSONObject js = new JSONObject();
            try {
                js.put("appversion", PluginUtils.getShellVersName());
                js.put("macaddress", CommonDeviceUtils.getEthMac(context));
                js.put("channelid", getChannelID());
                js.put("androidid", getAndroidID());
                js.put("qua", CommonSdkData.genMTAQUA(context, false, "", true));
                js.put("appid", UniSDKShell.getInitConfig().getQQAppId());

            } catch (JSONException e) {
                TVCommonLog.e(TAG, "json exception: " + e.toString());
            }
            String jsonValue = js.toString();
            TVCommonLog.d(TAG, "getAppInfo: " + jsonValue);
            return jsonValue;

        }

        @JavascriptInterface
        public String getUserInfo() {
            JSONObject js = new JSONObject();
            // Built with the same QUA arguments as getAppInfo, so both calls report the same
            // value.
            String qua = CommonSdkData.genMTAQUA(context, false, "", true);
            String openId = CommonShellAPI.getInstance().getOpenId();
            String accessToken = CommonShellAPI.getInstance().getAccessToken();
            openId = TextUtils.isEmpty(openId) ? "" : openId;
            accessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;

            try {
                js.put("openid", openId);
                js.put("access_token", accessToken);
                js.put("guid", CommonShellAPI.getInstance().getGuid());
                js.put("qua", qua);
                js.put("appver", PluginUtils.getShellVersName());

            } catch (JSONException e) {
                TVCommonLog.e(TAG, "json exception: " + e.toString());
            }
            String jsonValue = js.toString();
            // Only the method name is logged, not the JSON that holds the tokens.
            TVCommonLog.d(TAG, "getUserInfo");
            return jsonValue;
        }

        @JavascriptInterface
        public void showToast(String str) {
            showToastTipsTop(str);
        }

        @JavascriptInterface
        public String getDeviceInfo(String jsonParams, String jsonOption) {
            TVCommonLog.d(TAG, "JSAPI:getDeviceInfo");
            // Each entry is a ready-made JSON member string from generateValue. An exception stops
            // the list, and the entries gathered up to that point are still returned.
            List<String> dataList = new ArrayList<String>();
            try {
                // Each entry pairs an English key with a Chinese title, e.g.
                // "devInfo":{"tit":"设备信息","val":"board_model_device"}.
                dataList.add(generateValue("devInfo", "设备信息", getDevice()));
                dataList.add(generateValue("ethMac", "有线MAC地址", CommonDeviceUtils.getEthMac(context)));
                dataList.add(generateValue("IpAddr", "IP地址", IpUtils.getIP(context, false)));
                dataList.add(generateValue("wifiMac", "无线MAC地址", CommonDeviceUtils.getWifiMacAddr(context)));
                dataList.add(generateValue("guid", "GUID", KtcpMtaSdk.getBoxGuid(context)));
                dataList.add(generateValue("appInfo", "版本信息", getVersionInfo()));
                dataList.add(generateValue("resolution", "分辨率", CommonSdkData.getScreenResolution(context)));
                dataList.add(generateValue("appStartTm", "启动时间", getAppStartTime()));
                dataList.add(generateValue("platform", "平台号", CommonShellAPI.getInstance().getPlatformId()));
                dataList.add(generateValue("playerSdkVr", "播放器SDK",
                        TVKSDKMgr.getSdkVersion()));
                dataList.add(generateValue("p2pSdkVr", "下载组件SDK",
                        getP2PVs()));
                dataList.add(generateValue("uniSdkVr", "统一SDK版本",
                        getUniSdkVr()));
                dataList.add(generateValue("playerCoreVr", "PlayerCore版本",
                        getPlayerCoreVs()));
                // Both numbers become strings by concatenation with "". The memory total is
                // divided by 1024 with integer division, and the label shows the result in
                // megabytes.
                dataList.add(generateValue("cpuInfo", "CPU核数", CommonDeviceUtils.getCPUNumCores() + ""));
                dataList.add(generateValue("memoryInfo", "内存大小(M)",
                        CommonDeviceUtils.getTotalMemory() / 1024 + ""));


            } catch (Exception ex) {
                TVCommonLog.d(TAG, "getDeviceInfo, ex: " + ex.toString());
            }

            // the list's brackets become the braces of the "data" object
            return "{\"ret\":0,\"msg\":\"\",\"data\":"
                    + dataList.toString().replace("[", "{").replace("]", "}") + "}";
        }

        @JavascriptInterface
        public String uploadLog(String jsonParams, String jsonOption) {
            TVCommonLog.d(TAG, "JSAPI:uploadLog");
            // The bridge reports ret 0 whatever the upload does, since nothing is read from
            // doUploadLog.
            LogUploadManager.getInstance().doUploadLog(UniSDKShell.getContext(), false,
                    103, 19, null, true);
            return getReturnValue(0, "", null);
        }

        @JavascriptInterface
        public String screenCap() {
            TVCommonLog.d(TAG, "JSAPI:screenCap");
            // The screen is captured for this activity, and success is returned at once.
            ScreenCapture.captureScreen(NetworkSpeedActivity.this);
            return getReturnValue(0, "", null);
        }

        @JavascriptInterface
        public String openTarget(int target, String targetModuleP, String jsonParams) {
            TVCommonLog.d(TAG, "JSAPI:openTarget");
            // All three arguments are ignored, and the call always answers success.
            return getReturnValue(0, "", null);
        }

    }

    /**
     * Builds {"ret":iRet,"msg":sMessage,"data":[...]}, where each non-null map value becomes a
     * "key:value" string. A null or empty map gives an empty data array, and entries follow the
     * map's key-set order. For example, ret 0 with {"a":"1"} gives
     * {"ret":0,"msg":"","data":["a:1"]}.
     */
    public static String getReturnValue(int iRet, String sMessage, Map<String, String> params) {
        JSONObject object = new JSONObject();
        try {
            object.put("ret", iRet);
            object.put("msg", sMessage);
            JSONArray arrayJson = new JSONArray();
            if (null != params && params.size() > 0) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    String value = params.get(key);
                    if (null != value) {
                        JSONObject objectElement = new JSONObject();
                        objectElement.put(key, value);
                        arrayJson.put(key + ":" + value);
                    }
                }
            }
            object.put("data", arrayJson);
        } catch (Exception ex) {
            TVCommonLog.d(TAG, "getReturnValue, ex: " + ex.toString());
        }

        TVCommonLog.d(TAG, "getReturnValue, json: " + object.toString());

        return object.toString();
    }

    private String getUniSdkVr() {
        // A fixed text is reported as the unified SDK version; it is not read from any component.
        return "4.7.0.2(2702, SDK_VC: 2702)";
    }

    private String getVersionInfo() {
        // Gives a string like "name(code, pt, channel)", putting the package version together with
        // the platform and channel values this activity also reports elsewhere.
        String versionName =
                CommonSdkData.getVersionName(context) + "(" + CommonSdkData.getVersionCode(context)
                        + ", " + UniSDKShell.getPt() + ", " + UniSDKShell.getChannel() + ")";
        return versionName;
    }

    private String getP2PVs() {
        String p2pVs = TVKDownloadFacade.instance().getVersion();
        p2pVs = TextUtils.isEmpty(p2pVs) ? "V0.0.0.0" : p2pVs;
        return p2pVs;
    }

    private String getPlayerCoreVs() {
        String playerCoreVs = "V0.0.0.0";
        try {
            playerCoreVs = TVKSDKMgr.getPlayerCoreVersion();
            if (TextUtils.isEmpty(playerCoreVs))
                playerCoreVs = "V0.0.0.0";
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "getPlayerCoreVs, ex: " + ex.toString());
        }
        return playerCoreVs;
    }

    private String getAppStartTime() {
        // A new formatter is made on each call, in the default locale and time zone.
        // KtcpMtaSdk.startTime is read as epoch milliseconds, so a value of 0 formats as the epoch
        // in local time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
        long time = KtcpMtaSdk.startTime;
        Date d1 = new Date(time);
        String format = df.format(d1);
        return format;
    }

    private String getDevice() {
        // Joins board, model and device with underscores, e.g. "B_M_D".
        String dev = CommonDeviceUtils.getBoard(context) + "_" + CommonDeviceUtils.getModel(context) +
        "_" + CommonDeviceUtils.getDevice();
        return dev;
    }

    private String generateValue(String keyEng, String keyChina, String value) {
        // Produces one JSON member as text, e.g. ("guid","GUID","abc") gives
        // "guid":{"tit":"GUID","val":"abc"}, and the value goes between the quotes exactly as
        // given.
        String v = "\"" + keyEng + "\":{\"tit\":" + "\"" + keyChina + "\"" + ",\"val\":" + "\"" + value + "\"}";
        return v;
    }
}
