/*
 * Runs device activation and authentication as a lazily created singleton, and reacts to the
 * presenter's outcome callbacks. Construction either reuses a UUID cached in the config properties
 * and goes straight to authResult, or creates a presenter that startActivation later drives.
 * authResult and failed update the shared authInProgress and authenticated flags, report an
 * activateAttestation sensor event and start follow-up work such as SDK initialisation, token
 * checks or error dialogs. openAd requests the opening ad and turns the splash-ad login task off
 * while that request is pending.
 */
package tv.newtv.cboxtv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cboxtv.plugin.search.utils.KeyBoardSugDownload;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.contract.ActiveAuthContract;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.log.TvLogHelper;
import com.renrofen.MainThreadPoster;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.plugin.usercenter.bean.CheckToken;
import com.renrofen.plugin.usercenter.login.LoginDialogManager;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdRequest;
import com.renrofen.pub.ad.AdResultListener;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.utils.FileUtil;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.MacIdManager;
import com.renrofen.utils.DeviceInfoCollector;
import com.renrofen.utils.RxBus;
import com.renrofen.utils.ConfigPrefs;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

public class DeviceActivator implements ActiveAuthContract.View {

    private static final String TAG = "ActiveAuth";
    /**
     * Expected as one or two parts joined by "&", and read by openAd as the panel and second panel
     * values.
     */
    public static String extraParams;
    private static DeviceActivator instance = null;

    /**
     * Stays null when a cached UUID is reused, and is destroyed and cleared once authentication
     * succeeds.
     */
    @Nullable
    private ActiveAuthContract.ActiveAuthPresenter presenter;

    /**
     * Together with authenticated, this lets startActivation ignore calls while a run is pending
     * or after one has succeeded.
     */
    private boolean authInProgress = false;

    private boolean authenticated = false;
    private Boolean tokenChecked = false;

    private DeviceActivator() {
        // The cached UUID is reused only when the ENABLE_CACHE_UUID switch is "1", the properties
        // load, the uuid is non-empty and the stored mac passes MacIdManager's validity check;
        // every other case falls back to online activation through a presenter.
        if("1".equals(BootGuide.getBaseUrl("ENABLE_CACHE_UUID"))) {

            Properties properties = FileUtil.loadConfigProperties(Libs.get().getContext());
            if(properties != null) {
                String uuid = properties.getProperty("uuid");
                String mac = properties.getProperty("mac", "");

                if(TextUtils.isEmpty(uuid) || MacIdManager.isInvalidMac(mac)) {
                    presenter = new ActiveAuthContract.ActiveAuthPresenter(AppContext.getContext5(), this);
                } else {
                    // The UUID is published to Constant and to storage before authResult runs,
                    // because authResult reads it back from storage under UUID_KEY.
                    Constant.updateUUID(uuid);
                    StorageManager.getConfig().put(Constant.UUID_KEY, uuid);
                    authResult();
                }
            } else {
                presenter = new ActiveAuthContract.ActiveAuthPresenter(AppContext.getContext5(), this);
            }
        } else {
            presenter = new ActiveAuthContract.ActiveAuthPresenter(AppContext.getContext5(), this);
        }
    }

    private void reportAuthSuccess() {
        trackActivation(true);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances, which would run the
     * constructor's activation work twice.
     */
    synchronized public static DeviceActivator getInstance() {
        if (instance == null) {
            instance = new DeviceActivator();
        }
        return instance;
    }

    @Override
    public void activeResult() {
        TvLogHelper.info(TAG, "激活完成");
    }

    @Override
    public void authResult() {
        // On success the activation event is reported first, and the flags are then set so that
        // later startActivation calls return at once.
        reportAuthSuccess();
        authenticated = true;
        authInProgress = false;

        // An empty string is used when no UUID is stored, so the sensor properties and device info
        // get "" rather than null.
        String uuid = StorageManager.getConfig().getString(Constant.UUID_KEY, "");
        KeyBoardSugDownload.download(AppContext.getContext5());
        DeviceInfoCollector.putInfo("device", "uuid", uuid);
        SensorData.updateDynamicSuperProperties();
        SensorDataSdk.startTrackThread();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("uuid", uuid);
            SensorData.registerSuperProperties(jsonObject1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same init_sdk event is also sent on a type 2 failure, so SDK start-up does not
        // depend only on success.
        RxBus.getInstance().dispatch("init_sdk", "init_logsdk");
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        try {
            if (UCUtils.INSTANCE.isLogined()) {
                // The user ID is fetched only when the user is logged in and a token is stored but
                // no user ID is. The check reply, parsed as CheckToken, fills in the missing ID;
                // an unparsable reply or an error leaves it empty.
                boolean miadAuth = !TextUtils.isEmpty(StorageManager.getEditor().getToken()) && TextUtils.isEmpty(StorageManager.getEditor().getUserId());
                if (miadAuth) {
                    CmsRequests.checkToken(new CmsResultCallback() {
                        @Override
                        public void onCmsResult(@Nullable String s, long l) {
                            CheckToken checkToken = (CheckToken) JsonUtil.fromJsonType(s, new TypeToken<CheckToken>() {
                            }.getType());
                            if (checkToken != null) {
                                StorageManager.getEditor().setUserId(checkToken.getUser_id());
                            }
                        }

                        @Override
                        public void onCmsError(long l, @Nullable String s, @Nullable String s1) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            TvLogHelper.error("checkToken", e.toString());
        }

        //mac变化
        if (ConfigPrefs.getBoolean2("mac_changed", false)) {
            String macFront = ConfigPrefs.getString2("pre_mac", "");
            String macBehind = ConfigPrefs.getString2("cur_mac", "");
            String deviceOwer = ConfigPrefs.getDeviceUuid();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("macFront", macFront);
                jsonObject.put("macBehind", macBehind);
                jsonObject.put("deviceOwer", deviceOwer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ISensorTarget sensorTarget = SensorDataSdk.getRootSensorTarget();
            if (sensorTarget != null) {
                sensorTarget.trackEvent("macChange", jsonObject);
            }
            ConfigPrefs.putValue("mac_changed", Boolean.FALSE);
        }
    }

    @Override
    public void onError(@NonNull Context context, @Nullable String status, @Nullable String message) {

    }

    @Override
    public void failed(int errorType, @NotNull String status,
                       @NotNull String message) {
        TvLogHelper.info(TAG, "激活认证失败 type=" + errorType + " status=" + status + " message=" + message);

        // Clearing both flags lets a later startActivation call try again.
        authenticated = false;
        authInProgress = false;

        trackActivation(false);
        // The activity is captured now but used later on the main thread, and a tip is shown only
        // when it is an XBaseActivity.
        Activity activity = ActivityStacks.get().getCurrentActivity();
        // Type 1 only shows an error tip. Type 2 also dispatches init_sdk before the dialog. Any
        // other type is only logged and tracked. Debug builds never show the error UI.
        switch (errorType) {
            case 1:
                if (!Libs.get().isDebug()) {
                    MainThreadPoster.getInstance().post(() -> showAuthErrorTip(activity, status, message));
                }
                break;
            case 2:
                RxBus.getInstance().dispatch("init_sdk", "init_logsdk");
                if (!Libs.get().isDebug()) {
                    MainThreadPoster.getInstance().post(() -> showAuthErrorDialog(activity, status, message));
                }
                break;
            default:
                break;
        }

    }

    /**
     * For example, status "403" with no message produces the device-error prefix followed by the
     * error code 403, while message "x" gives the prefix, then x, then "(403)".
     */
    private String buildErrorMessage(@Nullable String status, @Nullable String message) {
        if (TextUtils.isEmpty(message)) {
            message = "您的终端设备异常，错误码：" + status;
        } else {
            message = "您的终端设备异常，" + message + "(" + status + ")";
        }
        return message;
    }

    private void showAuthErrorDialog(Activity activity, String status, String message) {

        if (activity instanceof XBaseActivity) {
            message = AppContext.getContext5().getResources().getString(R.string.tip_text_auth_error)
                    + "\n\n" + buildErrorMessage(status, message);
            ((XBaseActivity) activity).showDialogTip(message, true, R.style.hint_dialog);
        }
    }

    private void showAuthErrorTip(Activity activity, String status, String message) {

        if (activity instanceof XBaseActivity) {
            message = AppContext.getContext5().getResources().getString(R.string.tip_text_auth_error)
                    + "\n\n" + buildErrorMessage(status, message);
            ((XBaseActivity) activity).showDialogTip(message, true, R.style.hint_dialog);
        }
    }

    private String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = info.applicationInfo;
            //得到应用名称
            applicationInfo.loadLabel(context.getPackageManager());
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void setSplashAdEnabled(boolean enable) {
        LoginDialogManager.Companion.getInstanceLazy().addLoginTask("splashAd", enable);
    }

    /**
     * Sends an activateAttestation event whose result field is the given boolean; it is skipped
     * when no root sensor target exists.
     */
    private void trackActivation(boolean result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ISensorTarget rootSensorTarget = SensorDataSdk.getRootSensorTarget();
        if (rootSensorTarget != null) {
            rootSensorTarget.trackEvent("activateAttestation", jsonObject);
        }
    }

    /**
     * When appkey or channelId is missing, a toast is shown and authInProgress stays true, so
     * later calls return at the first check without retrying.
     */
    public void startActivation() {
        if (authInProgress) {
            return;
        }
        if (authenticated) {
            return;
        }

        TvLogHelper.info(TAG, "开始设备激活认证");

        authInProgress = true;

        String appkey = Libs.get().getAppKey();
        String channelId = Libs.get().getChannelId();

        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(channelId)) {
            TvLogHelper.error(TAG, "参数丢失 appkey=" + appkey + " channelId=" + channelId);
            ToastUtil.createToast(AppContext.getContext5(), "参数丢失，无法激活设备", Toast.LENGTH_SHORT).show();
        } else {
            // With a null presenter, which happens when the cached UUID path already
            // authenticated, no activation request is sent.
            if (presenter != null) {
                presenter.active();
            }
        }
    }

    public void openAd(AdResultListener adResultListener, Bundle bundle) {
        // The splash-ad login task is disabled for the duration of the request and re-enabled on
        // an ad error, an ad result or an exception while building the request.
        setSplashAdEnabled(false);
        try {
            AdRequest request = AdDispatcher.createRequest().putAt("open").putApiVersion().putExtJson(bundle);
            if (!TextUtils.isEmpty(DeviceActivator.extraParams)) {
                // For example, "home&sports" sets panel "home" and second panel "sports", while
                // "home" alone sets second panel to "". The app version is added only when
                // extraParams is non-empty.
                String extraValue[] = DeviceActivator.extraParams.split("&");
                request.putPanel(extraValue.length > 0 ? extraValue[0] : "").
                        putSecondPanel(extraValue.length > 1 ? extraValue[1] : "").putAppVersion();
            }
            request.request(new AdResultListener() {
                @Override
                public void onAdError(String code, String msg) {
                    TvLogHelper.error("ActiveAuthService", "onAdError code=" + code + " desc=" + msg);
                    // The caller's listener is optional; a null listener still lets the splash
                    // task be re-enabled.
                    if (adResultListener != null) {
                        adResultListener.onAdError(code, msg);
                    }
                    setSplashAdEnabled(true);
                }

                @Override
                public void onAdResult(String result) {
                    TvLogHelper.error("ActiveAuthService", "onAdResult result=" + result);

                    if (adResultListener != null) {
                        adResultListener.onAdResult(result);
                    }
                    setSplashAdEnabled(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setSplashAdEnabled(true);
        }
    }

}
