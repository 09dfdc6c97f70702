/*
 * Starts the Beacon reporting SDK and the Qimei SDK once per process, and keeps the device's
 * Qimei16 and Qimei36 identifiers in static fields backed by shared preferences. A single retry
 * task, checkTask, runs checkQimei on the common thread handler. That method waits for network,
 * registering for NETWORK_CONNECTED and retrying after two hours. It then initialises Beacon,
 * reads Qimei36, and either reschedules itself or posts the GUID and device-id checks of
 * GuidDevIdHelper. checkNeedGetQimei gates those checks by type and starts a fetch while Qimei36
 * is missing. The asynchronous Qimei callback stores newer values and forces a fresh check.
 */
package com.tencent.ktsdk.common.beacon;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.domain.DomainHelper;
import com.tencent.ktsdk.common.broadcast.EventBus;
import com.tencent.ktsdk.common.broadcast.EventListener;
import com.tencent.ktsdk.common.id.GuidDevIdHelper;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.common.net.LicenseHostMng;
import com.tencent.ktsdk.common.net.NetworkUtils2;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;
import com.tencent.ktsdk.qimei.sdk.IQimeiSDK;
import com.tencent.ktsdk.qimei.sdk.Qimei;
import com.tencent.ktsdk.qimei.sdk.QimeiSDK;
import com.tencent.ktsdkbeacon.event.open.BeaconConfig;
import com.tencent.ktsdkbeacon.event.open.BeaconReport;

import java.io.File;

/**
 * 负责Beacon SDK的初始化与QIMEI相关管理。
 */
public class BeaconHelper implements EventListener {

    private static final String TAG = "BeaconHelper";
    /**
     * Empty means not loaded yet. The getters fill these lazily from shared preferences, and the
     * save methods overwrite them only with non-empty values.
     */
    private static String qimei16Cache = "";
    private static String qimei36Cache = "";

    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile BeaconHelper mInstance;

    /**
     * One shared Runnable instance, so removeCallbacks can cancel a pending retry before a new one
     * is posted; a fresh instance each time would never match the queued one.
     */
    private final Runnable checkTask = new RetryCheckTask();
    /**
     * Set at the end of initBeacon even when initialisation threw, so a failed init is not
     * attempted again.
     */
    private volatile boolean initialized = false;
    /**
     * After the first trigger, later non-forced calls to triggerFetchQimei are ignored.
     */
    private boolean fetchTriggered = false;
    private boolean guidHeartbeatStarted = false;
    private boolean devIdHeartbeatStarted = false;
    private boolean guidChecked = false;
    /**
     * Counts checkQimei runs that had network but no Qimei36; it is reset when the network is lost
     * and when a reconnect forces a fetch.
     */
    private int networkCheckNum = 0;

    /**
     * True only when storage is allowed for this device and no Qimei36 is cached in memory or in
     * preferences.
     */
    private boolean shouldFetchQimei() {
        return isStorageAllowed() && TextUtils.isEmpty(getQimei36());
    }

    /**
     * Posts each check whose flag is still false, staggered at 0, 1000 and 1200 ms so the GUID
     * check runs first, then the device-id heartbeat, then the GUID heartbeat. The flags are not
     * set here; checkNeedGetQimei sets them.
     */
    private void scheduleHeartbeats() {
        CommonLog.info(TAG, "### handleForAndroidQAfterQIMEI isStartGuidCheck:" + guidChecked
                + ", isStartDevIdHeartbeatCheck:" + devIdHeartbeatStarted
                + ", isStartGuidHeartbeatCheck:" + guidHeartbeatStarted);
        if (!guidChecked) {
            ThreadPoolMng.getInstance().getCommThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    GuidDevIdHelper.checkGuid();
                }
            });
        }
        if (!devIdHeartbeatStarted) {
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuidDevIdHelper.checkTvDevId();
                }
            }, 1000);
        }
        if (!guidHeartbeatStarted) {
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuidDevIdHelper.checkTvGuid();
                }
            }, 1200);
        }
    }

    /**
     * Example with network but no Qimei36: runs with networkCheckNum 0, 1 and 2 retry after one
     * minute. From the fourth run on, the GUID check is posted once and retries happen every two
     * hours.
     */
    private synchronized void checkQimei() {
        // All three checks have passed, so any queued retry is cancelled and nothing more is
        // scheduled.
        if (guidHeartbeatStarted && devIdHeartbeatStarted && guidChecked) {
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(checkTask);
            CommonLog.info(TAG, "### checkQIMEI not need check return");
            return;
        }
        // Offline: NETWORK_CONNECTED lets onEvent restart the check early. The fallback retry
        // comes after 2*60*60*1000 = 7,200,000 ms, which is two hours.
        if (!NetworkUtils2.isNetworkConnected()) {
            EventBus.getInstance().register("NETWORK_CONNECTED", this);
            CommonLog.info(TAG, "### checkQIMEI network not available delay check:" + (2 * 60 * 60 * 1000));
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(checkTask);
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(checkTask, 2 * 60 * 60 * 1000);
            networkCheckNum = 0;
            return;
        }
        // Online, so the network listener is dropped; initBeacon returns at once after its first
        // successful pass.
        EventBus.getInstance().unregister("NETWORK_CONNECTED", this);
        initBeacon();
        String beaconQimei36 = "";
        // Synchronous read from the Qimei SDK, which may return null before a Qimei has been
        // resolved.
        Qimei qimei = QimeiSDK.getInstance("YOUR_BEACON_APP_KEY").getQimei();
        if (qimei != null) {
            beaconQimei36 = qimei.getQimei36();
        }
        String cachedQimei36 = getQimei36();
        // Persists only a non-empty value that differs, ignoring case, from the cached one.
        if (!TextUtils.isEmpty(beaconQimei36) && !beaconQimei36.equalsIgnoreCase(cachedQimei36)) {
            saveQimei36(beaconQimei36);
        }
        CommonLog.info(TAG, "### checkQIMEI beaconQIMEI:" + beaconQimei36
                + ", mNetworkAvailableCheckNum:" + networkCheckNum);
        if (TextUtils.isEmpty(beaconQimei36)) {
            if (networkCheckNum >= 3) {
                if (!guidChecked) {
                    // The flag is set before posting so the GUID check is posted only once;
                    // checkNeedGetQimei(0) also returns false from then on.
                    guidChecked = true;
                    ThreadPoolMng.getInstance().getCommThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            GuidDevIdHelper.checkGuid();
                        }
                    });
                }
                ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(checkTask, 2 * 60 * 60 * 1000);
            } else {
                ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(checkTask, 1000 * 60);
            }
            networkCheckNum++;
        } else {
            // Qimei36 is known, so the pending checks are posted and further retries cancelled.
            scheduleHeartbeats();
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(checkTask);
        }
    }

    /**
     * Removes a leftover library file under the app's files/beacon/comp directory; the result of
     * delete is not checked.
     */
    private static void deleteOldSo() {
        String oldBeaconSoPath = UniSDKShell.getContext().getFilesDir().getAbsolutePath() + File.separator
                + "beacon/comp/libBeacon.so";
        File oldBeaconSo = new File(oldBeaconSoPath);
        if (oldBeaconSo.exists()) {
            CommonLog.info(TAG, "delete old so in beacon/comp/libBeacon.so.");
            oldBeaconSo.delete();
        }
    }

    private static void initBeaconReport() {
        BeaconConfig.Builder builder = BeaconConfig.builder();
        // Both local switches must be on to replace socket reporting with HTTP through
        // BeaconHttpAdapter.
        if (LocalConfigUtils.isBeaconReportEnabled() && DomainHelper.isDomainReplaceEnabled()) {
            // 满足条件时用http上报替代socket.
            builder.setIsSocketMode(false).setHttpAdapter(new BeaconHttpAdapter());
            CommonLog.info(TAG, "### initBeaconReport use http report");
        }
        BeaconConfig config = builder
                .setAndroidID(DeviceUtils.getAndroidId())
                .setModel(DeviceUtils.getModel())
                .setMac(DeviceUtils.getEthernetMacAddress(UniSDKShell.getContext()))
                .setWifiMacAddress(DeviceUtils.getWifiMacAddress(UniSDKShell.getContext()))
                .setWifiSSID(DeviceUtils.getDeviceSnWithContext(UniSDKShell.getContext()))
                .setUploadHost(LicenseHostMng.getInstance().getBeaconEventHost())
                .setConfigHost(LicenseHostMng.getInstance().getBeaconStrHost())
                .auditEnable(false)
                .qmspEnable(false)
                .bidEnable(true)
                .setNeedInitQimei(false)
                .build();
        BeaconReport.getInstance().setAppVersion(UniSdkEnvironment.getRunningAllVersionName());
        BeaconReport.getInstance().setUserID(CommonShellApi.getGuid());
        BeaconReport.getInstance().setLogAble(CommonLog.isDebugMode());
        // The channel ID is pt followed by channel, the same value later given to the Qimei SDK.
        BeaconReport.getInstance().setChannelID(UniSDKShell.getPt() + UniSDKShell.getChannel());
        BeaconReport.getInstance().start(UniSDKShell.getContext(), "YOUR_BEACON_APP_KEY", config);
    }

    private void onNetworkConnected() {
        checkQimeiOnNetworkAvailable();
    }

    /**
     * Runs checkQimei each time it is dequeued; it reschedules itself from there.
     */
    private class RetryCheckTask implements Runnable {
        @Override
        public void run() {
            checkQimei();
        }
    }

    /**
     * Returns without setting the flag in external CDN mode 1, so every call checks again.
     * Otherwise the order is: delete the old library, start BeaconReport, configure the Qimei
     * strategy, init the Qimei SDK, then request the Qimei asynchronously. Any Throwable is
     * logged.
     */
    public synchronized void initBeacon() {
        if (UniSDKShell.getInitConfig().getExternalCdnMode() == 1) {
            CommonLog.info(TAG, "### init beacon EXTERNAL_CDN_MODE_IPTV return.");
            return;
        }
        if (initialized) {
            CommonLog.info(TAG, "### init beacon already init return.");
            return;
        }
        try {
            CommonLog.info(TAG, "### init beacon.");
            deleteOldSo();
            initBeaconReport();
            IQimeiSDK sdk = QimeiSDK.getInstance("YOUR_BEACON_APP_KEY");
            // Each enable flag is switched off, and the matching value is passed in through the
            // setters from DeviceUtils.
            sdk.getStrategy()
                    .enableIMEI(false)
                    .enableIMSI(false)
                    .enableAndroidId(false)
                    .setAndroidId(DeviceUtils.getAndroidId())
                    .enableBuildModel(false)
                    .setBuildModel(DeviceUtils.getModel())
                    .enableMAC(false)
                    .setMAC(DeviceUtils.getWifiMacAddress(UniSDKShell.getContext()))
                    .setReportDomain(LicenseHostMng.getInstance().getOlaUrl());
            // The return value of init is only logged.
            CommonLog.info(TAG, "### QimeiSDK init:" + sdk
                    .setChannelID(UniSDKShell.getPt() + UniSDKShell.getChannel())
                    .setAppVersion(UniSdkEnvironment.getRunningAllVersionName())
                    .addUserId("guid", CommonShellApi.getGuid())
                    .setLogAble(true)
                    .setLogObserver(s -> logBeaconSdk(s))
                    .init(UniSDKShell.getContext()));
            // The callback may come later on another thread; onQimeiDispatch handles it.
            sdk.getQimei(qimei -> onQimeiDispatch(qimei));
        } catch (Throwable e) {
            CommonLog.error(TAG, "### init beacon err:" + e.toString());
        }
        initialized = true;
    }

    /**
     * Lazy singleton using double-checked locking on the class object.
     */
    public static BeaconHelper getInstance() {
        if (mInstance == null) {
            synchronized (BeaconHelper.class) {
                if (mInstance == null) {
                    mInstance = new BeaconHelper();
                }
            }
        }
        return mInstance;
    }

    public BeaconHelper() {

    }

    /***
     * 当网络可用时，检查QIMEI获取情况，若失败，执行获取任务。
     */
    public synchronized void checkQimeiOnNetworkAvailable() {
        // The forced trigger bypasses fetchTriggered, and resetting the counter gives checkQimei
        // three one-minute retries again.
        if (shouldFetchQimei()) {
            CommonLog.info(TAG, "### checkQIMEIOnNetworkAvailable QIMEI empty triggerFetchQIMEI.");
            triggerFetchQimei(true);
            networkCheckNum = 0;
        }
    }

    /**
     * 新beacon sdk Qimei36 缓存接口
     */
    public static String getQimei36() {
        // An empty value in memory causes a preferences read on each call until a non-empty value
        // is stored.
        if (!TextUtils.isEmpty(qimei36Cache)) {
            return qimei36Cache;
        }

        qimei36Cache = CommonSharedPreferences.getMtaString(null, "tv_qimei36_sp", "");
        return qimei36Cache;
    }

    private static boolean isStorageAllowed() {
        // Always false below API 19 and always true from API 29. In between, it depends on the app
        // targeting API 23 or higher.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || (UniSDKShell.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M);
    }

    /**
     * Cancels any queued checkTask and posts it to run immediately, so at most one copy is queued.
     */
    private void triggerFetchQimei(boolean forceCheck) {
        if (fetchTriggered && !forceCheck) {
            CommonLog.info(TAG, "### triggerFetchQIMEI already trigger return");
            return;
        }
        CommonLog.info(TAG, "### triggerFetchQIMEI forceCheck:" + forceCheck);
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(this.checkTask);
        ThreadPoolMng.getInstance().getCommThreadHandler().post(this.checkTask);
        fetchTriggered = true;
    }

    /**
     * 保存Qimei36
     */
    public static void saveQimei36(String qimei36) {
        // Empty input is ignored, so the cache is never cleared here.
        if (!TextUtils.isEmpty(qimei36)) {
            qimei36Cache = qimei36;
            CommonSharedPreferences.putMtaString(null, "tv_qimei36_sp", qimei36);
        }
    }


    /**
     * Called after a new Qimei36 is saved; the forced run of checkQimei then posts the checks
     * still pending.
     */
    public synchronized void checkOnInitBeaconGetQimei() {
        if (isStorageAllowed()) {
            CommonLog.info(TAG, "### checkOnInitBeaconGetQIMEI triggerFetchQIMEI trigger checkguid.");
            triggerFetchQimei(true);
        }
    }

    // type: 0 guid检查, 1 guid心跳检查, 2 devId心跳检查
    public synchronized boolean checkNeedGetQimei(int type) {
        CommonLog.debug(TAG, "### checkNeedGetBeaconQIMEI checkType:" + type);
        if (UniSDKShell.getInitConfig().getExternalCdnMode() == 1) {
            CommonLog.info(TAG, "### checkNeedGetBeaconQIMEI EXTERNAL_CDN_MODE_IPTV return.");
            return false;
        }

        // Types 0, 1 and 2 map to their flags; any other type counts as already checked and
        // returns false.
        boolean checked;
        if (type == 0) {
            checked = guidChecked;
        } else if (type == 1) {
            checked = guidHeartbeatStarted;
        } else if (type != 2) {
            checked = true;
        } else {
            checked = devIdHeartbeatStarted;
        }
        if (checked) {
            CommonLog.info(TAG, "### checkNeedGetBeaconQIMEI had checked return, checkType:" + type);
            return false;
        }
        // While Qimei36 is missing, this starts a non-forced fetch and returns true, leaving the
        // flag unset. Example: type 1 with no Qimei36 returns true. Once Qimei36 is cached, the
        // same call sets guidHeartbeatStarted and returns false.
        if (shouldFetchQimei()) {
            CommonLog.info(TAG, "### checkNeedGetBeaconQIMEI QIMEI empty triggerFetchQIMEI.");
            triggerFetchQimei(false);
            return true;
        }
        if (type == 0) {
            guidChecked = true;
        } else if (type == 1) {
            guidHeartbeatStarted = true;
        } else if (type == 2) {
            devIdHeartbeatStarted = true;
        }
        return false;
    }

    private static void logBeaconSdk(String s) {
        CommonLog.info(TAG, s);
    }

    /**
     * Accepts the server value only if it is exactly 16 characters after trimming, and only when
     * the local value is null, blank or not 16 characters. Example: local "" with a valid server
     * value gives true; a valid local value gives false.
     */
    private static boolean isQimei16Updated(String localQimei16, String qimei16Value) {
        if (qimei16Value == null) {
            return false;
        }

        String trimmedServerQimei16 = qimei16Value.trim();
        if (TextUtils.isEmpty(trimmedServerQimei16)) {
            return false;
        }

        if (trimmedServerQimei16.length() != 16) {
            return false;
        }

        if (localQimei16 == null) {
            return true;
        }

        String trimmedLocalQimei16 = localQimei16.trim();
        if (TextUtils.isEmpty(trimmedLocalQimei16) || trimmedLocalQimei16.length() != 16) {
            return true;
        }

        return false;

    }

    /**
     * 处理异步回调，并进行相关 QIMEI 处理及 SP 落盘，可能为异步调用。
     */
    private void onQimeiDispatch(Qimei qimei) {
        // Cached values are read first so they can be compared with the values from the SDK.
        String localOldQimei = getQimei16();
        String localNewQimei = getQimei36();

        String qimei16Value = qimei.getQimei16();
        String qimei36Value = qimei.getQimei36();
        CommonLog.info(TAG, "### onQimeiDispatch localOldQimei: " + localOldQimei + ", localNewQimei: " + localNewQimei + ", serverQimei16: " + qimei16Value + ", serverQimei36: " + qimei36Value);

        if (isQimei16Updated(localOldQimei, qimei16Value)) {
            CommonLog.info(TAG, "### need to save old qimei");
            saveQimei16(qimei16Value);
        }

        if (!TextUtils.isEmpty(qimei36Value)) {
            // A changed Qimei36 is stored, and a forced check follows so the pending GUID and
            // device-id checks get posted.
            if (!qimei36Value.equalsIgnoreCase(localNewQimei)) {
                saveQimei36(qimei36Value);
                checkOnInitBeaconGetQimei();
            }
            notifyQimeiState(true);
        } else {
            notifyQimeiState(false);
        }
    }

    private void notifyQimeiState(boolean available) {

    }

    /**
     * 新beacon sdk Qimei16 缓存接口
     */
    public static String getQimei16() {
        // Same lazy caching as getQimei36, under its own preference key.
        if (!TextUtils.isEmpty(qimei16Cache)) {
            return qimei16Cache;
        }

        qimei16Cache = CommonSharedPreferences.getMtaString(null, "tv_qimei_sp", "");
        return qimei16Cache;
    }

    /**
     * 保存Qimei16
     */
    public static void saveQimei16(String qimei16) {
        if (!TextUtils.isEmpty(qimei16)) {
            qimei16Cache = qimei16;
            CommonSharedPreferences.putMtaString(null, "tv_qimei_sp", qimei16);
        }
    }

    @Override
    public void onEvent(String event, Object msg) {
        // The event name is matched ignoring case. Work is handed to the common thread handler, so
        // checkQimeiOnNetworkAvailable runs there.
        if ("NETWORK_CONNECTED".equalsIgnoreCase(event)) {
            ThreadPoolMng.getInstance().getCommThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    BeaconHelper.this.onNetworkConnected();
                }
            });
        }
    }
}
