/*
 * Collects the SDK's shared entry points behind one lazily created instance: version queries,
 * server domain and URL prefix, platform ID, account and login fields, QUA strings, log upload,
 * key requests and player notifications. Most methods hand off to other helpers. The instance
 * itself holds only three kinds of state: the platform ID, a cached license domain, and a set of
 * session login fields that callers set and clear. getLicenseDomain caches its answer, and
 * CommonURLMng builds many request URLs from it, so the server environment in the init config
 * needs to be settled before the first such URL is built.
 */
package com.tencent.ktsdk.common.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.tencent.ktsdk.common.activity.NetworkSpeedActivity;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.log.utils.LogUploadManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.mediaplayer.KTTV_SDKMgrInstance;
import com.tencent.ktsdk.mediaplayer.PlayerInitMgr;
import com.tencent.ktsdk.report.KtcpMtaSdk;
import com.tencent.ktsdk.report.MtaReportMng;
import com.tencent.ktsdk.report.MtaSdkUtils;
import com.tencent.odk.StatService;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.TVKSDKMgr;

import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * @The class <code>CommonShellAPI</code>
 * <p>
 * The CommonShellAPI class provides some basic common functions
 * for all of the shells to use.
 */

public class CommonShellAPI {
    private static final String TAG = "CommonShellAPI";

    // singleton
    private CommonShellAPI() {
    }

    /**
     * Double-checked locking. The unlocked check skips the lock once the instance exists. The
     * second check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static CommonShellAPI getInstance() {
        if (null == mInstance) {
            synchronized (CommonShellAPI.class) {
                if (null == mInstance) {
                    mInstance = new CommonShellAPI();
                }
            }
        }
        return mInstance;
    }

    /**
     * Volatile, so a thread that reads a non-null reference in getInstance also sees the fully
     * constructed object.
     */
    private volatile static CommonShellAPI mInstance = null;

    ///////////////////////////////////////////////////////////////////////
    //                              变量                                 //
    ///////////////////////////////////////////////////////////////////////
    // common
    private String mPlatformId = ""; // 平台ID

    /**
     * Filled by getLicenseDomain with the environment prefix plus the host; empty until the first
     * call.
     */
    private String mLicenseDomain = ""; //授权域名

    ///////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////

    /**
     * 获取SDK播放器的版本号，方便与外界UI层对接使用
     *
     * @return SDK播放器版本号
     */
    public static String getPlaySdkVersion() {
        return TVKSDKMgr.getSdkVersion();
    }

    /**
     * 获取SDK 插件或框架的版本号，方便与外界UI层对接使用
     *
     * @return SDK 插件或框架的版本号
     */
    public static String getUnisdkVersion() {
        // Concatenating with an empty string turns the plugin version value into its String form.
        return SDKVersionMng.getUniSdkPluginVersion() + "";
    }

    /**
     * 获取UniSdk统一播放器的版本号，方便与外界UI层对接使用
     *
     * @return SDK播放器版本号
     */
    public static String getUnisdkPlayerVersion() {
        return KTTV_SDKMgrInstance.getVersion();
    }

    /**
     * to get license domain
     */
    public String getLicenseDomain() {
        TVCommonLog.i(TAG, "getLicenseDomain, mSverEnv: " + UniSDKShell.getInitConfig().getServerEnv());
        // Outside the test environment any cached value is reused. Under test it is reused only if
        // it already starts with "1.", so a domain cached before switching into test is rebuilt.
        if (!TextUtils.isEmpty(mLicenseDomain)) {
            if (UniSDKShell.getInitConfig().getServerEnv() != UniSDKShell.ServerEnv.SERVER_ENV_TEST) {
                return mLicenseDomain;
            }
            if (mLicenseDomain.startsWith("1.")) {
                return mLicenseDomain;
            }
        }
        // Example: test gives "1." + host, prerelease gives "2." + host, and any other environment
        // gives the bare host from CommonLicenseHostMng. The result is stored, so later calls take
        // the cached branch above.
        String tmp = "";
        if (UniSDKShell.getInitConfig().getServerEnv() == UniSDKShell.ServerEnv.SERVER_ENV_TEST) {
            tmp = "1.";
        } else if (UniSDKShell.getInitConfig().getServerEnv() == UniSDKShell.ServerEnv.SERVER_ENV_PRERELEASE) {
            tmp = "2.";
        }
        mLicenseDomain = tmp + CommonLicenseHostMng.getInstance().getHost();

        return mLicenseDomain;
    }

    /**
     * to get http https prefix
     */
    public String getHttpOrHttpsPrefix() {
        return CommonURLMng.getUrlCommonPrefix();
    }

    /**
     * 设置平台ID
     *
     * @param platform
     * @return void
     */
    public void setPlatform(String platform) {
        TVCommonLog.i("CommonShellAPI", "setPlatform, platform: " + platform);
        // A null or empty platform is ignored, so any earlier value stays both in memory and in
        // the "box_platform_id" preference.
        if (!TextUtils.isEmpty(platform)) {
            mPlatformId = platform;
            CommonSharedPreferences.setStringForKey(null, "box_platform_id", platform);
        }
    }

    public String getPlatformId() {
        // Falls back to the persisted value when nothing was set in this process, so a platform
        // saved in an earlier run is still reported. Returns "" when neither exists.
        if (TextUtils.isEmpty(mPlatformId)) {
            return CommonSharedPreferences.getStringForKey(null, "box_platform_id", "");
        } else {
            return mPlatformId;
        }
    }

    public int getOttFlag() {
        return KtcpMtaSdk.getOttFlag();
    }

    public void uploadUniSdkLog(TvTencentSdk.OnLogUploadListener listener) {
        // Manual upload: the caller's listener is installed before the upload starts. It passes
        // true and 102 where the automatic upload passes false and 100, and it sends no extra map.
        LogUploadManager.getInstance().setTempUploadListener(listener);
        LogUploadManager.getInstance().doUploadLog(UniSDKShell.getContext(),
                true, 102, 0, null, true);
    }

    public void uploadUniSdkLogAuto(Map<String, String> otherMap) {
        // Clears any listener left over from a manual upload so it is not called for this
        // automatic one. The caller's map is handed to doUploadLog.
        LogUploadManager.getInstance().setTempUploadListener(null);
        LogUploadManager.getInstance().doUploadLog(UniSDKShell.getContext(),
                false, 100, 0, otherMap, true);
    }

    /**
     * 获取UniSDK的Guid
     *
     * @return Guid
     */
    public static String getGuid() {
        return KtcpMtaSdk.getBoxGuid(UniSDKShell.getContext());
    }

    /**
     * 获取UniSDK的GuidToken
     *
     * @return GuidToken
     */
    public String getGuidToken() {
        return CommonSharedPreferences.getStringForKey(UniSDKShell.getContext(), "box_guid_secret", "");
    }

    /**
     * Get QUA2
     *
     * @param encode: 编码方式
     * @return
     */
    public String getQua(String encode) {
        // Passes false and true for the two boolean flags, the reverse of getEncodeQua.
        return CommonSdkData.genMTAQUA(UniSDKShell.getContext(), false, encode, true);
    }

    /**
     * getEncodeQua:获取编码后的QUA2信息
     * @param encode : 传递的编码方式
     * @return 编码后的QUA2
     */
    public String getEncodeQua(String encode) {
        return CommonSdkData.genMTAQUA(UniSDKShell.getContext(), true, encode, false);
    }

    /**
     * getPluginQua:获取插件升级所需QUA字段
     *
     */
    public String getPluginUpgradeQua() {
        return CommonSdkData.getPluginQUA(UniSDKShell.getContext());
    }

    /**
     * 获得uniSDK基础信息
     */
    public Map<String, String> getSDKInfo() {
        return CommonSdkData.getSDKInfo();
    }

    /**
     * 自定义各个uniSDK需要的字段，然后传递给各个子模块
     *
     * @param key
     * @param value
     * @return
     */
    public void setValue2Sdk(String key, String value) {
        CommonSdkData.setValue2Sdk(key, value);
    }

    /**
     * 获得当前已经设置的自定义数据
     *
     * @param key
     * @return value
     */
    public String getValueFromSdk(String key) {
        return CommonSdkData.getValueFromSdk(key);
    }

    /**
     * 设置SubModel，对应不同的硬件
     *
     * @param subModel
     * @return
     */
    public void setSubModel(String subModel) {
        KtcpMtaSdk.setSubModel(subModel);
    }

    /**
     * 初始化仅仅播放器部分
     */
    public boolean initPlayerSdk() {

        return PlayerInitMgr.initPlayerSdk();
    }

    /**
     * 获取TVS-Key
     *
     * @param listener-回调函数
     */
    public void getSKeyAsync(Context context, final QueryInfoInterface.OnTVSKeyListener listener) {
        // Each LanmeVan request starts its own fresh attempt cycle.
        LanmeVan.getTVSKey(listener);
    }

    /**
     *  获取虚拟TVSKey
     * @param listener TVS 回调
     */
    public void getVirtualTVSKey(Context context, long vuid, String markid,String appkey,final QueryInfoInterface.OnTVSKeyListener listener) {
        LanmeVan.getVirtualTVSKey(vuid,markid,appkey,listener);
    }


    /**
     * 启动测速的Activity，新起一个Activity
     *
     * @param context 为空时使用UniSDKShell的context
     * @return
     */
    public void startCheckSpeed(Context context) {
        // A null context falls back to the shell context. If that is null too, nothing is started
        // and only a debug line is logged.
        Context mContext = context;
        if (null == mContext) {
            mContext = UniSDKShell.getContext();
            if (null == mContext) {
                TVCommonLog.d(TAG, "context is null.");
                return;
            }
        }
        // Launch failures, such as the activity not being declared, are caught and logged instead
        // of reaching the caller.
        try {
            Intent intent = new Intent();
            // NEW_TASK is required when an activity is started from a non-Activity context, which
            // the fallback shell context may be.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(mContext, NetworkSpeedActivity.class);
            mContext.startActivity(intent);
        } catch (Exception ex) {
            TVCommonLog.d(TAG, "startCheckSpeed, ex: " + ex.toString());
        }

    }

    public String getOpenId() {
        // Open ID and access token are returned only when the login type is "qq" or "wx", ignoring
        // case. Any other type, including null, gives "".
        if ("qq".equalsIgnoreCase(AccountDBHelper.getInstance().getKtLogin())
                || "wx".equalsIgnoreCase(AccountDBHelper.getInstance().getKtLogin())) {
            return AccountDBHelper.getInstance().getOpenId();
        } else {
            return "";
        }
    }

    public String getAccessToken() {
        if ("qq".equalsIgnoreCase(AccountDBHelper.getInstance().getKtLogin())
                || "wx".equalsIgnoreCase(AccountDBHelper.getInstance().getKtLogin())) {
            return AccountDBHelper.getInstance().getAccessToken();
        } else {
            return "";
        }
    }

    public String getVuserId() {
        // The vuser fields are returned for every login type except "qq", including an empty or
        // null type. In that case the result is whatever AccountDBHelper holds.
        if (!"qq".equalsIgnoreCase(AccountDBHelper.getInstance().getKtLogin())) {
            return AccountDBHelper.getInstance().getVuserId();
        } else {
            return "";
        }
    }

    public String getVuSession() {
        if (!"qq".equalsIgnoreCase(AccountDBHelper.getInstance().getKtLogin())) {
            return AccountDBHelper.getInstance().getVuSession();
        } else {
            return "";
        }
    }

    public String getKtLogin() {
        return AccountDBHelper.getInstance().getKtLogin();
    }

    public String getThirdAccountId() {
        return AccountDBHelper.getInstance().getThdAccountId();
    }

    ///////////////////////////////////////////////////////////////////////
    //                              追播用                               //
    ///////////////////////////////////////////////////////////////////////
    // 追播，保存登录态
    private String mPlayKtLogin = "";
    private String mPlayOpenId = "";
    private String mPlayAccessToken = "";
    private String mPlayVuserid = "";
    private String mPlayVusession = "";
    private String mPlayMainLogin = "";
    private String mPlayQQAppId = "";
    private String mPlayWXAppId = "";

    /**
     * The getters map null to "" because the setters below store whatever they are given, null
     * included.
     */
    public String getPlayKtLogin() {
        return mPlayKtLogin == null ? "" : mPlayKtLogin;
    }

    public String getPlayOpenId() {
        return mPlayOpenId == null ? "" : mPlayOpenId;
    }

    public String getPlayAccessToken() {
        return mPlayAccessToken == null ? "" : mPlayAccessToken;
    }

    public String getPlayVuserid() {
        return mPlayVuserid == null ? "" : mPlayVuserid;
    }

    public String getPlayVusession() {
        return mPlayVusession == null ? "" : mPlayVusession;
    }

    public String getPlayMainLogin() {
        return mPlayMainLogin == null ? "" : mPlayMainLogin;
    }

    public String getPlayQQAppId() {
        return mPlayQQAppId == null ? "" : mPlayQQAppId;
    }

    public String getPlayWXAppId() {
        return mPlayWXAppId == null ? "" : mPlayWXAppId;
    }

    // 追播，设置登录态
    public void setPlayKtLogin(String ktLogin) {
        mPlayKtLogin = ktLogin;
    }

    public void setPlayOpenId(String openId) {
        mPlayOpenId = openId;
    }

    public void setPlayAccessToken(String accessToken) {
        mPlayAccessToken = accessToken;
    }

    public void setPlayVuserid(String vuserid) {
        mPlayVuserid = vuserid;
    }

    public void setPlayVusession(String vuSession) {
        mPlayVusession = vuSession;
    }

    public void setPlayMainLogin(String mainLogin) {
        mPlayMainLogin = mainLogin;
    }

    public void setPlayQQAppId(String qqAppId) {
        mPlayQQAppId = qqAppId;
    }

    public void setPlayWXAppId(String wxAppId) {
        mPlayWXAppId = wxAppId;
    }

    // 追播，清空登录态
    public void clearPlayUserInfo() {
        // Resets every session field to "", so getReportCommonField then reports empty session
        // values when no account login is stored.
        mPlayKtLogin = "";
        mPlayOpenId = "";
        mPlayAccessToken = "";
        mPlayVuserid = "";
        mPlayVusession = "";
        mPlayMainLogin = "";
        mPlayQQAppId = "";
        mPlayWXAppId = "";
    }

    /**
     * 返回微信APPID
     */
    public String getWXAppid() {
        // Order of preference is the shell's value, then the persisted "wxappid" key, then the
        // shell's value again (as CommonShellApi.getWxAppId does).
        return !TextUtils.isEmpty(UniSDKShell.getInitConfig().getWxAppId()) ? UniSDKShell.getInitConfig().getWxAppId()
            : getStringForKey("wxappid", UniSDKShell.getInitConfig().getWxAppId());
    }

    /**
     * 插件升级上报
     *
     * @param operation    : 升级操作
     * @param osver        : 升级插件版本
     * @param properties   : 上报的属性，会补充公共字段
     */
    public void reportPluginUpgrade(Context context, String operation, String osver, Properties properties) {
        // A null context makes the call do nothing. properties must not be null, since putAll is
        // called on it.
        if (context == null) {
            return;
        }

        // Uses the in-memory mPlatformId rather than getPlatformId, so a platform only persisted
        // in an earlier run is not included. putAll overwrites caller keys that share a name with
        // a common property, and it changes the caller's own Properties object.
        Properties property = MtaSdkUtils.getCommonProperties(context, operation, osver, mPlatformId);
        properties.putAll(property);

        StatService.trackCustomKVEvent(context, "tv_unisdk_uastream", properties);
    }

    /**
     * These static helpers pass null as the context, as setPlatform does.
     */
    public static String getStringForKey(String key, String defvalue) {
        return CommonSharedPreferences.getStringForKey(null, key, defvalue);
    }

    public static void setStringForKey(String key, String value) {
        CommonSharedPreferences.setStringForKey(null, key, value);
    }

    public static int getIntForKey(String key, int defvalue) {
        return CommonSharedPreferences.getIntForKey(null, key, defvalue);
    }

    public static void setIntForKey(String key, int value) {
        CommonSharedPreferences.setIntForKey(null, key, value);
    }

    public static boolean getBoolForKey(String key, boolean defvalue) {
        return CommonSharedPreferences.getBoolForKey(null, key, defvalue);
    }

    public static void setBoolForKey(String key, boolean value) {
        CommonSharedPreferences.setBoolForKey(null, key, value);
    }

    public void InitTxVideoArea(){

        String jsonObject = null;
        // buildMtaJson packs the event name and UniSDKShell.getPr() into a JSON string, which
        // reportMtaData then sends.
        jsonObject = MtaSdkUtils.buildMtaJson(
                3,
                "sdk_video_area_load_finished",
                null,
                UniSDKShell.getPr());

        MtaReportMng.reportMtaData(jsonObject,true);
    }

    /**
     * MTA上报桥接接口使用
     * 返回UniSDK上报MTA需要的公共参数字符串:
     * 依次包含guid、eth_mac、wifi_mac、apk_name、kt_login、main_login、openid、vuserid、vusession、qua
     */
    public String getReportCommonField() {
        // Any exception while filling the object, such as JSONException, is logged and "" is
        // returned, never partial JSON.
        try {
            JSONObject obj = new JSONObject();
            obj.put("guid", KtcpMtaSdk.getBoxGuid(UniSDKShell.getContext()));
            obj.put("eth_mac", CommonDeviceUtils.getEthMac(UniSDKShell.getContext()));
            obj.put("wifi_mac", CommonDeviceUtils.getWifiMacAddr(UniSDKShell.getContext()));
            obj.put("apk_name", CommonSdkData.getPackageName());

            String ktLogin = AccountDBHelper.getInstance().getKtLogin();
            // A stored account login takes precedence. When none is stored, the session values set
            // through the setPlay methods are reported instead, so the session identity appears
            // only while no account login exists.
            if (!TextUtils.isEmpty(ktLogin)) {
                obj.put("kt_login", ktLogin);
                obj.put("main_login", AccountDBHelper.getInstance().getMainLogin());
                obj.put("openid", AccountDBHelper.getInstance().getOpenId());
                obj.put("vuserid", AccountDBHelper.getInstance().getVuserId());
                obj.put("vusession", AccountDBHelper.getInstance().getVuSession());
            } else {
                obj.put("kt_login", getPlayKtLogin());
                obj.put("main_login", getPlayMainLogin());
                obj.put("openid", getPlayOpenId());
                obj.put("vuserid", getPlayVuserid());
                obj.put("vusession", getPlayVusession());
            }

            // An empty encoding argument is passed to genMTAQUA via getQua.
            obj.put("qua", getQua(""));
            return obj.toString();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getMTAData Exception, ex: " + e.toString());
        }
        return "";
    }

    public void notifyAppToFront() {
        // Throwable rather than Exception is caught, so errors thrown by the player library, such
        // as a missing class, are logged and never reach the caller.
        try {
            TVCommonLog.d(TAG, "### notifyAppToFront");
            TVKFactoryManager.getPlayManager().appToFront();
        } catch (Throwable err) {
            TVCommonLog.e(TAG, "### clearChargeVideoInfo err:" + err.toString());
        }
    }

    public void notifyAppToBack() {
        try {
            TVCommonLog.d(TAG, "### notifyAppToBack");
            TVKFactoryManager.getPlayManager().appToBack();
        } catch (Throwable err) {
            TVCommonLog.e(TAG, "### clearChargeVideoInfo err:" + err.toString());
        }
    }

    public void clearChargeVideoInfo() {
        try {
            TVCommonLog.d(TAG, "### clearChargeVideoInfo");
            TVKFactoryManager.getPlayManager().clearChargeVideoInfo();
        } catch (Throwable err) {
            TVCommonLog.e(TAG, "### clearChargeVideoInfo err:" + err.toString());
        }

    }

    public static void externalLog(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }

} /* end of class CommonShellAPI */
