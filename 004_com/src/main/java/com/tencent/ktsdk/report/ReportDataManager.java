/*
 * Schedules SDK reporting and upkeep work as messages on a Handler bound to the common handler
 * thread's looper, so every message step runs on that one thread. Once a GUID arrives,
 * processGuidResult queues message 103 (network listener and startup report) and 102 (plugin
 * upgrade check). The startup report then starts the ott_flag cycle (106) and the two-hourly IRS
 * report (109), and each of those handlers schedules its own next run. Most scheduling calls
 * remove a pending message with the same code before sending, so repeated triggers restart the
 * timer instead of stacking. Network-bound work such as the upgrade check and the ott_flag request
 * is handed to the shared executor. EventBus network events keep a connected flag and trigger a
 * server-time reset when the connection returns.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.broadcast.EventBus;
import com.tencent.ktsdk.common.broadcast.EventListener;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.common.net.NetworkUtils2;
import com.tencent.ktsdk.common.push.PushManager;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.proxy.ProxyManager;
import com.tencent.ktsdk.main.shellmodule.InitReport;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据上报调度：IRS、MTA
 * <p>
 * 消息: 102 插件升级检测, 103 网络监听与启动上报, 106 请求 ott_flag, 107 初始化信息上报, 109 IRS 定时上报
 */
public class ReportDataManager implements EventListener {
    private final static String TAG = "ReportDataMng";

    /**
     * Created once in the constructor; every timed step of this class is a message code sent to
     * it.
     */
    private final Handler reportHandler;

    /**
     * Last seen connection state, seeded by initNetworkListener and updated by network events.
     */
    private boolean isNetworkConnected = false;
    /**
     * Number of init-info reports sent; scheduleInitReport stops queueing message 107 once it
     * reaches 5.
     */
    private int initInfoReportNum = 0;

    // 当前的上下文环境
    private final Context context;

    private static volatile ReportDataManager instance;

    private ReportDataManager() {

        context = UniSDKShell.getContext();

        // Creating the handler needs the common handler thread's looper, so ThreadPoolMng must
        // have that thread running before the first getInstance call.
        reportHandler = new ReportHandler(this);
    }

    public static ReportDataManager getInstance() {
        if (instance == null) {
            synchronized (ReportDataManager.class) {
                if (instance == null) {
                    instance = new ReportDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取guid后的回调接口
     *
     * @param guid
     * @param guidSecret
     * @param isNewGuid
     */
    public void processGuidResult(String guid, String guidSecret, boolean isNewGuid) {
        // The GUID secret is never logged, only "***" when present.
        CommonLog.info(TAG, "processGuidResult, guid: " + guid + ", guidSecret: "
                + (TextUtils.isEmpty(guidSecret) ? "" : "***") + ", isNewGuid: " + isNewGuid);
        // An empty GUID schedules nothing and does not start push.
        if (!TextUtils.isEmpty(guid)) {
            if (reportHandler != null) {
                // Remove-then-send means a second GUID callback within 3 s restarts the delay
                // rather than adding a second startup run.
                reportHandler.removeMessages(103);
                reportHandler.sendEmptyMessageDelayed(103, 3000);

                // 检测SDK是否有升级
                reportHandler.removeMessages(102);
                // The first upgrade check comes one minute after the GUID.
                reportHandler.sendEmptyMessageDelayed(102, 60000L);
            }

            PushManager.startPush();
        }
    }

    /**
     * 检测SDK是否有升级
     */
    private void checkPluginUpgradeAsync() {
        // The check reads preferences and may start a network upgrade check, so it runs on the
        // executor rather than the handler thread.
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(this::checkPluginUpgrade);
    }

    /**
     * 检测SDK是否有升级
     */
    private void checkPluginUpgrade() {
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        int lastTime = CommonSharedPreferences.getMtaInt(context, "plugin_request_time", 0);
        // lastTime defaults to 0, so on first run the span is huge and the check proceeds; a clock
        // moved backwards gives a negative span.
        int timeSpan = nowTime - lastTime;

        CommonLog.info(TAG, "startCheckPluginUpgrade, Span: " + timeSpan + ", lastTime: " + lastTime + ", nowTime: " + nowTime);
        if (timeSpan < 3600) {  // 没有到时间下次请求间隔1小时
            if (reportHandler != null) {
                reportHandler.removeMessages(102);
                // Waits out the rest of the hour: with the last check 1200 s ago the delay is 2400
                // s; a negative span is clamped to 0, giving a full 3600 s.
                final int delay = timeSpan >= 0 ? timeSpan : 0;
                reportHandler.sendEmptyMessageDelayed(102, (3600 - delay) * 1000);
            }
            return;
        }

        // Only the callback records the request time and schedules the next check.
        ProxyManager.getInstance().checkProxyUpgrade(upgradeCallback);
    }

    /**
     * After an upgrade check finishes, stores the current time in seconds and schedules the next
     * check in 6 hours (21,600,000 ms).
     */
    private final ProxyManager.ProxyUpgradeCallBack upgradeCallback = new ProxyManager.ProxyUpgradeCallBack() {
        @Override
        public void upgradeFinished() {
            CommonLog.info(TAG, "upgradeFinished");

            int nowTime = (int) (System.currentTimeMillis() / 1000);
            CommonSharedPreferences.putMtaInt(context, "plugin_request_time", nowTime);
            if (reportHandler != null) {
                reportHandler.removeMessages(102);
                reportHandler.sendEmptyMessageDelayed(102, 21600000L);  // 6小时
            }
        }
    };

    /**
     * 缓存 ott_flag，并在 delaySeconds 秒后再次请求
     */
    public void fetchOttFlag(int ottFlag, int delaySeconds) {
        // Cached under "box_ott_flag" before the player is told, so the value persists even if the
        // player library is absent.
        CommonSharedPreferences.putMtaInt(context, "box_ott_flag", ottFlag);
        try {
            // The player library may be missing at run time; NoClassDefFoundError is caught so the
            // next request is still scheduled.
            TVKCommParams.setOttFlag(ottFlag);
        } catch (NoClassDefFoundError ex) {
            CommonLog.error(TAG, "fetchOttFlag, ex: " + ex.toString());
        }

        if (reportHandler != null) {
            final int msgParam = 106;
            reportHandler.removeMessages(msgParam);
            // The delay is multiplied in int arithmetic; OttFlagManager passes at most 86400 s,
            // i.e. 86,400,000 ms, which fits.
            reportHandler.sendEmptyMessageDelayed(msgParam, delaySeconds * 1000);
        }
    }

    /**
     * 定时上报初始化信息
     */
    private void reportInitInfo() {
        // The counter grows even when info is null, and a null info schedules no next report,
        // which ends the chain.
        initInfoReportNum++;
        final InitReport.InitReportInfo info = InitReport.getInstance().getInitReportInfo();
        CommonLog.info(TAG, "### initInfoReport mInitInfoReportNum: " + initInfoReportNum + ", info:" + info);
        if (info != null) {
            final HashMap<String, String> data = new HashMap<>(16);
            data.put("sub_event_type", "unisdk_init_stat");
            data.put("init_rst", "" + info.mInitRst);
            data.put("init_cost", "" + info.mInitCost);

            data.put("dex_load_rst", "" + info.mDexLoadRst);
            data.put("dex_load_cost", "" + info.mDexLoadCost);
            data.put("init_time", "" + info.mReportTime);

            MtaReportMng.reportMtaData(MtaSdkUtils.buildMtaJson(
                    3, "ott_unisdk", data, UniSDKShell.getPr()),
                    true);

            // 隔 2 秒 上报一次，最多5次
            scheduleInitReport(false);
        }
    }

    /**
     * Starts or continues the init-info chain: 10 s delay when slow, 2 s otherwise. After the
     * fifth report the counter is 5 and nothing more is queued; an earlier call replaces any
     * pending 107.
     */
    public void scheduleInitReport(boolean isSlow) {
        if (reportHandler != null) {
            reportHandler.removeMessages(107);
            if (initInfoReportNum < 5) {
                if (isSlow) {
                    reportHandler.sendEmptyMessageDelayed(107, 10000L);
                } else{
                    reportHandler.sendEmptyMessageDelayed(107, 2000L);
                }
            }
        }
    }


    /**
     * 上报启动
     */
    private void reportAutoStartup() {
        final String guid = GuidManager.getInstance().getGuid();
        // Without a GUID nothing happens and isInitReport stays set, so a later 103 can still send
        // the startup report.
        if (TextUtils.isEmpty(guid)) {
            return;
        }

        if (reportHandler != null) {
            // The first ott_flag request comes 30 s after startup; later ones are scheduled by
            // fetchOttFlag.
            reportHandler.sendEmptyMessageDelayed(106, 30000L);
        }

        CommonLog.debug(TAG, "isInitReport: " + ReportInitState.isInitReport);
        // The startup report and the IRS chain start only while the flag is set, and the flag is
        // cleared below whatever the branch, so at most one report is sent per setting.
        if (ReportInitState.isInitReport) {
            // 启动时上报一次
            final String eventName = "unisdk_auto_video_auto_startup";

            final HashMap<String, String> data = new HashMap<>(16);
            data.put("sub_event_type", eventName);
            final String mtaData = MtaSdkUtils.buildMtaJson(3,
                    "ott_unisdk", data,
                    UniSDKShell.getPr());

            // 上报MTA
            MtaReportMng.reportMtaData(mtaData);

            // IRS曝光上报
            IrsIvtDataReport.getInstance().reportHmtData();

            // The only place outside the 109 handler that starts the two-hourly IRS chain.
            scheduleAutoReport();
        }
        ReportInitState.isInitReport = false;
    }


    /**
     * 2小时上报一次 IRS
     */
    private void scheduleAutoReport() {
        // 隔 2个小时上报一次
        if (reportHandler != null) {
            // Sent without removing a pending 109; each 109 run posts the next one, repeating
            // every 2 hours.
            reportHandler.sendEmptyMessageDelayed(109, 7200000L);
        }
    }

    /**
     * Holds the manager only weakly and dispatches each message by its what code through a lookup
     * table.
     */
    private static class ReportHandler extends Handler {

        private final WeakReference<ReportDataManager> reportRef;

        private interface ReportMessageProcessor {
            void processReport(ReportDataManager instance);
        }

        /**
         * Filled once in the constructor; codes missing from the map are ignored by handleMessage.
         */
        private final Map<Integer, ReportMessageProcessor> processors = new HashMap<>();

        public ReportHandler(ReportDataManager reportDataManager) {
            super(ThreadPoolMng.getInstance().getCommonHandlerThread().getLooper());

            reportRef = new WeakReference<>(reportDataManager);

            processors.put(103, ReportHandler::onNetworkConnected);
            processors.put(102, ReportHandler::onPluginUpgrade);
            processors.put(106, ReportHandler::onOttFlagRequest);
            processors.put(107, ReportHandler::onInitReport);
            processors.put(109, ReportHandler::onScheduleReport);
        }

        private static void onScheduleReport(ReportDataManager instance) {
            // IRS曝光上报
            IrsIvtDataReport.getInstance().reportHmtData();
            instance.scheduleAutoReport();
        }

        private static void onInitReport(ReportDataManager instance) {
            instance.reportInitInfo();
        }

        private static void onOttFlagRequest(ReportDataManager instance) {
            OttFlagManager.getInstance().requestOttFlag();
        }

        private static void onNetworkConnected(ReportDataManager instance) {
            instance.initNetworkListener();
            instance.reportAutoStartup();
        }

        private static void onPluginUpgrade(ReportDataManager instance) {
            instance.checkPluginUpgradeAsync();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // If the manager has been collected the message is dropped.
            final ReportDataManager instance = reportRef.get();
            if (instance == null) {
                return;
            }

            final ReportMessageProcessor messageProcessor = processors.get(msg.what);
            if (messageProcessor != null) {
                messageProcessor.processReport(instance);
            }
        }
    }

    private void onNetworkChanged(String networkState) {
        final boolean isConnected = "NETWORK_CONNECTED".equalsIgnoreCase(networkState);
        // Acts only on a change from disconnected to connected; a server time below 10000 counts
        // as not yet obtained and is fetched again.
        if (!isNetworkConnected && isConnected) {
            if (ServerTimeHelper.getServerTime() < 10000) {
                ServerTimeHelper.resetServerTime();
            }
        }
        isNetworkConnected = isConnected;
    }

    private void initNetworkListener() {
        // Snapshot of the current state so the first event is compared against reality rather than
        // the false default.
        isNetworkConnected = NetworkUtils2.isNetworkConnected();
        DeviceUtils.getEthernetMacAddress(context);

        // Both event types are registered; onEvent passes only these two on to onNetworkChanged.
        EventBus.getInstance().register("NETWORK_CONNECTED", this);
        EventBus.getInstance().register("NETWORK_UNAVAILABLE", this);
    }

    @Override
    public void onEvent(String type, Object body) {
        if ("NETWORK_CONNECTED".equalsIgnoreCase(type) ||
                "NETWORK_UNAVAILABLE".equalsIgnoreCase(type)) {
            onNetworkChanged(type);
        }
    }
}
