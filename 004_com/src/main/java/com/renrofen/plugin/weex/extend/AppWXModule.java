/*
 * Weex module whose JS-callable methods give the page app and device info, login and token
 * storage, ads, sensor events, navigation and log upload. Every method runs off the UI thread, as
 * uiThread = false states. Methods that finish asynchronously return their result through
 * updateStates, which fires the global callback named by the page's callback id with the value
 * under the key "param". The login URL flow creates WebLoginPersenterK on first use and receives
 * its answer in loginUrl. saveUserInfo writes the received tokens both to app storage and to the
 * Tencent SDK.
 */
package com.renrofen.plugin.weex.extend;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Authorization;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.host.utils.WebViewUtil;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.utils.ParamsParser;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.PushManagerUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.logging.Logger;
import com.renrofen.logger.LogSender;
import com.renrofen.log2.LogUploader;
import com.renrofen.logger.callback.UploadCallback;
import com.renrofen.model.CityCodeManager;
import com.renrofen.plugin.special.fragment.LoginCallback;
import com.renrofen.plugin.special.fragment.LoginUrlCallback;
import com.renrofen.plugin.special.fragment.WebLoginPersenterK;
import com.renrofen.plugin.special.model.AdSdkFunction;
import com.renrofen.plugin.usercenter.bean.LoginEntity;
import com.renrofen.plugin.usercenter.log.LogUploadTask;
import com.renrofen.plugin.usercenter.util.UploadUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.user.v2.MemberCenterActivity;
import com.renrofen.cms.bean.TencentAccessInfo;

import com.taobao.weex.annotation.JSMethod;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.weexlibrary.base.Module;
import tv.newtv.weexlibrary.extend.WXEventModule;

@NBSInstrumented
public class AppWXModule extends WXEventModule implements LoginUrlCallback, Module {
    private static final String TAG = "AppWXModule";
    /**
     * Created at construction. getAD and adReport also recreate it if it is null.
     */
    private AdSdkFunction adSdkFunction = new AdSdkFunction();
    /**
     * Created on the first getLoginUrl call and reused after that, with this module passed in as
     * its LoginUrlCallback.
     */
    private LoginCallback webLoginPersenterK;

    @JSMethod(uiThread = false)
    @Override
    public String getAppVersion() {
        Logger.debug(TAG, "getAppVersion----: " + SystemUtils.getVersionName(Host.getContext()));
        return SystemUtils.getVersionName(Host.getContext());
    }

    @JSMethod(uiThread = false)
    @Override
    public String getAppKey() {
        return Libs.get().getAppKey();
    }

    @JSMethod(uiThread = false)
    @Override
    public String getChannelId() {

        return Libs.get().getChannelId();
    }

    @JSMethod(uiThread = false)
    @Override
    public void login() {
        Logger.debug(TAG, "login: ....");
        Intent intent = new Intent(mWXSDKInstance.getContext(), LoginActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);

    }

    @JSMethod(uiThread = false)
    @Override
    public void enterVip() {
        Logger.debug(TAG, "enterVip: ...");
        Intent intent = new Intent(mWXSDKInstance.getContext(), MemberCenterActivity.class);
        intent.putExtra("entryPoint", "activity");
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = false)
    @Override
    public void userOffLine() {
        StorageManager.getInstance().clearToken();
    }

    @JSMethod(uiThread = false)
    @Override
    public void goHome() {
        Logger.debug(TAG, "goHome: wait... ...");
        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed. Together with
        // CLEAR_TASK, MainActivity becomes the root of a fresh task. The activities tracked by
        // ActivityStacks are then finished.
        Intent intent = new Intent(AppContext.getContext(),  MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        ActivityStacks.get().finishAllActivity();
    }

    @JSMethod(uiThread = false)
    @Override
    public void jump(String url) {
        Logger.debug(TAG, "extend:" + url);
        // The URL is parsed into jump parameters before being dispatched.
        JumpScreenUtils.jump(ParamsParser.parse(url));
    }


    @JSMethod(uiThread = false)
    @Override
    public void processOpenCell(String title) {
        Logger.debug(TAG, "processOpenCell: " + title);
    }

    @JSMethod(uiThread = false)
    @Override
    public String getToken() {
        Logger.debug(TAG, "getToken");
        return StorageManager.getInstance().getToken();
    }

    @JSMethod(uiThread = false)
    @Override
    public String getDevice() {
        return WebViewUtil.getDeviceInfo();
    }

    @JSMethod(uiThread = false)
    public String getAreaCode() {
        // Returns a JSON string with provinceCode and cityCode. If a put fails, the exception is
        // only printed and the string holds the keys added so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provinceCode", CityCodeManager.getProvinceCode());
            jsonObject.put("cityCode", CityCodeManager.getCityCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "getAreaCode" + (jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString()));
        return jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
    }

    @JSMethod(uiThread = false)
    @Override
    public void getAD(String positon, String parms) {
        Logger.debug(TAG, "getAD: " + positon);
        if (null == adSdkFunction) {
            adSdkFunction = new AdSdkFunction();
        }
        adSdkFunction.getAd(mWXSDKInstance, positon, parms);
    }

    @JSMethod(uiThread = false)
    @Override
    public void adReport(String js) {
        Logger.debug(TAG, "adReport: " + js);
        if (null == adSdkFunction) {
            adSdkFunction = new AdSdkFunction();
        }
        adSdkFunction.adReport(js);
    }

    @JSMethod(uiThread = false)
    @Override
    public String sensorTrack(String s, String s1) {
        Logger.debug(TAG, "sensorTrack: s:" + s + ",s1:" + s1);
        try {
            // s1 must be a JSON object string. If it fails to parse, the event is not tracked. The
            // return value is always an empty string.
            SensorData.track(s, new JSONObject(s1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JSMethod(uiThread = false)
    public String getUserId() {
        Logger.debug(TAG, "getUserId: " + StorageManager.getInstance().getUserId());
        return StorageManager.getInstance().getUserId();
    }

    @JSMethod(uiThread = false)
    public boolean getIsStart() {
        // The stored flag defaults to "否" when missing, and only the exact value "是" yields true.
        String value = StorageManager.getConfig().getString("is_start", "否");
        Logger.debug(TAG, "getIsStart: " + value);
        return TextUtils.equals(value, "是");
    }

    @JSMethod(uiThread = false)
    public boolean getIsPay() {
        Logger.debug(TAG, "getIsPay: " + SensorData.isPay);
        return SensorData.isPay;
    }

    @JSMethod(uiThread = false)
    public void setPageId(String id) {
        Logger.debug(TAG, "setPageId: " + id);
        PushManagerUtils.stLog(id);
    }

    @JSMethod(uiThread = false)
    public String getImageUrl() {
        String baseUrl = BootGuide.getBaseUrl("USER");
        // Returns an empty string when Weex is disabled or the USER base URL is empty. Otherwise
        // it builds a login-guide URL on that base.
        if (SystemUtils.isDisableWeex() || baseUrl.isEmpty()) {
            return "";
        }
        String url;
        try {
            // The forward path is URL-encoded so that its own ? and & do not split the outer
            // query. For example, /YSlogout?prdShow=4&tvVersion=1.0 becomes
            // %2FYSlogout%3FprdShow%3D4%26tvVersion%3D1.0.
            String pathUrl = URLEncoder.encode("/YSlogout?prdShow=4&tvVersion="
                    + SystemUtils.getVersionName(Libs.get().getContext()), "utf-8");
            url = baseUrl + "oauth2-ucenter/tencent/login_guide/"
                    + "loginForNotDevice?&client_id=" + Libs.get().getClientId() + "&channel_code="
                    + Libs.get().getChannelId() + "&forward=" + pathUrl;
            Logger.debug(TAG, url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return url;
    }

    @JSMethod(uiThread = false)
    public void getLogId(String id) {
        // 获取日志上传的路径
        String logPath = BootGuide.getBaseUrl("USER_BEHAVIOR") + "uaction/feedback";
        // Builds an uploader aimed at the feedback endpoint, carrying the user, flavor, app key,
        // channel and stored device UUID, with an empty server URL.
        LogUploader logUploader = new LogUploader.Builder(mWXSDKInstance.getContext(),
                logPath,
                StorageManager.getInstance().getUserId(),
                Libs.get().getFlavor(),
                Libs.get().getAppKey(),
                Libs.get().getChannelId()).setDeviceId(StorageManager.getConfig().getString(Constant.UUID_KEY, "").toString()).setServerUrl("").build();

        // The upload response is parsed as an AuthorizeResult. The page gets its data id, or an
        // empty string when the response has no data.
        logUploader.uploadLog(false, (result, s) -> {
            Authorization.AuthorizeResult authorizeResult = GsonUtil.fromjson(s, Authorization.AuthorizeResult.class);
            if (authorizeResult != null && authorizeResult.getData() != null) {
                updateStates(id, String.valueOf(authorizeResult.getData().getId()));
            } else {
                updateStates(id, "");
            }
        });
    }

    @JSMethod(uiThread = false)
    public void feedBack(final String callId) {
        Logger.debug(TAG, "feedBack()" + callId);

        // 获取日志上传的路径
        String path = BootGuide.getBaseUrl("USER_BEHAVIOR") + "uaction/feedback";

        // When no bug-report server is configured, a fixed default address is used instead.
        String url = BootGuide.getBaseUrl("BUG_REPORT_SERVER");
        if (TextUtils.isEmpty(url)) {
            url = "http://bugreport.example:8090";
        }

        LogUploader logUploader = new LogUploader.Builder(mWXSDKInstance.getContext(),
                path,
                StorageManager.getInstance().getUserId(),
                Libs.get().getFlavor(),
                Libs.get().getAppKey(),
                Libs.get().getChannelId())
                .setDeviceId(StorageManager.getConfig().getString(Constant.UUID_KEY, "").toString())
                .setServerUrl(url)
                .build();
        // This upload passes true, and its callback always reports "0" to the page whatever the
        // outcome.
        logUploader.uploadLog(true, (success, desc) -> {
            Logger.info(TAG, "upload result=" + success + "desc=" + desc);

            //记录id
            updateStates(callId, "0");
        });
        String finalUrl = url;
        // Logger.report is posted to the main looper with the same server URL.
        MainLooper.get().post(() -> {
            Logger.report(mWXSDKInstance.getContext(), finalUrl, (aBoolean, s) -> {
                Log.d(TAG, "reportToServer (success=" + aBoolean + " msg=" + s + ")");
                return null;
            });
        });

        // new Handler() binds to the looper of the calling thread, and that looper runs
        // LogUploadTask 3000 ms later.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LogUploadTask(mWXSDKInstance.getContext()).start();
            }
        }, 3000);//3秒后执行Runnable中的run方法

        // LogSender and UploadUtil also send to the same server. Their results are ignored.
        LogSender.send(finalUrl, new UploadCallback() {
            @Override
            public void onUploadResult(boolean success, String desc) {

            }
        });

        UploadUtil.upload(mWXSDKInstance.getContext(), url, new UploadCallback() {
            @Override
            public void onUploadResult(boolean success, String desc) {

            }
        });
    }

    /**
     * Same upload-and-report flow as getLogId, but it also logs the returned id.
     */
    private void uploadLog(LogUploader logUploader, final String callId) {
        logUploader.uploadLog(false, (result, s) -> {
            Authorization.AuthorizeResult authorizeResult = GsonUtil.fromjson(s, Authorization.AuthorizeResult.class);
            if (authorizeResult != null && authorizeResult.getData() != null) {
                Logger.info(TAG, "upload result=" + result + " ,id=" + authorizeResult.getData().getId());
                updateStates(callId, String.valueOf(authorizeResult.getData().getId()));
            } else {
                updateStates(callId, "");
            }
        });
    }

    private void updateStates(String callbackId, final String logId) {
        // Every asynchronous answer uses the single key "param", so the page reads the same field
        // whichever method it called.
        Map<String, Object> params = new HashMap<>();
        params.put("param", logId);
        mWXSDKInstance.fireGlobalEventCallback(callbackId, params);
    }

    @JSMethod(uiThread = false)
    public void getLoginUrl(final String callId) {
        Logger.debug(TAG, "getLoginUrl: " + callId);
        // The presenter is kept after the first call, so later calls reuse it. It answers through
        // loginUrl with the same callId.
        if (null == webLoginPersenterK) {
            webLoginPersenterK = new WebLoginPersenterK(this);
        }
        webLoginPersenterK.login(callId);
    }

    @Override
    public void loginUrl(@NotNull LoginEntity loginEntity, String callId) {
        Logger.debug(TAG, "getLoginUrl1: " + GsonUtil.toJson(loginEntity));
        Logger.debug(TAG, "getLoginUrl2: " + BootGuide.getBaseUrl("USER"));
        // The login entity is sent to the page as a JSON string.
        updateStates(callId, GsonUtil.toJson(loginEntity));
    }

    @JSMethod(uiThread = false)
    public void saveUserInfo(String value) {
        Logger.debug(TAG, "saveUserInfo");
        try {
            // Stores the user token, then the Tencent SDK account, then runs the daily-login and
            // record-list calls. Any exception, including a parse failure, stops the remaining
            // steps and is only printed.
            TencentAccessInfo tencentAccessInfo = GsonUtil.fromjson(value, TencentAccessInfo.class);
            saveUserToken(tencentAccessInfo);
            saveTencentToken(tencentAccessInfo);
            UserCenterUtils.loginEveryDay();
            UserCenterUtils.getRecordList("2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveUserToken(TencentAccessInfo tencentAccessInfo) {
        // Nothing is saved unless an owner token exists and at least one of its access or refresh
        // tokens is non-empty. Only then is the Tencent login status set to true.
        if (null != tencentAccessInfo && null != tencentAccessInfo.getOwner_token()) {
            TencentAccessInfo.OwnerToken ownerToken = tencentAccessInfo.getOwner_token();
            if (TextUtils.isEmpty(ownerToken.getAccess_token()) && TextUtils.isEmpty(ownerToken.getRefresh_token())) {
                return;
            }
            StorageManager.getInstance().saveToken(ownerToken);
            StorageManager.getInstance().setTencentLoginStatus(true);
        } else {
            return;
        }
    }

    /**
     * 保存腾讯视频SDK的登录信息
     */
    private void saveTencentToken(@Nullable TencentAccessInfo tencentAccessInfo) {
        if (tencentAccessInfo != null) {
            // Only type 0 ("qq") and type 1 ("wx") are passed to the SDK. Other types are skipped,
            // and so is a null SDK charge object.
            if (tencentAccessInfo.getType() == 0 || tencentAccessInfo.getType() == 1) {
                VipChargeInterface.AccountInfo info = new VipChargeInterface.
                        AccountInfo();
                info.ktLogin = tencentAccessInfo.getType() == 0 ? "qq" :
                        "wx";
                info.openId = tencentAccessInfo.getOpen_id();
                info.accessToken = tencentAccessInfo.getAccess_token();
                info.vuserid = tencentAccessInfo.getVu_serid();
                info.vusession = tencentAccessInfo.getVu_session();

                VipChargeInterface vipChargeInterface = TvTencentSdk.getInstance().getVipChargeObj();
                if (vipChargeInterface != null)
                    vipChargeInterface.setAccountInfo(info);
            }
        }
    }
}
