/*
 * Singleton that runs device activation and authentication through a presenter and reacts to its
 * callbacks. The constructor can skip the network step by loading a cached uuid from a properties
 * file and finishing at once; otherwise startCheckAuth asks the presenter to activate. The
 * mAuthIng and mAuthComplete flags stop repeated startCheckAuth calls from starting a second run:
 * authResult sets complete, and failed clears both so a later call can retry. On success the
 * stored uuid is handed to analytics, web views and other services; on failure, outside debug
 * builds, a tip dialog is shown and a failure log uploaded.
 */
package tv.newtv.cboxtv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrofen.aitv2.AiTVConfig;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.contract.ActiveAuthContract;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.host.utils.WebViewUtil;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.utils.VersionUtils;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.utils.RxBus;
import com.renrofen.utils.ConfigPrefs;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.logger.ULogger;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAd;
import com.renrofen.pub.ad.IAdCallback;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.pub.utils.FileUtil;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.cms.search.utils.KeyBoardSugDownload;
import tv.newtv.plugin.mainpage.R;

/**
 * 设备激活/认证接口
 */
public class ActiveAuthService implements ActiveAuthContract.View {

    private static ActiveAuthService service;
    /**
     * True between startCheckAuth and a result callback; while set, startCheckAuth returns early.
     */
    private boolean mAuthIng = false;
    /**
     * Set by authResult and cleared by failed; once true, startCheckAuth does nothing.
     */
    private boolean mAuthComplete = false;
    @Nullable
    private ActiveAuthContract.ActiveAuthPresenter mAuthPresenter;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized ActiveAuthService get() {
        if (service == null) {
            service = new ActiveAuthService();
        }
        return service;
    }

    private ActiveAuthService() {
        // Cached-uuid path, taken only when the boot config flag equals "1" and the properties
        // file holds a non-empty uuid. The uuid goes into Constant.UUID and preferences before
        // authResult, which reads it back from preferences; the early return leaves mAuthPresenter
        // null.
        if("1".equals(BootGuide.getBaseUrl("ENABLE_CACHE_UUID"))) {
            Properties properties = FileUtil.getProperties(Libs.get().getContext());
            if (properties != null) {
                String mUuid = properties.getProperty("uuid");
                if (!TextUtils.isEmpty(mUuid)) {
                    Constant.UUID = mUuid;
                    SPrefUtils.setValue(Constant.UUID_KEY, Constant.UUID);
                    authResult();
                    return;
                }
            }
        }
        // Reached only when no cached uuid was used; the presenter drives network activation and
        // reports back through this View.
        mAuthPresenter = new ActiveAuthContract.ActiveAuthPresenter(MainPageApplication.getContext(), this);
    }

    public void startCheckAuth() {
        if (mAuthIng || mAuthComplete) {
            return;
        }
        ULogger.info("ActiveAuth", "开始设备激活认证");
        mAuthIng = true;
        String appkey = Libs.get().getAppKey();
        String channelId = Libs.get().getChannelId();
        // Both values are required before contacting the server; a missing one is logged and shown
        // as a toast, and no request is sent.
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(channelId)) {
            ULogger.error("ActiveAuth", "参数丢失 appkey=" + appkey + " channelId=" + channelId);
            Toast.makeText(MainPageApplication.getContext(), "参数丢失，无法激活设备", Toast.LENGTH_SHORT).show();
            return;
        }
        // Null when the cached-uuid path already completed or after authResult destroyed the
        // presenter.
        if (mAuthPresenter != null) {
            mAuthPresenter.active();
        }

    }

    @Override
    public void activeResult() {
        ULogger.info("ActiveAuth", "激活完成");
    }

    @Override
    public void onError(@NonNull Context context, @Nullable String errorCode, @Nullable String errorMessage) {

    }

    @Override
    public void authResult() {
        authLogSuccess();
        // Completion is recorded before the follow-up work, so later startCheckAuth calls return
        // early.
        mAuthComplete = true;
        mAuthIng = false;
        // The uuid is read from preferences, not from the presenter; it is an empty string if none
        // was stored, and the same value feeds every consumer below.
        String uuid = (String) SPrefUtils.getValue(Constant.UUID_KEY, "");
        KeyBoardSugDownload.download(MainPageApplication.getContext(), "");
        WebViewUtil.addProperty("device", "uuid", uuid);
        SensorData.identify(uuid);

        try {
            JSONObject object = new JSONObject();
            object.put("uuid", uuid);
            SensorData.registerSuperProperties(object);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tells init_sdk listeners to start the log SDK; failed sends the same event after an
        // authentication failure.
        RxBus.getInstance().dispatch("init_sdk", "init_logsdk");

        // The presenter is released once authentication succeeds, so startCheckAuth has nothing
        // left to call.
        if (mAuthPresenter != null) {
            mAuthPresenter.destroy();
            mAuthPresenter = null;
        }

        AiTVConfig.Companion.getInstant().setDeviceId(uuid);

        // A MAC change flagged in preferences is reported once as a macChange event with the old
        // MAC, the new MAC and the device uuid, then the flag is cleared so the next success does
        // not report it again.
        if (ConfigPrefs.getBoolean2("mac_changed", false)) {
            String preMac = ConfigPrefs.getString2("pre_mac", "");
            String curMac = ConfigPrefs.getString2("cur_mac", "");
            String deviceUUID = ConfigPrefs.getDeviceUuid();

            JSONObject data = new JSONObject();
            try {
                data.put("macFront", preMac);
                data.put("macBehind", curMac);
                data.put("deviceOwer", deviceUUID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ISensorTarget target = SensorDataSdk.getRootSensorTarget();
            if (target != null) {
                target.trackEvent("macChange", data);
            }
            ConfigPrefs.putValue("mac_changed", false);
        }

    }

    /**
     * Ampersand-separated panel values read by syncAdCache: the first part becomes panel and the
     * second secondpanel, e.g. "home&movie" gives panel=home and secondpanel=movie.
     */
    public static String params;

    public void syncAdCache(){
        try {
            IAd adService = AdProxy.getInstance();
            StringBuilder extend = new StringBuilder();
            // With empty params no extend field is added, appversion included, so the request
            // carries an empty extend string.
            if (!TextUtils.isEmpty(params)) {
                String[] split = params.split("&");
                StringUtils.addExtend(extend, "panel", split.length > 0 ? split[0] : "");
                StringUtils.addExtend(extend, "secondpanel", split.length > 1 ? split[1] : "");
                StringUtils.addExtend(extend, "appversion", VersionUtils.getAppVersion(Host.getContext()));
            }
            // Requests the opening ad; a result is saved raw under ad_cache and an error is only
            // logged. Exceptions while building the request are caught and printed.
            adService.getAd("open", "", "", "", "", extend.toString(), new IAdCallback() {
                @Override
                public void onAdResult(String result) {
                    LogUtils.e("ActiveAuthService", "onAdResult result=" + result);
                    SPrefUtils.setValue("ad_cache", result);
                }

                @Override
                public void onAdError(String code, String desc) {
                    LogUtils.e("ActiveAuthService", "onAdError code=" + code + " desc=" + desc);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failed(int type, @NotNull String errorCode, @NotNull String errorMessage) {
        ULogger.info("ActiveAuth", "激活认证失败 type=" + type + " status=" + errorCode + " message=" + errorMessage);
        // Both flags are cleared so a later startCheckAuth can retry.
        mAuthComplete = false;
        mAuthIng = false;
        Activity activity = ActivityStacks.get().getCurrentActivity();
        // Type 1 is activation failure and type 2 authentication failure; any other type is only
        // logged. Dialogs appear only outside debug builds and only when the current activity is
        // an XBaseActivity.
        switch (type) {
            case 1://激活失败
                if (!Libs.get().isDebug()) { // 非debug模式
                    if (activity instanceof XBaseActivity) {
                        ((XBaseActivity)activity).showDialogTip(MainPageApplication.getContext().getResources().getString(R.string.tip_text_auth_error) + "\n\n" + getErrorMsg(errorCode, errorMessage), true,R.style.hint_dialog);
                    }
                }
                break;
            case 2://认证失败
                // Sent even in debug builds, so the log SDK starts after an authentication failure
                // just as after success.
                RxBus.getInstance().dispatch("init_sdk", "init_logsdk");
                if (!Libs.get().isDebug()) { // 非debug模式
                    authLogFailed(errorCode);
                    if (activity instanceof XBaseActivity) {
                        ((XBaseActivity)activity).showDialogTip(MainPageApplication.getContext().getResources().getString(R.string.tip_text_auth_error) + "\n\n" + getErrorMsg(errorCode, errorMessage), true,R.style.hint_dialog);
                    }
                }
                break;
        }
    }


    /**
     * With no description the text is the fixed prefix plus the code; otherwise it is the prefix,
     * the description and the code in parentheses, e.g. description "token expired" and code "401"
     * end in "token expired(401)".
     */
    private String getErrorMsg(@Nullable String errorCode, @Nullable String des) {
        /**
         * newtv输出错误格式（sso输出错误格式）：message(code);
         */
        if (TextUtils.isEmpty(des)) {
            return  "您的终端设备异常，错误码：" + errorCode;
        } else {
            return "您的终端设备异常，" + des + "(" + errorCode + ")";
        }

    }

    /**
     * Uploads log type 10 as "0,SOFT,<version>", e.g. "0,SOFT,2.1.0"; the version part may be
     * empty.
     */
    private void authLogSuccess() {
        StringBuilder sb = new StringBuilder(16);
        String versionName = versionName(MainPageApplication.getContext());
        sb.append("0,");
        sb.append("SOFT,");
        sb.append(versionName);
        sb.trimToSize();
        UpLogProxy.getInstance().uploadLog(10, sb.toString());
    }

    /**
     * Returns the app's versionName, or an empty string when the package lookup fails.
     */
    private String versionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageInfo.applicationInfo.loadLabel(context.getPackageManager());
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Uploads log type 10 as "1,,,<code>" with the two middle fields empty; failed passes the
     * error code, so "500" gives "1,,,500".
     */
    private void authLogFailed(String message) {
        StringBuilder sb = new StringBuilder(16);
        sb.append("1,");
        sb.append(",");
        sb.append(",");
        sb.append(message);
        sb.trimToSize();
        UpLogProxy.getInstance().uploadLog(10, sb.toString());
    }
}
