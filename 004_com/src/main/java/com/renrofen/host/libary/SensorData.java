/*
 * Wraps the Sensors Data analytics SDK behind one lazily created instance. init builds it, and the
 * constructor does the setup: it picks the server URL, starts the SDK, and registers static device
 * and app properties. It also registers a callback for per-event dynamic properties, replays
 * events queued before setup, and reports the player settings. Static track, identify and profile
 * calls forward to the SDK's shared instance. Most of them log and do nothing until init has run,
 * while track instead buffers events in a shared list guarded by its own lock.
 */
package com.renrofen.host.libary;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.DefaultUrlProvider;
import com.renrofen.TimeUtils2;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libary.dml.DML;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.model.CityCodeManager;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.utils.SystemUtils;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.plugin.encrypt.SAEncryptStorePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorData {

    private final static String TAG = "SensorData";
    /**
     * Static values copied into the dynamic properties; isLogin and userId are overwritten each
     * time the dynamic-properties callback runs, while isPay, is_start, chipId and luuid keep
     * whatever was last assigned to them.
     */
    public static boolean isLogin = false;
    public static boolean isPay = false;
    public static String userId = "";
    public static String is_start = "否";
    public static String chipId = "";
    public static String luuid = "";
    private static SensorData instance;
    /**
     * Set only inside initSensor while holding the mTrackList lock; volatile so the unlocked first
     * check in track sees it, and rechecked under the lock so no event is queued after the queue
     * has been drained.
     */
    private static volatile boolean isInitFinsh = false;
    /**
     * Events tracked before setup, kept in call order; the list also serves as the lock for
     * queueing and draining.
     */
    private static List<SensorTrack> mTrackList = new ArrayList<>();
    private Application mApplication;
    private String mChannelID;

    /**
     * Called with the lock held (the lock is reentrant); removes the oldest event, sends it
     * through track, and recurses while items remain, so the queue empties in first-in order.
     * track sends straight to the SDK here because isInitFinsh is already true, even though
     * instance is still null during construction.
     */
    private static void checkSensorEvent() {
        synchronized (mTrackList) {
            if (mTrackList != null && mTrackList.size() > 0) {
                TvLogHelper.debug(TAG, "checkSensorEvent: size = " + mTrackList.size());
                SensorData.SensorTrack sensorTrack = mTrackList.remove(0);
                TvLogHelper.error(TAG, "checkSensorEvent: sensorTrack = " + sensorTrack.toString());
                track(sensorTrack.eventName, sensorTrack.jsonObject);
            }
            if (mTrackList != null && mTrackList.size() > 0) {
                checkSensorEvent();
            }
        }
    }

    /**
     * Overwritten by initSensor before the SDK is configured.
     */
    private String SA_SERVER_URL = "http://203.0.113.10:8106/sa?project=xinshiting";

    /**
     * Private so only init creates it; all SDK setup runs inside this constructor, before init
     * assigns the static instance.
     */
    private SensorData(@NotNull Application instance, String appKey, String channelId) {
        this.mApplication = instance;
        mChannelID = channelId;
        initSensor();
    }

    private static String SA_SERVER_URL_NET = "";
    private void initSensor() {
        Application instance = mApplication;
        Context context = instance.getApplicationContext();
        // A non-empty URL from the provider overrides the build-type default chosen below; with an
        // empty one, debug and release builds use different project parameters on the same server.
        SA_SERVER_URL_NET = DefaultUrlProvider.getInstance().getBaseUrl("SENSOR_SERVICE_URL");

        if (!Libs.get().isDebug()) {
            SA_SERVER_URL = "http://203.0.113.10:8106/sa?project=xinshiting";
        } else {
            SA_SERVER_URL = "http://203.0.113.10:8106/sa?project=test04";
        }
        if(!TextUtils.isEmpty(SA_SERVER_URL_NET)){
            TvLogHelper.error(TAG, "SensorData: -----------0000----------SA_SERVER_URL_NET = " + SA_SERVER_URL_NET);
            SA_SERVER_URL = SA_SERVER_URL_NET;
        }
        TvLogHelper.error(TAG, "SensorData: ----------1111-------SA_SERVER_URL=" + SA_SERVER_URL);
        SAConfigOptions options = new SAConfigOptions(SA_SERVER_URL);
        // The auto-track type comes from setAutoEvent and SDK logging follows the debug flag.
        // Stored data is encrypted through a plugin built from getContext, which is non-null here
        // because mApplication was set first.
        options.setAutoTrackEventType(setAutoEvent()).enableLog(Libs.get().isDebug())
                .enableEncrypt(true)
                .enableTrackAppCrash()
                .registerStorePlugin(new SAEncryptStorePlugin(getContext()));
        // The SDK has to be started before sharedInstance is used in the following steps.
        SensorsDataAPI.startWithConfigOptions(context, options);

        // A failure while building the static properties is only printed; setup still continues,
        // just without them.
        try {
            SensorsDataAPI.sharedInstance().registerSuperProperties(generateProperties(context));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        updateDynamicSuperProperties();
        // Setting the flag and draining inside one lock means a concurrent track call either
        // enqueues before the drain or sees the flag and sends directly.
        synchronized (mTrackList) {
            isInitFinsh = true;
            checkSensorEvent();
        }
        TvLogHelper.debug(TAG, "initSensor: ======================");
        uploadAppSystemSet();
    }

    private int setAutoEvent() {
        if (!Libs.get().isDebug()) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Builds the properties attached to every event: app version and package, normalised MAC
     * addresses, launch and reset ids, and device fields. Throws if the package info lookup fails.
     */
    private JSONObject generateProperties(Context context) throws JSONException, PackageManager.NameNotFoundException {
        long appStartTime = TimeUtils2.getCurrentTime();
        long resetId = StorageManager.getConfig().getLong("resetId", 0);

        // resetId is stored once. On the first launch it takes that launch's start time T and is
        // saved; later launches read back T, while appStartTime is their own new time.
        if (resetId == 0) {
            resetId = appStartTime;

            StorageManager.getConfig().put("resetId", appStartTime);
        }


        JSONObject properties = new JSONObject();

        properties.put("appKey", "CCTV.新视听");
        properties.put("channelCode", mChannelID);
        properties.put("model", "");
        properties.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        properties.put("appVersionCode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        properties.put("packageName", context.getPackageName());

        // Colons are removed and letters upper-cased, so aa:bb:cc becomes AABBCC.
        String macAddress = SystemUtils.getDeviceId(context).replace(":", "").toUpperCase(Locale.getDefault());

        properties.put("macAddress", macAddress);
        properties.put("macAddress_wireless", SystemUtils.wlanMac.replace(":", "").toUpperCase(Locale.getDefault()));
        properties.put("macAddress_wired", SystemUtils.ethMac.replace(":", "").toUpperCase(Locale.getDefault()));

        properties.put("appStartTime", appStartTime);
        properties.put("resetId", resetId);

        // DV, MD and BD prefer a stored override and fall back to the Build value when the stored
        // string is empty.
        String mDV = StorageManager.getConfig().getString("DV", "");

        properties.put("DV", TextUtils.isEmpty(mDV) ? android.os.Build.DEVICE : mDV);

        String mMd = StorageManager.getConfig().getString("MD","");

        properties.put("MD", TextUtils.isEmpty(mMd) ? android.os.Build.MODEL : mMd);

        String mBd = StorageManager.getConfig().getString("BD", "");

        properties.put("BD", TextUtils.isEmpty(mBd) ? android.os.Build.BOARD : mBd);
        properties.put("MF", Build.MANUFACTURER);
        properties.put("RAM", SystemUtils.getTotalMemoryMb());
        properties.put("QUA", StorageManager.getConfig().getString("QUA", ""));

        // chipID is sent only for the two zhiboxing flavors, using whatever chipId holds at this
        // moment.
        if (Libs.get().getFlavor().equals("zhiboxing") || Libs.get().getFlavor().equals("zhiboxing_newtv")){
            properties.put("chipID", chipId);
        }

        TvLogHelper.error(TAG, "generateProperties: macAddress=" + SystemUtils.getDeviceId(context));

        return properties;
    }

    /**
     * True once init has finished building the instance, not while its constructor is still
     * running.
     */
    public static boolean isInit() {
        return instance != null;
    }


    public static void registerSuperProperties(JSONObject superProperties) {
        if (instance == null) {
            TvLogHelper.error(TAG, "have you forget to call init(Context)???");
            return;
        }

        SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
    }

    public static void profileSet(JSONObject properties) {
        if (instance == null) {
            TvLogHelper.error(TAG, "have you forget to call init(Context)???");
            return;
        }

        SensorsDataAPI.sharedInstance().profileSet(properties);
    }

    /**
     * Same forwarding as profileSet(JSONObject).
     */
    public static void profile(JSONObject properties) {
        if (instance == null) {
            TvLogHelper.error(TAG, "have you forget to call init(Context)???");
            return;
        }

        SensorsDataAPI.sharedInstance().profileSet(properties);
    }

    /**
     * An empty or null uuid is ignored after logging; otherwise the SDK identity is set and the
     * SensorDataSdk track thread is started.
     */
    public static void identify(String uuid) {
        if (instance == null) {
            TvLogHelper.error(TAG, "have you forget to call init(Context)???");
            return;
        }


        TvLogHelper.debug(TAG, "identify(uuid=" + uuid + ")");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        SensorsDataAPI.sharedInstance().identify(uuid);
        SensorDataSdk.startTrackThread();

    }


    public static void startTrackThread(){
        if (instance == null) {
            TvLogHelper.error(TAG, "have you forget to call init(Context)???");
            return;
        }

        SensorsDataAPI.sharedInstance().startTrackThread();
    }

    /**
     * Before setup the event is queued instead of sent. The flag is checked again under the lock
     * because initSensor may finish between the two checks. Example: a track call before init adds
     * one entry, which initSensor later replays in order; once the flag is true, events go
     * straight to the SDK.
     */
    public static void track(String event, JSONObject properties) {
        if (instance == null && !isInitFinsh) {
            TvLogHelper.error(TAG, "have you forget to call init(Context)??? instance == null");
            synchronized (mTrackList) {
                if (!isInitFinsh) {
                    TvLogHelper.error(TAG, String.format("trackEvent key=%s value=%s", event, properties));
                    mTrackList.add(new SensorTrack(event, properties));
                    TvLogHelper.debug(TAG, "mTrackList: " + mTrackList.toString());
                    return;
                }
            }
        }
        SensorsDataAPI.sharedInstance().track(event, properties);
    }

    @Nullable
    public Context getContext() {
        if (mApplication == null) {
            TvLogHelper.error(TAG, "have you forget to call init(Context)???");
            return null;
        }

        return mApplication.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls build just one instance; later calls are ignored,
     * including their channel id.
     */
    public static synchronized void init(Application instance, String appKey, String channelId) {
        if (SensorData.instance == null) {
            SensorData.instance = new SensorData(instance, appKey, channelId);
        }
    }

    /**
     * Maps the stored play_type code to the label sent in appSystemSet. Any other non-null value
     * gives the default label, and a null argument throws, as a switch on a null String does.
     */
    private String getPlayerType(String playType) {
        /*
         * system 是系统播放器
         * self 是自研播放器
         * 其他 默认播放器
         */
        switch (playType) {
            case "system":
                return "系统播放器";
            case "self":
                return "自研播放器";
            default:
                return "默认设置";
        }
    }

    /**
     * Maps a stored definition code to a resolution label; for example, the default shd gives
     * 720P. Unknown codes give an empty string, and null throws.
     */
    public String getDefinition(String definition) {
        switch (definition) {
            case "sd":
                return "270P";
            case "shd":
                return "720P";
            case "hd":
                return "480P";
            case "fhd":
                return "1080P";
            case "uhd":
                return "4K";
        }

        return "";
    }



    private static void profileSet(String key, Object value){
        if (instance == null) {
            TvLogHelper.error(TAG, "have you forget to call init(Context)???");
            return;
        }

        SensorsDataAPI.sharedInstance().profileSet(key, value);
    }

    /**
     * One buffered event: its name and the properties object passed to track.
     */
    public static class SensorTrack {
        public String eventName;
        public JSONObject jsonObject;

        SensorTrack(String e, JSONObject jsonObject) {
            this.eventName = e;
            this.jsonObject = jsonObject;
        }

        @Override
        public String toString() {
            return "SensorTrack{" +
                    "eventName='" + eventName + '\'' +
                    ", jsonObject=" + jsonObject +
                    '}';
        }
    }

    /**
     * Sets the identity from the stored UUID, then registers a callback the SDK invokes to fetch
     * properties that may change between events.
     */
    public static void updateDynamicSuperProperties() {
        identify(StorageManager.getConfig().getString(Constant.UUID_KEY, ""));

        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(() -> {
            try {
                // Login state and user id are read fresh on each invocation and also written into
                // the static fields.
                isLogin = UCUtils.INSTANCE.isLogined();
                userId = StorageManager.getEditor().getUserId();
                JSONObject properties = new JSONObject();
                // 获取是否登陆
                properties.put("isLogin", isLogin);
                // 用户id

                properties.put("userid", userId);
                // 是否付费
                properties.put("ispay", isPay);
                //获取业务系统省区编码
                properties.put("provinceCode", CityCodeManager.getProvinceCodeOrEmpty());
                //获取业务系统地市区县编码
                properties.put("cityCode", CityCodeManager.getCityCodeOrEmpty());

                properties.put("modelId", DML.getTerminalId());

                properties.put("collection", DML.getCollectionId());

                properties.put("QUA", StorageManager.getConfig().getString("QUA", ""));


                properties.put("commitCount", Libs.get().getGitVersion());
                properties.put("is_start1", is_start);
                properties.put("enterUri", StorageManager.getConfig().getString(Constant.KEY_ENTER_URI, ""));

                properties.put("uuid", StorageManager.getConfig().getString(Constant.UUID_KEY, ""));

                if (Libs.get().getFlavor().equals("zhiboxing") || Libs.get().getFlavor().equals("zhiboxing_newtv")){
                    TvLogHelper.error( TAG, "generateProperties: update SensorData.chipId = " + chipId  );
                    properties.put("chipID", chipId);
                }

                if (Libs.get().getFlavor().equals("xiandai")){
                    TvLogHelper.error( TAG, "generateProperties: update SensorData.luuid = " + luuid  );
                    properties.put("luuid", luuid);
                }

                // registration_source is added only when the stored value is non-empty; on a
                // freshly built object the remove has nothing to delete.
                if (TextUtils.isEmpty(StorageManager.getEditor().getRegistrationSource())) {
                    properties.remove("registration_source");

                } else {
                    properties.put("registration_source", StorageManager.getEditor().getRegistrationSource());
                }

                TvLogHelper.info(TAG, "updateDynamicSuperProperties()");

                return properties;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });


    }

    /**
     * Sends the current playback and feature settings as one appSystemSet event through the sensor
     * target of the current activity; if there is no target, nothing is sent.
     */
    private void uploadAppSystemSet() {
        TvLogHelper.debug("ActiveAuthService", "uploadAppSystemSet: ......" + ActivityStacks.get().getCurrentActivity());
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(ActivityStacks.get().getCurrentActivity());
       try {
           if (sensorTarget != null) {
               JSONObject property = new JSONObject();
               property.put("claritySelect", getDefinition(StorageManager.getConfig().getString("definition", "shd")));
               // Each integer setting defaults to 0, which maps to the first label; for example, a
               // stored skip of 1 gives 跳过 and a set_ad of 1 gives 关闭.
               property.put("titleEnd", StorageManager.getConfig().getInt("skip", 0) == 0 ? "不跳过" : "跳过");
               property.put("aspectRatio", StorageManager.getConfig().getInt("proportion", 0) == 0 ? "原始比例" : "全屏");
               property.put("selfRecommend", StorageManager.getConfig().getInt("set_recommend", 0) == 0 ? "开启" : "关闭");
               property.put("selfAdvert", StorageManager.getConfig().getInt("set_ad", 0) == 0 ? "开启" : "关闭");
               property.put("selfNotify", StorageManager.getConfig().getInt("notify", 0) == 0 ? "开启" : "关闭");
               property.put("selfEvent", StorageManager.getConfig().getInt("set_vip", 0) == 0 ? "开启" : "关闭");
               property.put("screenSwitch", StorageManager.getConfig().getInt("set_screen", 0) == 0 ? "开启" : "关闭");
               property.put("videoCoding", StorageManager.getConfig().getString("video_format", "h264"));
               property.put("player", getPlayerType(StorageManager.getConfig().getString("play_type", "")));
               TvLogHelper.debug("ActiveAuthService", "uploadAppSystemSet: end ......" + StorageManager.getConfig().getString("video_format", "h263"));
               sensorTarget.trackOriginalSensorEvent("appSystemSet", property);
           }
       } catch (JSONException e) {
           // JSONException is rethrown unchecked, so a failure here propagates out of initSensor
           // and the constructor.
           throw new RuntimeException(e);
       }
    }
}
