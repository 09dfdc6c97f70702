/*
 * Keeps an app-specific device id plus a shared id and sequence in several storage layers, reads
 * them back in a fixed priority order and keeps the layers in step with a remote service. The
 * singleton builds two ordered layer lists once, at first use: app layers for all three values and
 * common layers for the shared pair. checkDevId runs on a handler timer and sends a GET request
 * when no layer holds an app id, or a CHECK request otherwise. Results are parsed on a background
 * executor, then either written to every layer or copied from the first usable layer to the
 * others. The shared fields are the check-time bookkeeping, the request-in-flight flag and three
 * string caches.
 */
package com.tencent.ktsdk.common.devid;

import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ktsdk.common.id.TvIdUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton; the only way in is getInstance, and the layer lists are filled in just after
 * construction, so they exist before any caller can reach the instance.
 */
public class DevIdManager {
    private static final String TAG = "TvDevIdManager";

    /**
     * Millisecond bounds: 7,200,000 is 2 hours and 172,800,000 is 48 hours for the periodic check,
     * and 600,000 is 10 minutes and 86,400,000 is 24 hours for the window after start.
     */
    private static final long BASE_CHECK_INTERVAL = 7200000L;
    private static final long CHECK_INTERVAL_MAX = 172800000L;
    private static final long BASE_START_CHECK_INTERVAL = 600000L;
    private static final long START_CHECK_INTERVAL_MAX = 86400000L;

    /**
     * Preference keys read and written through TvDevIdUtils; the three id keys are also what
     * AppSpLayer stores and what the getDevId-style getters read.
     */
    private static final String TV_DEV_ID_SP = "tv_devid_sp";
    private static final String TV_COMM_DEV_ID_SP = "tv_comm_devid_sp";
    private static final String TV_COMM_DEV_ID_SEQ_SP = "tv_comm_devid_seq_sp";
    private static final String TV_DEV_ID_LAST_CHECK_TIME = "tv_devid_last_check_time";

    /**
     * File names under the tvdevid directory, plus the key fragments used in Settings.System.
     */
    private static final String DEVID_DIR_NAME = "tvdevid";
    private static final String COMM_DEV_ID_OLD_FILE = "devid_comm_prefix";
    private static final String COMM_DEV_ID_WITH_SEQ = "comm_devid_with_seq";
    private static final String TV_DEV_ID_FILE = "tv_devid";
    private static final String COMM_DEV_ID_SYSTEM_SETTING = "comm_devid";
    private static final String APP_DEV_ID_SYSTEM_SETTING = "_appdevid";

    /**
     * List order is read priority: readers return the first layer that yields data, and
     * saveToLayers copies from that layer to every other index.
     */
    private List<DevIdLayer<AppDevIdInfo>> appLayers;
    private List<DevIdLayer<CommDevIdInfo>> commLayers;

    /**
     * Set by the constructor from configuration and afterwards only raised, never lowered, by
     * setMinCheckInterval.
     */
    private long minCheckInterval = BASE_CHECK_INTERVAL;
    /**
     * In-memory time of the last CHECK request in this process; it stays 0 until the first CHECK,
     * which makes checkDevId consult the persisted time instead.
     */
    private long lastCheckTime;
    private long startCheckInterval = BASE_START_CHECK_INTERVAL;

    /**
     * Volatile because it is set on the calling thread and cleared on the executor thread when the
     * retry loop in sendRequest ends; it lets at most one request loop start at a time from the
     * callers here.
     */
    private volatile boolean requesting = false;

    /**
     * An empty string means not loaded yet, so the getters read preferences again on every call
     * until a non-empty value is found; once non-empty, the cached value is returned without
     * reading storage.
     */
    private String appDevIdCache = "";
    private String commDevIdCache = "";
    private String commDevIdSeqCache = "";

    private DevIdManager() {
        // Both intervals are read from configuration here; values outside their ranges fall back
        // to the base constants.
        minCheckInterval = getCheckInterval();
        startCheckInterval = getStartCheckInterval();
    }

    //读取配置的检测间隔（秒），有效范围为2小时-48小时
    private static long getCheckInterval() {
        long cfg = CommonSharedPreferences.getMtaInt(null, "devid_check_interval", 0);
        long current = BASE_CHECK_INTERVAL;
        long interval;
        if (cfg > 0) {
            // The configured value is in seconds, hence the factor 1000; cfg is a long, so the
            // product cannot overflow an int.
            interval = cfg * 1000;
        } else {
            interval = BASE_CHECK_INTERVAL;
        }
        // Example: cfg 3600 gives 3,600,000 ms, below 2 hours, so current stays 7,200,000; cfg
        // 86400 gives 86,400,000, inside the range, and is used.
        if (interval >= BASE_CHECK_INTERVAL && interval <= CHECK_INTERVAL_MAX) {
            current = interval;
        }
        CommonLog.info(TAG, "###getCheckInterval cfg:" + cfg + ", current:" + current);
        return current;
    }

    //读取配置的启动检测间隔（秒），有效范围为10分钟-24小时
    private static long getStartCheckInterval() {
        long cfg = CommonSharedPreferences.getMtaInt(null, "devid_app_start_check_interval", 0);
        long current = BASE_START_CHECK_INTERVAL;
        long interval;
        if (cfg > 0) {
            interval = cfg * 1000;
        } else {
            interval = BASE_START_CHECK_INTERVAL;
        }
        // Example: cfg 300 gives 300,000 ms, under 10 minutes, so 600,000 is kept; cfg 3600 gives
        // 3,600,000 and is used.
        if (interval >= BASE_START_CHECK_INTERVAL && interval <= START_CHECK_INTERVAL_MAX) {
            current = interval;
        }
        CommonLog.info(TAG, "###getStartCheckInterval cfg:" + cfg + ", current:" + current);
        return current;
    }

    /**
     * Holder-class idiom: the JVM initializes InstanceHolder on the first call, so construction
     * and initLayers run once and thread-safely.
     */
    public static DevIdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DevIdManager INSTANCE = new DevIdManager();

        static {
            // Runs after the constructor inside the holder's static initializer, so a failure in
            // either surfaces when getInstance is first called.
            INSTANCE.initLayers();
        }
    }

    //初始化存储层
    private void initLayers() {
        appLayers = new ArrayList<>();
        commLayers = new ArrayList<>();

        // Sampled once; later permission or storage changes do not alter the chosen layers until
        // the process restarts.
        boolean readWrite = TvDevIdUtils.isStorageReady();

        //appdevid 存储层初始化
        appLayers.add(new AppSpLayer());
        // On Android Q and later with storage permission, and MediaStore not disabled in the init
        // config, the MediaStore layer takes the middle slot; otherwise the sdcard layer is used
        // only when storage is ready. The sp layer stays first and the settings layer last.
        if (TvDevIdUtils.isAndroidQ() && TvIdUtils.hasStoragePermission()
                && !UniSDKShell.getInitConfig().isDisableMediaStore()) {
            appLayers.add(new AppMediaStoreLayer());
        } else if (readWrite) {
            appLayers.add(new AppSdcardLayer());
        }
        appLayers.add(new AppSettingLayer());

        //commdevid 存储层初始化
        if (TvDevIdUtils.isAndroidQ() && TvIdUtils.hasStoragePermission()
                && !UniSDKShell.getInitConfig().isDisableMediaStore()) {
            // The same condition picks one MediaStore layer for common ids, or else the two sdcard
            // files, with system settings always added after them.
            commLayers.add(new CommMediaStoreLayer());
        } else if (readWrite) {
            commLayers.add(new CommSdcardLayer());
            commLayers.add(new CommSdcardSeqLayer());
        }
        commLayers.add(new CommSettingLayer());

        // The prefix-file layer goes last, so it is read only when every other common layer
        // returned null, and it is added only before Android Q.
        if (readWrite && !TvDevIdUtils.isAndroidQ()) {
            commLayers.add(new CommSdcardPrefixLayer());
        }
    }

    //获取AppDevId,以sp中存储的为准
    public String getDevId() {
        // Reads only the app id preference, not the other layers; getAppDevId walks all layers.
        if (!TextUtils.isEmpty(appDevIdCache)) {
            return appDevIdCache;
        }
        appDevIdCache = TvDevIdUtils.getString(TV_DEV_ID_SP, "");
        return appDevIdCache;
    }

    //获取AppDevId
    public synchronized String getAppDevId() {
        //AppDevId 走的缓存优先级为
        //app专属区域sp -> app专属区域sdcard -> app专属区域systemsetting

        for (DevIdLayer<AppDevIdInfo> layer : appLayers) {
            // AppSpLayer is first and always returns an object, so the loop goes on to later
            // layers only when the sp app id is empty.
            AppDevIdInfo data = layer.getFromLayer();
            if (data != null && !TextUtils.isEmpty(data.appDevId)) {
                return data.appDevId;
            }
        }
        return null;
    }

    //获取CommDevId
    public String getCommDevId() {
        if (!TextUtils.isEmpty(commDevIdCache)) {
            return commDevIdCache;
        }
        commDevIdCache = TvDevIdUtils.getString(TV_COMM_DEV_ID_SP, "");
        return commDevIdCache;
    }

    //获取CommDevIdSeq
    public String getCommDevIdSeq() {
        if (!TextUtils.isEmpty(commDevIdSeqCache)) {
            return commDevIdSeqCache;
        }

        commDevIdSeqCache = TvDevIdUtils.getString(TV_COMM_DEV_ID_SEQ_SP, "");
        return commDevIdSeqCache;
    }


    //获取CommDevId信息
    synchronized CommDevIdInfo getDevIdInfo() {
        //获取优先级
        //app专属区域sp -> app专属区域sdcard -> app专属区域systemsetting -> commdevid各存储层
        for (DevIdLayer<AppDevIdInfo> layer : appLayers) {
            AppDevIdInfo data = layer.getFromLayer();
            // App layers win only when both common fields are non-empty; the app id itself is not
            // required here.
            if (data != null && !TextUtils.isEmpty(data.commDevId)
                    && !TextUtils.isEmpty(data.commDevIdSeq)) {
                CommDevIdInfo info = new CommDevIdInfo();
                info.commDevId = data.commDevId;
                info.commDevIdSeq = data.commDevIdSeq;
                return info;
            }
        }

        // Common layers are taken on any non-null result, without checking that the fields are
        // filled.
        for (DevIdLayer<CommDevIdInfo> layer : commLayers) {
            CommDevIdInfo data = layer.getFromLayer();
            if (data != null) {
                return data;
            }
        }
        // When no layer answers, callers get an empty object rather than null.
        return new CommDevIdInfo();
    }

    //设置最小检测间隔
    public void setMinCheckInterval(long minCheckInterval) {
        CommonLog.info(TAG, "### set min check interval to " + minCheckInterval);
        // 检测时间为2小时-48小时
        minCheckInterval = minCheckInterval * 1000;
        if (minCheckInterval >= BASE_CHECK_INTERVAL && minCheckInterval <= CHECK_INTERVAL_MAX
                && minCheckInterval > this.minCheckInterval) {
            this.minCheckInterval = minCheckInterval;
        }
        CommonLog.info(TAG, "### current check interval:" + this.minCheckInterval);
    }

    /**
     * CHECK path; GET goes through requestGet directly from checkDevId.
     */
    private void runCheck() {
        requestCheck();
    }

    public synchronized void checkDevId() {
        // The periodic timer is re-armed first, so every early return below still leaves a pending
        // run; the calls that follow replace it with a shorter delay when needed.
        scheduleCheck(minCheckInterval);
        // First call in this process: the persisted time of the last CHECK decides whether the
        // start window is still open.
        if (lastCheckTime <= 0) {
            long savedCheckTime = TvDevIdUtils.getLong(TV_DEV_ID_LAST_CHECK_TIME, 0);
            long current = System.currentTimeMillis();
            CommonLog.info(TAG, "### checkTvDevId start current:" + current
                    + ", lastCheckTime:" + savedCheckTime
                    + ", StartCheckInterval:" + startCheckInterval);
            // Example: startCheckInterval 600,000 and a saved time 200,000 ms ago gives a delay of
            // 600,000 − 200,000 + 1000 = 401,000, so the next run lands just after the window
            // closes.
            if (savedCheckTime > 0 && current - savedCheckTime <= startCheckInterval) {
                // A negative difference, with the clock earlier than the saved time, still returns
                // but keeps the minCheckInterval delay set above.
                if (current - savedCheckTime >= 0) {
                    scheduleCheck(startCheckInterval - (current - savedCheckTime) + 1000);
                }
                return;
            }
        }

        long current = System.currentTimeMillis();
        // Same scheme with the in-memory time and the periodic interval; the extra 1000 ms pushes
        // the rerun past the boundary so that the condition here fails on it.
        if (lastCheckTime > 0 && current - lastCheckTime <= minCheckInterval) {
            CommonLog.info(TAG, "### checkTvDevId check current:" + current
                    + ", lastCheckTime:" + lastCheckTime + ", mCheckMinInterval:" + minCheckInterval);
            if (current - lastCheckTime >= 0) {
                scheduleCheck(minCheckInterval - (current - lastCheckTime) + 1000);
            }
            return;
        }

        //本地各层都没有AppDevId时请求获取，否则请求检测
        if (TextUtils.isEmpty(getAppDevId())) {
            requestGet();
        } else {
            runCheck();
        }
    }

    private void scheduleCheck(long delayMillis) {
        CommonLog.info(TAG, "checkTvDevidDelay delayMillis:" + delayMillis);
        // checkTask is an instance field initialized before the constructor body runs, so this
        // guard matters only if it is ever set to null.
        if (checkTask == null) {
            return;
        }
        // Removing first keeps at most one pending checkTask posted on the handler.
        TvDevIdUtils.getCommHandler().removeCallbacks(checkTask);
        TvDevIdUtils.getCommHandler().postDelayed(checkTask, delayMillis);
    }

    private void requestCheck() {
        CommonLog.info(TAG, "make check tvdevid request...");
        String appKey = TvDevIdUtils.getTvSecretKey();
        // Without the secret key no CHECK is sent, and lastCheckTime is not updated, so the next
        // timer run tries again.
        if (TextUtils.isEmpty(appKey)) {
            CommonLog.warn(TAG, "try to check tv devid but tvskey is empty");
            return;
        }
        // Check-then-set on the volatile flag; a second caller that finds it already set just logs
        // and leaves.
        if (requesting) {
            CommonLog.warn(TAG, "waiting for check tvdevid request return...");
            return;
        }
        requesting = true;
        // The time is recorded before the request is sent, so a failed request still counts as a
        // check for the interval logic; it is persisted so that the next process start can apply
        // the start window.
        synchronized (this){
            lastCheckTime = System.currentTimeMillis();
            TvDevIdUtils.putLong(TV_DEV_ID_LAST_CHECK_TIME, lastCheckTime);
        }
        sendRequest(RequestType.Type.CHECK);
    }

    /**
     * A GET does not touch lastCheckTime, so until a CHECK is made checkDevId keeps reading the
     * persisted time on each run.
     */
    private void requestGet() {
        CommonLog.info(TAG, "make get tvdevid request...");
        if (requesting) {
            CommonLog.warn(TAG, "waiting for get tvdevid request return...");
            return;
        }
        requesting = true;
        sendRequest(RequestType.Type.GET);
    }


    /**
     * Each run re-enters checkDevId, which re-arms the timer, so the check repeats as long as the
     * handler is alive.
     */
    private Runnable checkTask = new CheckTask();

    private class CheckTask implements Runnable {
        @Override
        public void run() {
            checkDevId();
        }
    }

    /**
     * Runs on the common executor, so network work never blocks the caller; the request type fixes
     * both the URL and how the reply is parsed.
     */
    private void sendRequest(final RequestType.Type type) {
        TvDevIdUtils.getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                boolean success;
                RequestType requestType = new RequestType(type);
                // The id list is computed once and reused for every retry.
                String tvDevIds = TvDevIdUtils.getTvDevIdList();
                do {
                    count++;
                    String result = TvDevIdUtils.encodeFields(requestType.getUrl(), null, tvDevIds);
                    // The return value of encodeFields is treated as the response text.
                    success = parseResult(result, requestType.getType());
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        CommonLog.error(TAG, "### sendGuidRequest, ex: " + e.toString());
                    }
                } while (!success && count < 3);
                // Cleared after the loop whatever the outcome, so the next timer run may send a
                // new request.
                requesting = false;
            }
        });
    }

    private boolean parseResult(String result, RequestType.Type requestType) {
        CommonLog.info(TAG, "### parseDevIdResult requestType: " + requestType + ", content:" + result);
        // An empty reply is the only case counted as failure and retried.
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        // May return null for unparsable text; each branch below checks for null.
        DevIdResult guidResult = RequestType.parse(result);
        switch (requestType) {
            case GET:
                // For GET only a zero code is stored; other codes change nothing and still return
                // true, so they are not retried.
                if (guidResult != null && guidResult.code == 0) {
                    updateDevId(guidResult);
                    setMinCheckInterval(guidResult.checkInterval);
                }
                break;
            case CHECK:
                //重新生成了devid更新，需要保存
                if (guidResult != null && guidResult.update == 1) {
                    updateDevId(guidResult);
                } else {
                    //其他情况在各层之间备份
                    updateDevId((DevIdResult) null);
                }

                //请求成功才更新检测间隔
                if (guidResult != null && guidResult.code == 0) {
                    setMinCheckInterval(guidResult.checkInterval);
                }
                break;
            default:
                break;
        }
        // Any non-empty reply ends the retry loop, whether or not it parsed.
        return true;
    }

    private void updateDevId(DevIdResult guidResult) {
        CommonLog.info(TAG, "updateDevId: " + guidResult);
        // Posted again to the executor, so layer writes may finish after parseResult has returned
        // and after requesting has been cleared.
        TvDevIdUtils.getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A zero code overwrites all layers with the reply; each layer still skips empty
                // or unchanged data.
                if (guidResult != null && guidResult.code == 0) {
                    //1、获取成功，更新所有层
                    AppDevIdInfo appDevIdInfo = new AppDevIdInfo();
                    appDevIdInfo.appDevId = guidResult.appDevId;
                    appDevIdInfo.commDevId = guidResult.commDevId;
                    appDevIdInfo.commDevIdSeq = guidResult.commDevIdSeq;
                    saveToLayers(appDevIdInfo, appLayers);
                    CommDevIdInfo commDevIdInfo = new CommDevIdInfo();
                    commDevIdInfo.commDevId = guidResult.commDevId;
                    commDevIdInfo.commDevIdSeq = guidResult.commDevIdSeq;
                    saveToLayers(commDevIdInfo, commLayers);
                } else {
                    //2、没有有效数据，在各层之间互相备份
                    saveToLayers(null, appLayers);
                    saveToLayers(null, commLayers);
                }
            }
        });
    }

    //循环所有存储层，把可用的数据更新到其他层
    private <T> void saveToLayers(T data,
                                  List<DevIdLayer<T>> layers) {
        // A null argument means back-up mode: find the first usable layer and copy its data to the
        // rest.
        if (data == null) {
            //读取所有层次的数据，找到真实数据
            T findData = null;
            int index = 0;
            for (int i = 0; i < layers.size(); i++) {
                DevIdLayer<T> layer = layers.get(i);
                findData = layer.getFromLayer();
                if (findData != null) {
                    //appdevid会校验数据是否完整，不完整则跳过该层
                    if (findData instanceof AppDevIdInfo) {
                        AppDevIdInfo appDevIdInfo = (AppDevIdInfo) findData;
                        if (ShellUtils.isNotEmptyStringAndString2(appDevIdInfo.appDevId,
                                appDevIdInfo.commDevId, appDevIdInfo.commDevIdSeq)) {
                            CommonLog.info(TAG, "find app devid in layer: " + layer.getLayerName());
                            //同时找到第一个有效的
                            index = i;
                            break;
                        } else {
                            // Reset so that an incomplete last layer does not leave findData
                            // non-null after the loop ends.
                            findData = null;
                            continue;
                        }
                    } else {
                        // Common data is used on any non-null result, even if its fields are
                        // empty; the target layers then skip empty common ids on save.
                        CommonLog.info(TAG, "find comm devid in layer: " + layer.getLayerName());
                        //comm不校验，只要有就使用
                        index = i;
                        break;
                    }
                }
            }

            //找到真实数据，备份到其他层
            if (findData != null) {
                CommonLog.info(TAG, "backup devid data to other layers: " + findData);
                for (int i = 0; i < layers.size(); i++) {
                    // The source layer is skipped; the others decide for themselves, through their
                    // isSameAsLayer check, whether to write.
                    if (i != index) {
                        DevIdLayer<T> layer = layers.get(i);
                        CommonLog.info(TAG, "### backup to layer: " + layer.getLayerName());
                        layer.saveToLayer(findData);
                    }
                }
            }
        } else {
            CommonLog.info(TAG, "updateToLayerOrBackup: " + data);
            // Direct mode: every layer gets the same object in list order, and a failure in one
            // layer does not stop the others.
            for (DevIdLayer<T> layer : layers) {
                CommonLog.info(TAG, "### save to layer: " + layer.getLayerName());
                layer.saveToLayer(data);
            }
        }
    }

    //3.3-3.8，存储在sdcard的tvdevid/devid_comm_prefix，只保存commDevId
    private static class CommSdcardPrefixLayer implements DevIdLayer<CommDevIdInfo> {

        @Override
        public void saveToLayer(CommDevIdInfo data) {
            // Skips null or empty common ids and rewrites the file only when its stored common id
            // differs.
            if (data == null || TextUtils.isEmpty(data.commDevId) || isSameAsLayer(data)) {
                return;
            }
            String prefixDir = TvDevIdUtils.getKtcpVideoRootPath();
            if (TextUtils.isEmpty(prefixDir)) {
                return;
            }
            String prefixFilePath = prefixDir + File.separator
                    + DEVID_DIR_NAME + File.separator + COMM_DEV_ID_OLD_FILE;
            // Only the common id is written here, without the sequence.
            TvDevIdUtils.writeFileText(new File(prefixFilePath), data.commDevId);
        }

        @Override
        public CommDevIdInfo getFromLayer() {
            String prefixDir = TvDevIdUtils.getKtcpVideoRootPath();
            if (TextUtils.isEmpty(prefixDir)) {
                return null;
            }
            String prefixFilePath = prefixDir + File.separator
                    + DEVID_DIR_NAME + File.separator + COMM_DEV_ID_OLD_FILE;
            String result = TvDevIdUtils.readFileText(new File(prefixFilePath));
            CommonLog.info(TAG, "layer: " + getLayerName() + ", getDataFromLayer: " + result);
            // Parsing is left to CommDevIdInfo.parse; what a missing file yields depends on
            // readFileText and parse.
            return CommDevIdInfo.parse(result);
        }

        public boolean isSameAsLayer(CommDevIdInfo data) {
            CommDevIdInfo layData = getFromLayer();
            // Compares only the common id, matching what this file stores; a changed sequence
            // alone does not cause a rewrite.
            return data != null && layData != null && TextUtils.equals(data.commDevId, layData.commDevId);
        }

        @Override
        public String getLayerName() {
            return "AppCommSdcard3.3-3.8";
        }
    }


    //4.2-4.4
    private static class CommSdcardSeqLayer implements DevIdLayer<CommDevIdInfo> {

        @Override
        public void saveToLayer(CommDevIdInfo data) {
            // Same guard as the prefix layer, but sameness uses equals on the whole object.
            if (data == null || TextUtils.isEmpty(data.commDevId) || isSameAsLayer(data)) {
                return;
            }
            String prefixDir = TvDevIdUtils.getKtcpVideoRootPath();
            if (TextUtils.isEmpty(prefixDir)) {
                return;
            }
            String prefixFilePath = prefixDir + File.separator
                    + DEVID_DIR_NAME + File.separator + COMM_DEV_ID_WITH_SEQ;
            // Same directory as the prefix file, but a separate file holding the encoded id and
            // sequence.
            TvDevIdUtils.writeFileText(new File(prefixFilePath), data.encode());
        }

        @Override
        public CommDevIdInfo getFromLayer() {
            String prefixDir = TvDevIdUtils.getKtcpVideoRootPath();
            if (TextUtils.isEmpty(prefixDir)) {
                return null;
            }
            String prefixFilePath = prefixDir + File.separator
                    + DEVID_DIR_NAME + File.separator + COMM_DEV_ID_WITH_SEQ;
            String result = TvDevIdUtils.readFileText(new File(prefixFilePath));
            CommonLog.info(TAG, "layer: " + getLayerName() + ", getDataFromLayer: " + result);
            return CommDevIdInfo.parse(result);
        }

        public boolean isSameAsLayer(CommDevIdInfo data) {
            // Relies on CommDevIdInfo.equals; a null read counts as different and triggers a
            // write.
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public String getLayerName() {
            return "AppCommSdcard4.2-4.4";
        }
    }

    private static class CommSdcardLayer implements DevIdLayer<CommDevIdInfo> {

        @Override
        public void saveToLayer(CommDevIdInfo data) {
            // The log comes before the directory check, so it appears even when the write is then
            // skipped.
            if (data == null || TextUtils.isEmpty(data.commDevId) || isSameAsLayer(data)) {
                return;
            }
            CommonLog.info(TAG, "layer: " + getLayerName() + ", saveToLayer: " + data.toString());
            // Uses the system cache directory rather than the video root path, under the same file
            // name as the sequence layer.
            String prefixDir = TvDevIdUtils.getSystemKtcpCacheDir();
            if (TextUtils.isEmpty(prefixDir)) {
                return;
            }
            String prefixFilePath = prefixDir + File.separator
                    + DEVID_DIR_NAME + File.separator + COMM_DEV_ID_WITH_SEQ;
            TvDevIdUtils.writeFileText(new File(prefixFilePath), data.encode());
        }

        @Override
        public CommDevIdInfo getFromLayer() {
            String prefixDir = TvDevIdUtils.getSystemKtcpCacheDir();
            if (TextUtils.isEmpty(prefixDir)) {
                return null;
            }
            String prefixFilePath = prefixDir + File.separator
                    + DEVID_DIR_NAME + File.separator + COMM_DEV_ID_WITH_SEQ;
            String result = TvDevIdUtils.readFileText(new File(prefixFilePath));
            CommonLog.info(TAG, "layer: " + getLayerName() + ", getDataFromLayer: " + result);
            return CommDevIdInfo.parse(result);
        }

        public boolean isSameAsLayer(CommDevIdInfo data) {
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public String getLayerName() {
            return "AppCommSdcard";
        }
    }

    //存储在系统设置中
    private static class CommSettingLayer implements DevIdLayer<CommDevIdInfo> {

        @Override
        public void saveToLayer(CommDevIdInfo data) {
            if (data == null || TextUtils.isEmpty(data.commDevId) || isSameAsLayer(data)) {
                return;
            }
            CommonLog.info(TAG, "layer: " + getLayerName() + ", saveToLayer: " + data.toString());
            // Catches any exception, such as a SecurityException when the app may not write system
            // settings, so a failing layer does not break the others.
            try {
                Settings.System.putString(TvDevIdUtils.getContext().getContentResolver()
                        , COMM_DEV_ID_SYSTEM_SETTING, data.encode());
            } catch (Exception e) {
                CommonLog.error(TAG, "failed to write comm_devid to system setting, exception: " + e.getMessage());
            }
        }

        @Override
        public CommDevIdInfo getFromLayer() {
            // Read errors are logged and reported as null, so readers move on to the next layer.
            try {
                String result = Settings.System.getString(TvDevIdUtils.getContext().getContentResolver(),
                        COMM_DEV_ID_SYSTEM_SETTING);
                CommonLog.info(TAG, "layer: " + getLayerName() + ", getDataFromLayer: " + result);
                return CommDevIdInfo.parse(result);
            } catch (Exception e) {
                CommonLog.error(TAG, "failed to get comm_devid from system setting, exception: " + e.getMessage());
            }
            return null;
        }

        public boolean isSameAsLayer(CommDevIdInfo data) {
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public String getLayerName() {
            return "AppCommSetting";
        }
    }


    //存储在sp中
    private static class AppSpLayer implements DevIdLayer<AppDevIdInfo> {

        @Override
        public void saveToLayer(AppDevIdInfo data) {
            // Needs both the app id and the common id; the sequence may be empty and is still
            // stored.
            if (data == null || TextUtils.isEmpty(data.appDevId) || TextUtils.isEmpty(data.commDevId)
                    || isSameAsLayer(data)) {
                return;
            }
            TvDevIdUtils.putString(TV_DEV_ID_SP, data.appDevId);
            TvDevIdUtils.putString(TV_COMM_DEV_ID_SP, data.commDevId);
            TvDevIdUtils.putString(TV_COMM_DEV_ID_SEQ_SP, data.commDevIdSeq);
            CommonLog.info(TAG, "layer: " + getLayerName() + ", saveToLayer: " + data.toString());
        }

        @Override
        public AppDevIdInfo getFromLayer() {
            // Never returns null: empty preferences give an object with empty strings, which
            // callers check field by field.
            AppDevIdInfo data = new AppDevIdInfo();
            data.appDevId = TvDevIdUtils.getString(TV_DEV_ID_SP, "");
            data.commDevId = TvDevIdUtils.getString(TV_COMM_DEV_ID_SP, "");
            data.commDevIdSeq = TvDevIdUtils.getString(TV_COMM_DEV_ID_SEQ_SP, "");
            CommonLog.info(TAG, "layer: " + getLayerName() + ", getDataFromLayer: " + data.toString());
            return data;
        }

        /**
         * Reads all three preferences again to compare, so an unchanged save costs reads but no
         * writes.
         */
        public boolean isSameAsLayer(AppDevIdInfo data) {
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public String getLayerName() {
            return "AppPrivateSp";
        }
    }

    private static class AppSdcardLayer implements DevIdLayer<AppDevIdInfo> {

        @Override
        public void saveToLayer(AppDevIdInfo data) {
            // Same guard as the sp layer; the sequence is not required.
            if (data == null || TextUtils.isEmpty(data.appDevId) || TextUtils.isEmpty(data.commDevId)
                    || isSameAsLayer(data)) {
                return;
            }
            CommonLog.info(TAG, "layer: " + getLayerName() + ", saveToLayer: " + data.toString());
            String prefixDir = TvDevIdUtils.getDevIdDirPath();
            if (TextUtils.isEmpty(prefixDir)) {
                return;
            }
            // A single file in the directory from getDevIdDirPath holds the encoded triple.
            String prefixFilePath = prefixDir + File.separator + TV_DEV_ID_FILE;
            TvDevIdUtils.writeFileText(new File(prefixFilePath), data.encode());
        }

        @Override
        public AppDevIdInfo getFromLayer() {
            String prefixDir = TvDevIdUtils.getDevIdDirPath();
            if (TextUtils.isEmpty(prefixDir)) {
                return null;
            }
            String prefixFilePath = prefixDir + File.separator + TV_DEV_ID_FILE;
            String result = TvDevIdUtils.readFileText(new File(prefixFilePath));
            CommonLog.info(TAG, "layer: " + getLayerName() + ", getDataFromLayer: " + result);
            return AppDevIdInfo.parse(result);
        }

        public boolean isSameAsLayer(AppDevIdInfo data) {
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public String getLayerName() {
            return "AppPrivateSdcard";
        }
    }

    //存储在系统设置中，key由设备id和pt组成
    private static class AppSettingLayer implements DevIdLayer<AppDevIdInfo> {

        @Override
        public void saveToLayer(AppDevIdInfo data) {
            // Same field guard as the other app layers.
            if (data == null || TextUtils.isEmpty(data.appDevId) || TextUtils.isEmpty(data.commDevId)
                    || isSameAsLayer(data)) {
                return;
            }
            CommonLog.info(TAG, "layer: " + getLayerName() + ", saveToLayer: " + data.toString());
            try {
                // The key has the form <deviceId>_<pt>_appdevid, so a change in either part makes
                // earlier entries unreachable for this layer.
                Settings.System.putString(TvDevIdUtils.getContext().getContentResolver()
                        , TvDevIdUtils.getDeviceId() + "_" + TvDevIdUtils.getPt() + APP_DEV_ID_SYSTEM_SETTING,
                        data.encode());
            } catch (Exception e) {
                CommonLog.error(TAG, "failed to write app_devid to system setting, exception: " + e.getMessage());
            }
        }

        @Override
        public AppDevIdInfo getFromLayer() {
            try {
                String result = Settings.System.getString(TvDevIdUtils.getContext().getContentResolver(),
                        TvDevIdUtils.getDeviceId() + "_" + TvDevIdUtils.getPt() + APP_DEV_ID_SYSTEM_SETTING);
                CommonLog.info(TAG, "layer: " + getLayerName() + ", getDataFromLayer: " + result);
                return AppDevIdInfo.parse(result);
            } catch (Exception e) {
                CommonLog.error(TAG, "failed to get app_devid from system setting, exception: " + e.getMessage());
            }
            return null;
        }

        /**
         * Each comparison repeats the settings read, including its exception handling.
         */
        public boolean isSameAsLayer(AppDevIdInfo data) {
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public String getLayerName() {
            return "AppPrivateSetting";
        }
    }
}
