package com.renrofen.host

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Process
import android.text.TextUtils
import com.renrofen.AppHolder
import com.renrofen.SystemBuild
import com.renrofen.ad.NewtvEncryption
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.extensions.signal.Signal
import com.renrofen.extensions.signal.fireSignal
import com.renrofen.extensions.signal.onSignal
import com.renrofen.external.ExternalJump
import com.renrofen.host.libary.PermissionCheckHelper
import com.renrofen.host.libary.SensorData
import com.renrofen.host.startup.ASyncStartUp
import com.renrofen.host.startup.BlockStartUp
import com.renrofen.lib.sensor.Configuration
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.lib.sensor.SensorHandler
import com.renrofen.libs.Constant
import com.renrofen.libs.ExecutorPool
import com.renrofen.libs.Libs
import com.renrofen.log2.ReportParams
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.tvlog.Log
import com.renrofen.utils.FileUtil
import com.renrofen.utils.LoadingSwitch
import com.renrofen.utils.MacIdManager
import com.renrofen.utils.SystemUtils
import java.io.File
import java.util.Properties
import java.util.concurrent.RejectedExecutionException
import kotlin.concurrent.thread
import org.json.JSONObject

class InitializeProvider : ContentProvider(), SensorHandler {


    companion object {
        const val TAG = "InitializeProvider"
        const val SCREEN_PROVIDER_AUTHORITY = "tv.newtv.tvlauncher.screenProvider"
    }

    /**
     * Called by the sensor SDK through setHandler(this). Playback start/stop and app-origin events
     * force a flush; every other event returns false.
     */
    override fun needFlushEvent(event: String): Boolean {
        return when (event) {
            "playTure", "appOrigin",
            "playTureShortVideo", "AIPlayTure", "AITplayTure",
            "throwscreenplaytrue", "stop",
            "stopShortVideo", "AIStop",
            "AITstop", "throwscreenstop" -> {
                TvLogHelper.d("MainApplication", "sensor action($event) force start flush")
                return true
            }
            else -> false
        }
    }

    override fun onTrackEventHandler(eventName: String, jsonObject: JSONObject?) {

    }

    private fun runOnProcessCheck(
            pid: Int,
            run: (processName: String) -> Unit
    ) {
        // The callback runs on this new thread, not on the caller's, so everything in it happens
        // after onCreate has already returned.
        thread {
            // resolve the process name of the given pid, then hand it to the callback
            val processName = try {
                // /proc/<pid>/cmdline holds NUL-separated arguments; trimming every char <= ' '
                // strips the trailing NULs so the name can be compared with packageName.
                File("/proc/$pid/cmdline").readText().trim { it <= ' ' }
            } catch (e: Exception) {
                ""
            }
            run(processName)
        }
    }

    private fun initSensorSdk() {
        SensorDataSdk.setEnableLog(false)
        // Heartbeat is disabled, so the 1800 delay has no effect while it stays off. SDK debug
        // mode and logging follow the app's debug flag.
        SensorDataSdk.init(Configuration.Builder()
                .setContext(context as Application)
                .setEnableHeartBeat(false)
                .setDebug(Libs.get().isDebug)
                .setHeartBeatDelay(1800L)
                .setEnableLog(Libs.get().isDebug)
                .setHandler(this)
                .build())

        // Each event name is bound to its parameter set from ReportParams. The name strings,
        // including spellings such as "playTure", must match the names used when the events are
        // tracked.
        var changeAccountParams = ReportParams.CHANGE_ACCOUNT_PARAMS
        SensorDataSdk.appendEvent("changeAccount", changeAccountParams)

        var detailPageViewParams = ReportParams.DETAIL_PAGE_VIEW_PARAMS

        SensorDataSdk.appendEvent("detailpageView", detailPageViewParams)

        var pageView1PageViewParams = ReportParams.PAGE_VIEW
        SensorDataSdk.appendEvent("pageView", pageView1PageViewParams)
        var eventPlay = ReportParams.EVENT_PLAY
        SensorDataSdk.appendEvent("play", eventPlay)
        var eventStart = ReportParams.EVENT_START
        SensorDataSdk.appendEvent("start", eventStart)
        var eventPlayTrue = ReportParams.EVENT_PLAY_TURE
        SensorDataSdk.appendEvent("playTure", eventPlayTrue)
        var eventPlayHeartbeat = ReportParams.EVENT_PLAY_HEART_BEAT
        SensorDataSdk.appendEvent("playHeartbeat", eventPlayHeartbeat)
        var eventPause = ReportParams.EVENT_PAUSE
        SensorDataSdk.appendEvent("pause", eventPause)
        var eventPlayContinue = ReportParams.EVENT_PLAY_CONTINUE
        SensorDataSdk.appendEvent("playContinue", eventPlayContinue)
        var eventFastForward = ReportParams.EVENT_FAST_FROWARD
        SensorDataSdk.appendEvent("fastForward", eventFastForward)
        var eventRewind = ReportParams.EVENT_REWIND
        SensorDataSdk.appendEvent("rewind", eventRewind)
        var eventStop = ReportParams.EVENT_STOP
        SensorDataSdk.appendEvent("stop", eventStop)
        var searchResultParams = ReportParams.SEARCH_RESULT
        SensorDataSdk.appendEvent("searchResult", searchResultParams)
        var searchResultCLickParams = ReportParams.SEARCH_RESULT_CLICK
        SensorDataSdk.appendEvent("searchResultClick", searchResultCLickParams)
        var filterParams = ReportParams.FILTER
        SensorDataSdk.appendEvent("filter", filterParams)
        var filterResultParams = ReportParams.FILTER_RESULT
        SensorDataSdk.appendEvent("filterResult", filterResultParams)
        var filterChoiceParams = ReportParams.FILTER_CHOICE
        SensorDataSdk.appendEvent("filterChoice", filterChoiceParams)
        var buyButtonClickParams = ReportParams.BUY_BUTTON_CLICK
        SensorDataSdk.appendEvent("buyButtonClick", buyButtonClickParams)
        var epgListParams = ReportParams.EPGLIST
        SensorDataSdk.appendEvent("epgList", epgListParams)
        var epgListClickParams = ReportParams.EPGLIST_CLICK
        SensorDataSdk.appendEvent("epgListClick", epgListClickParams)
        var specialSubjectviewParams = ReportParams.SPECIAL_SUBJECT_VIEW
        SensorDataSdk.appendEvent("specialSubjectview", specialSubjectviewParams)
        var buyMemberTVViewParams = ReportParams.BUY_MEMBERTV_VIEW
        SensorDataSdk.appendEvent("buyMemberTVView", buyMemberTVViewParams)
        var buyMemberTVClickParams = ReportParams.BUY_MEMBERTV_CLICK
        SensorDataSdk.appendEvent("buyMemberTVClick", buyMemberTVClickParams)
        var buyMemberTVPageViewParams = ReportParams.BUY_MEMBER_TV_PAGE_VIEW
        SensorDataSdk.appendEvent("buyMemberTVPageView", buyMemberTVPageViewParams)
        var convertCodeView = ReportParams.CONVERT_CODE_VIEW
        SensorDataSdk.appendEvent("convertCodeView", convertCodeView)
        var convertCodeClick = ReportParams.CONVERT_CODE_CLICK
        SensorDataSdk.appendEvent("convertCodeClick", convertCodeClick)
        var registerPgViewParams = ReportParams.REGISTER_PG_VIEW
        SensorDataSdk.appendEvent("registerPgView", registerPgViewParams)
        var appOriginParams = ReportParams.APP_ORIGIN
        SensorDataSdk.appendEvent("appOrigin", appOriginParams)
        var appQuitParams = ReportParams.APP_QUIT
        SensorDataSdk.appendEvent("appQuit", appQuitParams)
        var itemShowParams = ReportParams.ITEM_SHOW_PARAMS
        SensorDataSdk.appendEvent("itemShow", itemShowParams)
        var itemClickParams = ReportParams.ITEM_CLICK_PARAMS
        SensorDataSdk.appendEvent("itemClick", itemClickParams)
        var itemDetailClickParams = ReportParams.ITEM_DETAIL_CLICK_PARAMS
        SensorDataSdk.appendEvent("itemClick", itemDetailClickParams)
        var itemDetailShowParams = ReportParams.ITEM_DETAIL_SHOW_PARAMS
        SensorDataSdk.appendEvent("itemShow", itemDetailShowParams)
        var appUpgradeParams = ReportParams.APP_UPGRADE
        SensorDataSdk.appendEvent("appUpgrade", appUpgradeParams)
        var selfUpgradeClickParams = ReportParams.SELF_UPGRADE_CLICK
        SensorDataSdk.appendEvent("selfUpgradeClick", selfUpgradeClickParams)
        var selfUpgradeViewParams = ReportParams.SELF_UPGRADE_VIEW
        SensorDataSdk.appendEvent("selfUpgradeView", selfUpgradeViewParams)
        var integralPgClickParams = ReportParams.INTEGRAL_PG_CLICK_PARAMS
        SensorDataSdk.appendEvent("integralPgClick", integralPgClickParams)
        var navigationHoldParams = ReportParams.EMPTY_PARAMS
        SensorDataSdk.appendEvent("navigationHold", navigationHoldParams)
        var searchKeyWordInputParams = ReportParams.SEARCH_KEY_WORD_INPUT
        SensorDataSdk.appendEvent("searchkeyWordinput", searchKeyWordInputParams)
        var associatinWordSearch = ReportParams.ASSOCIATIN_WORD_SEARCH
        SensorDataSdk.appendEvent("associationWordSearch", associatinWordSearch)
        var macChange = ReportParams.MAC_CHANGE
        SensorDataSdk.appendEvent("macChange", macChange)
        var updateReminderParams = ReportParams.UPDATE_REMINDER
        SensorDataSdk.appendEvent("contentUpdate", updateReminderParams)
        var playShortVideoParams = ReportParams.PLAY_SHORT_VIDEO
        SensorDataSdk.appendEvent("playShortVideo", playShortVideoParams)
        var playTureShortVideoParams = ReportParams.PLAY_TURE_SHORT_VIDEO
        SensorDataSdk.appendEvent("playTureShortVideo", playTureShortVideoParams)
        var pauseShortVideoParams = ReportParams.PAUSE_SHORT_VIDEO
        SensorDataSdk.appendEvent("pauseShortVideo", pauseShortVideoParams)
        var playContinueShortVideoParams = ReportParams.PLAY_CONTINUE_SHORT_VIDEO
        SensorDataSdk.appendEvent("playContinueShortVideo", playContinueShortVideoParams)
        var stopShortVideoParams = ReportParams.STOP_SHORT_VIDEO
        SensorDataSdk.appendEvent("stopShortVideo", stopShortVideoParams)
        var fastForwardShortVideoParams = ReportParams.FAST_FORWARD_SHORT_VIDEO
        SensorDataSdk.appendEvent("fastForwardShortVideo", fastForwardShortVideoParams)
        var rewindShortVideoParams = ReportParams.REWIND_SHORT_VIDEO
        SensorDataSdk.appendEvent("rewindShortVideo", rewindShortVideoParams)
        var pageExposureParams = ReportParams.PAGE_EXPOSURE
        SensorDataSdk.appendEvent("pageExposure", pageExposureParams)
        var itemShowShortVideoParams = ReportParams.ITEM_SHOW_SHORT_VIDEO
        SensorDataSdk.appendEvent("itemShowshortVideo", itemShowShortVideoParams)
        var itemClickShortVideoParams = ReportParams.ITEM_CLICK_SHORT_VIDEO
        SensorDataSdk.appendEvent("itemClickshortVideo", itemClickShortVideoParams)
        var authoreViewParams = ReportParams.AUTHORE_VIEW
        SensorDataSdk.appendEvent("authoreView", authoreViewParams)
        var authoreClickParams = ReportParams.AUTHORE_CLICK
        SensorDataSdk.appendEvent("authoreClick", authoreClickParams)
        var authoreStayViewParams = ReportParams.AUTHORESTAY_VIEW
        SensorDataSdk.appendEvent("authoreStayView", authoreStayViewParams)
        var authoreStayClickParams = ReportParams.AUTHORESTAY_CLICK
        SensorDataSdk.appendEvent("authoreStayClick", authoreStayClickParams)
        var authoreTVViewParams = ReportParams.AUTHORE_TV_VIEW
        SensorDataSdk.appendEvent("authoreTVView", authoreTVViewParams)
        var systemSetClickParams = ReportParams.SYSTEM_SET_CLICK
        SensorDataSdk.appendEvent("systemSetClick", systemSetClickParams)
        var appSystemSetParams = ReportParams.APP_SYSTEM_SET
        SensorDataSdk.appendEvent("appSystemSet", appSystemSetParams)
        var syncToTVRefererParams = ReportParams.IEVENT_SYNCTOTVREFERER
        SensorDataSdk.appendEvent("SynctoTVreferer", syncToTVRefererParams)
        var myCctvChannelCodeScanParams = ReportParams.IEVENT_MYCCTVCHANNELCODESCAN
        SensorDataSdk.appendEvent("mycctvchannelcodeScan", myCctvChannelCodeScanParams)
        var myCctvChannelCodeViewParams = ReportParams.IEVENT_MYCCTVCHANNELCODEVIEW
        SensorDataSdk.appendEvent("mycctvchannelcodeView", myCctvChannelCodeViewParams)
        var myCctvPageViewParams = ReportParams.IEVENT_MYCCTVPAGEVIEW
        SensorDataSdk.appendEvent("mycctvpageView", myCctvPageViewParams)
        var refreshParams = ReportParams.IEVENT_REFRESH
        SensorDataSdk.appendEvent("Refresh", refreshParams)
        var playerClickParams = ReportParams.IEVENT_PLAYERCLICK
        SensorDataSdk.appendEvent("playerClick", playerClickParams)
        var playerFocusParams = ReportParams.IEVENT_PLAYERFOCUS
        SensorDataSdk.appendEvent("playerFocus", playerFocusParams)
        var ieventUpdateremindsucParams = ReportParams.IEVENT_UPDATEREMINDSUC
        SensorDataSdk.appendEvent("updateRemindSuc", ieventUpdateremindsucParams)
        var playCatonStartParams = ReportParams.PLAY_CATON_START
        SensorDataSdk.appendEvent("playCatonsStart", playCatonStartParams)
        var playCatonEndParams = ReportParams.PLAY_CATON_END
        SensorDataSdk.appendEvent("playCatonEnd", playCatonEndParams)
        var videoLoadingParams = ReportParams.VIDEO_LOADING
        SensorDataSdk.appendEvent("videoLoading", videoLoadingParams)
        var codeViewParams = ReportParams.CODE_VIEW
        SensorDataSdk.appendEvent("codeView", codeViewParams)
        var topClickParams = ReportParams.TOP_CLICK
        SensorDataSdk.appendEvent("topClick", topClickParams)
        var contentViewParams = ReportParams.CONTENT_VIEW
        SensorDataSdk.appendEvent("contentView", contentViewParams)
        var AIPlayTureParams = ReportParams.AI1_PLAY_TURE_PARAMS
        SensorDataSdk.appendEvent("AIPlayTure", AIPlayTureParams)
        var AIStopParams = ReportParams.AI1_PLAY_STOP_PARAMS
        SensorDataSdk.appendEvent("AIStop", AIStopParams)

        var playChangeStartParams = ReportParams.AI1_PLAY_CHANGE_START_PARAMS
        SensorDataSdk.appendEvent("playChangeStart", playChangeStartParams)
        var playChangeStopParams = ReportParams.AI1_PLAY_CHANGE_STOP_PARAMS
        SensorDataSdk.appendEvent("playChangeStop", playChangeStopParams)
        var AIContentClickParams = ReportParams.AI1_CONTENT_CLICK_PARAMS
        SensorDataSdk.appendEvent("AIContentClick", AIContentClickParams)
        // AIPageView reuses the AIContentClick parameter set.
        SensorDataSdk.appendEvent("AIPageView", AIContentClickParams)
        var racePageViewParams = ReportParams.RACE_PAGE_VIEW_PARAMS
        SensorDataSdk.appendEvent("racePageView", racePageViewParams)
        var racePageClickParams = ReportParams.RACE_PAGE_CLICK_PARAMS
        SensorDataSdk.appendEvent("racePageClick", racePageClickParams)
        var activateAttestation = ReportParams.ACTIVATE_ATTESTATION_PARAMS
        SensorDataSdk.appendEvent("activateAttestation", activateAttestation)
        var feedBackParams = ReportParams.FEED_BACK_PARAMS
        SensorDataSdk.appendEvent("feedback", feedBackParams)
        var rankListPageViewParams = ReportParams.RANKING_PAGE_VIEW_PARAMS
        SensorDataSdk.appendEvent("rankListPageView", rankListPageViewParams)
        var pageClickParams = ReportParams.PAGE_CLICK_PARAMS
        SensorDataSdk.appendEvent("pageClick", pageClickParams)
        var definitionParams = ReportParams.DEVICE_DEFINITION
        SensorDataSdk.appendEvent("deviceDefinition", definitionParams)
        // "focus" reuses the pageClick parameter set.
        SensorDataSdk.appendEvent("focus", pageClickParams)
        var pageEndParams = ReportParams.PAGE_END_PARAMS
        SensorDataSdk.appendEvent("pageEnd", pageEndParams)
        var pageEndActParams = ReportParams.PAGE_END_ACT_PARAMS
        SensorDataSdk.appendEvent("pageEndAct", pageEndActParams)
        var pageButtonClickParams = ReportParams.PAGE_BUTTON_CLICK_PARAMS
        SensorDataSdk.appendEvent("pageButtonClick", pageButtonClickParams)
        var xmlypageViewParams = ReportParams.XMLY_PAGE_VIEW_PARAMS
        SensorDataSdk.appendEvent("xmlypageView", xmlypageViewParams)
        var xmlypageClickParams = ReportParams.XMLY_PAGE_CLICK_PARAMS
        SensorDataSdk.appendEvent("xmlypageClick", xmlypageClickParams)
        var ECfeedbackParams = ReportParams.EC_FEEDBACK_PARAMS
        SensorDataSdk.appendEvent("ECfeedback", ECfeedbackParams)
        var yspAdvertClickParams = ReportParams.YSP_ADVERT_CLICK_PARAMS
        SensorDataSdk.appendEvent("yspAdvertClick", yspAdvertClickParams)
        var ADClickParams = ReportParams.AD_CLICK
        SensorDataSdk.appendEvent("ADClick", ADClickParams)
        var popupViewParams = ReportParams.POPUP_VIEW
        SensorDataSdk.appendEvent("popupView", popupViewParams)
        var popupClickParams = ReportParams.POPUP_CLICK
        SensorDataSdk.appendEvent("popupClick", popupClickParams)
        var updateRemindSucParams = ReportParams.UPDATE_REMIND_SUC_PARAMS
        SensorDataSdk.appendEvent("updateRemindSuc", updateRemindSucParams)
        var playerViewParams = ReportParams.EVENT_PLAYER_VIEW_PARAMS
        //播放上报
        SensorDataSdk.appendEvent("playerView", playerViewParams)

    }

    private fun initThirdParty() {

        // All startup work below happens only in the process whose name equals the package name;
        // any other process of the app (for example "pkg:remote") logs and returns.
        runOnProcessCheck(Process.myPid()) { currentProcess ->
            TvLogHelper.d(TAG, "currentProcess $currentProcess")
            if (context?.packageName != currentProcess) {
                TvLogHelper.e(TAG, "not app processName, exit")
                return@runOnProcessCheck
            }
            LoadingSwitch.init(context)
            // 启用配置
            SystemConfig.init(context)
            // A storage failure or a null value both fall back to "0", which leaves console
            // logging to the flavor and debug checks.
            val bootDebugServer = try {
                StorageManager.getMmkvCreator().create("bootguide").getString("DEBUG_SERVER", "0")
                        ?: "0"
            } catch (e: Exception) {
                "0"
            }
            // Console logging is on for the "operation" flavor, when the stored DEBUG_SERVER flag
            // is "1", or in debug builds.
            val consoleLogOpen = Libs.get().flavor.equals("operation") || bootDebugServer == "1" || Libs.get().isDebug
            // Log.open comes before the crash handler is installed because that handler writes
            // through Log.
            Log.open(context!!, 0, consoleLogOpen, 1048576L, 3600L)
            TvLogHelper.d(TAG, "Log.open consoleLogOpen=$consoleLogOpen flavor=${Libs.get().flavor} bootDebugServer=$bootDebugServer BuildConfig.DEBUG_SERVER=${Libs.get().isDebug}")
            val uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            // The previous default handler is captured before it is replaced, so crashes still
            // reach it after being logged here.
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                try {
                    Log.e("System.error", Log.getStackTraceString(e))
                    if (isGlideExecutorRejection(e)) {
                        // 忽略 Glide 已关闭时的 RejectedExecutionException，避免主流程崩溃
                        Log.e("GlideException", "Glide 线程池已关闭，忽略异常", e)
                        // Returning here skips the previous handler, so a Glide executor rejection
                        // ends only the thrown-on thread and not the process.
                        return@setDefaultUncaughtExceptionHandler
                    }
                } catch (e1: Exception) {
                    // A failure while logging is swallowed so the crash still reaches the previous
                    // handler below.
                    Log.e("uncaughtExceptionHandler", "日志打印出错", e1)
                }
                uncaughtExceptionHandler?.uncaughtException(t, e)
            }
            // Events are registered before stopTrackThread is called.
            initSensorSdk()
            SensorDataSdk.stopTrackThread()
            NewtvEncryption.setContext(context as Application)
            BlockStartUp(context as Application).run()
            ASyncStartUp(context as Application).run()
            // This fires signal 1003 before the 1003 handler below is registered with onSignal.
            if (StorageManager.getConfig().getInt("set_unaccredit_2", 0) == 1) {
                fireSignal(1003)
            }
            // Device ids are loaded at once when no permission request is needed; otherwise they
            // are loaded only after the permission listener is called.
            if (PermissionCheckHelper.get().needRequestPermission()) {
                PermissionCheckHelper.get().addListener { loadDeviceIdsAsync() }
            } else {
                loadDeviceIdsAsync()
            }
            AppHolder.init(context as Application)

            // HotFixManager.updateServer is wrapped separately so that an Error it throws is
            // logged rather than escaping the signal callback.
            onSignal(Signal(1003, "initHotFix", false)) {
                HotFixManager.queryHotFixUpdate()
                try {
                    HotFixManager.updateServer()
                } catch (e: Error) {
                    e.message?.let { TvLogHelper.d("Application Init", it) }
                }
            }
            HotFixManager.addUpdateListener(context)
            TvLogHelper.e(TAG, "BuildConfig.LOW_MEMORY_MODE0")

            TvLogHelper.d(TAG, SystemBuild.describe())

            ExternalJump.registerListener(SensorJumpHandler(context!!))
            //初始化用户中心数据

            UserCenterUtils.loginEveryDay()
            UserCenterUtils.getRecordList("2")
            TvLogHelper.d(TAG,"qua:${UserCenterUtils.qua()}")
        }
    }

    /**
     * Walks the whole cause chain. It matches only a RejectedExecutionException whose stack has a
     * frame from GlideExecutor; "contains" also matches its nested classes. Any other rejection is
     * not ignored.
     */
    private fun isGlideExecutorRejection(throwable: Throwable?): Boolean {
        var current: Throwable? = throwable
        while (current != null) {
            if (current is RejectedExecutionException) {
                val stackTrace = current.stackTrace
                if (stackTrace.any { element ->
                            element.className.contains("com.bumptech.glide.load.engine.executor.GlideExecutor")
                        }
                ) {
                    return true
                }
            }
            current = current.cause
        }
        return false
    }

    private fun loadDeviceIdsAsync() {
        // Reading the config file happens on the executor pool, off the thread that runs
        // initThirdParty.
        ExecutorPool.get().execute {
            var properties: Properties? = null
            try {
                properties = FileUtil.loadConfigProperties(context)
            } catch (e: Exception) {
            }
            if (properties != null) {
                val mac = properties.getProperty("mac", "") ?: ""
                TvLogHelper.d(TAG, "mac:$mac")
                // deviceId is replaced only by a non-empty mac that MacIdManager does not reject;
                // otherwise the existing value stays.
                if (!TextUtils.isEmpty(mac) && !MacIdManager.isInvalidMac(mac)) {
                    SystemUtils.deviceId = mac
                }
                val uuid = properties.getProperty("uuid", "") ?: ""
                if (!TextUtils.isEmpty(uuid)) {
                    // The uuid is applied only when isInvalidMac(mac) is false; this check does
                    // not look at whether mac is empty.
                    if (!MacIdManager.isInvalidMac(mac)) {
                        Constant.updateUUID(uuid)
                        StorageManager.getConfig().put(Constant.UUID_KEY, uuid)
                        // Super properties are refreshed only if SensorData is already
                        // initialised.
                        if (SensorData.isInit()) {
                            SensorData.updateDynamicSuperProperties()
                        }
                    }
                }
            }
        }
    }

    /**
     * Android calls a provider's onCreate before Application.onCreate, so this starts app
     * initialisation early. The heavy work is handed to a background thread so this returns true
     * at once.
     */
    override fun onCreate(): Boolean {
        TvLogHelper.d(TAG, "onCreate()")
        BlockStartUp.attach(context as Application)
        initThirdParty()
        return true
    }

    /**
     * The provider exposes no data: query and getType return null, insert returns no URI, and
     * delete and update report 0 rows.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    /**
     * No event is exempted from the SDK's stop-track-thread handling.
     */
    override fun disableStopTrackThreadEvent(event: String): Boolean {
        return false
    }

}
