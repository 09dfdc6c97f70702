/*
 * Bootstraps the app's process-wide services from a content provider, whose onCreate the Android
 * platform calls before Application.onCreate; the provider itself serves no data. onCreate
 * attaches BlockStartUp on the calling thread and then calls initThirdParty, which reads the
 * current process name on a new thread and continues only when that name equals the package name,
 * so other processes of the app skip the setup. In the main process that background thread
 * configures logging, wraps the default uncaught-exception handler, registers analytics event
 * schemas in initSensorSdk, runs the blocking and async startup tasks, and loads device
 * identifiers once permissions allow. The same class is passed to the analytics SDK as its
 * SensorHandler and decides which events force an immediate flush.
 */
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

/**
 * Extends ContentProvider only to get an early startup hook, and implements SensorHandler so
 * initSensorSdk can register this instance with setHandler(this).
 */
class InitializeProvider : ContentProvider(), SensorHandler {


    companion object {
        const val TAG = "InitializeProvider"
        const val SCREEN_PROVIDER_AUTHORITY = "tv.newtv.tvlauncher.screenProvider"
    }

    /**
     * Exact, case-sensitive match on the event name: each listed name logs and returns true, any
     * other name returns false. For example "stop" returns true, while "pause" or "Stop" return
     * false. Of the listed names, playTure, appOrigin, playTureShortVideo, AIPlayTure, stop,
     * stopShortVideo and AIStop are registered in initSensorSdk; AITplayTure, AITstop,
     * throwscreenplaytrue and throwscreenstop are not registered there.
     */
    override fun needFlushEvent(event: String): Boolean {
        return when (event) {
            "playTure", "appOrigin",
            "playTureShortVideo", "AIPlayTure", "AITplayTure",
            "throwscreenplaytrue", "stop",
            "stopShortVideo", "AIStop",
            "AITstop", "throwscreenstop" -> {
                // The `return true` inside this branch leaves the function directly, so the when
                // expression only supplies the false value for the else branch.
                TvLogHelper.d("MainApplication", "sensor action($event) force start flush")
                return true
            }
            else -> false
        }
    }

    override fun onTrackEventHandler(eventName: String, jsonObject: JSONObject?) {

    }

    /**
     * Starts a new thread on every call and hands the resolved name to the callback on that
     * thread, never on the caller's thread. Any failure while reading yields an empty string,
     * which initThirdParty treats as a non-matching process.
     */
    private fun runOnProcessCheck(
            pid: Int,
            run: (processName: String) -> Unit
    ) {
        thread {
            // resolve the process name of the given pid, then hand it to the callback
            val processName = try {
                File("/proc/$pid/cmdline").readText().trim { it <= ' ' }
            } catch (e: Exception) {
                ""
            }
            run(processName)
        }
    }

    /**
     * Configures the SDK first, with heartbeat off, debug and logging tied to Libs.get().isDebug,
     * and this provider as handler. It then registers one schema per event name by pairing the
     * name with a ReportParams key set. Event names are matched as literal strings elsewhere, such
     * as in needFlushEvent, so their spelling here must not change on its own.
     */
    private fun initSensorSdk() {
        // This global log switch is set to false before init, while the builder below sets its own
        // log flag from isDebug.
        SensorDataSdk.setEnableLog(false)
        SensorDataSdk.init(Configuration.Builder()
                .setContext(context as Application)
                .setEnableHeartBeat(false)
                .setDebug(Libs.get().isDebug)
                .setHeartBeatDelay(1800L)
                .setEnableLog(Libs.get().isDebug)
                .setHandler(this)
                .build())

        var changeAccountParams = ReportParams.TRIGGER_USER_KEYS
        SensorDataSdk.appendEvent("changeAccount", changeAccountParams)

        var detailPageViewParams = ReportParams.SUBSTANCE_PARAM_KEYS

        SensorDataSdk.appendEvent("detailpageView", detailPageViewParams)

        var pageView1PageViewParams = ReportParams.PANEL_EVENT_KEYS
        SensorDataSdk.appendEvent("pageView", pageView1PageViewParams)
        var eventPlay = ReportParams.ALL_PARAM_KEYS
        SensorDataSdk.appendEvent("play", eventPlay)
        var eventStart = ReportParams.PLAY_PARAM_KEYS
        SensorDataSdk.appendEvent("start", eventStart)
        var eventPlayTrue = ReportParams.PLAY_ALL_KEYS
        // "playTure" is spelled exactly as needFlushEvent expects, so renaming one side alone
        // stops the forced flush for this event.
        SensorDataSdk.appendEvent("playTure", eventPlayTrue)
        var eventPlayHeartbeat = ReportParams.PLAY_KEYS_WITH_LENGTHS
        SensorDataSdk.appendEvent("playHeartbeat", eventPlayHeartbeat)
        var eventPause = ReportParams.PLAY_KEYS_ALIAS
        SensorDataSdk.appendEvent("pause", eventPause)
        var eventPlayContinue = ReportParams.PLAY_KEYS_BASE
        SensorDataSdk.appendEvent("playContinue", eventPlayContinue)
        var eventFastForward = ReportParams.PROGRESS_PARAM_KEYS
        SensorDataSdk.appendEvent("fastForward", eventFastForward)
        var eventRewind = ReportParams.PROGRESS_PARAM_KEYS_B
        SensorDataSdk.appendEvent("rewind", eventRewind)
        var eventStop = ReportParams.PLAY_KEYS_WITH_LENGTHS_B
        SensorDataSdk.appendEvent("stop", eventStop)
        var searchResultParams = ReportParams.SEARCH_PARAM_KEYS
        SensorDataSdk.appendEvent("searchResult", searchResultParams)
        var searchResultCLickParams = ReportParams.SEARCH_KEYWORD_KEYS
        SensorDataSdk.appendEvent("searchResultClick", searchResultCLickParams)
        var filterParams = ReportParams.PANEL_NAME_KEYS
        SensorDataSdk.appendEvent("filter", filterParams)
        var filterResultParams = ReportParams.FILTER_CLICK_KEYS
        SensorDataSdk.appendEvent("filterResult", filterResultParams)
        var filterChoiceParams = ReportParams.FILTER_KEYS
        SensorDataSdk.appendEvent("filterChoice", filterChoiceParams)
        var buyButtonClickParams = ReportParams.ORDER_KEYS
        SensorDataSdk.appendEvent("buyButtonClick", buyButtonClickParams)
        var epgListParams = ReportParams.EMPTY_KEYS
        SensorDataSdk.appendEvent("epgList", epgListParams)
        var epgListClickParams = ReportParams.PROGRAM_TYPE_KEYS
        SensorDataSdk.appendEvent("epgListClick", epgListClickParams)
        var specialSubjectviewParams = ReportParams.ARTICLE_KEYS
        SensorDataSdk.appendEvent("specialSubjectview", specialSubjectviewParams)
        var buyMemberTVViewParams = ReportParams.PACKAGE_KEYS
        SensorDataSdk.appendEvent("buyMemberTVView", buyMemberTVViewParams)
        var buyMemberTVClickParams = ReportParams.PRICE_KEYS
        SensorDataSdk.appendEvent("buyMemberTVClick", buyMemberTVClickParams)
        var buyMemberTVPageViewParams = ReportParams.PAGE_EXPOSURE_KEYS
        SensorDataSdk.appendEvent("buyMemberTVPageView", buyMemberTVPageViewParams)
        var convertCodeView = ReportParams.CONVERT_CHANNEL_KEYS
        SensorDataSdk.appendEvent("convertCodeView", convertCodeView)
        var convertCodeClick = ReportParams.CONVERT_BUTTON_KEYS
        SensorDataSdk.appendEvent("convertCodeClick", convertCodeClick)
        var registerPgViewParams = ReportParams.EMPTY_KEYS_B
        SensorDataSdk.appendEvent("registerPgView", registerPgViewParams)
        var appOriginParams = ReportParams.EMPTY_KEYS_C
        SensorDataSdk.appendEvent("appOrigin", appOriginParams)
        var appQuitParams = ReportParams.DURATION_KEYS
        SensorDataSdk.appendEvent("appQuit", appQuitParams)
        // itemShow is appended again below with OPEN_PARAM_KEYS_D. The effect of the two calls
        // depends on how appendEvent handles a repeated name, so check both when editing either
        // key set.
        var itemShowParams = ReportParams.OPEN_PARAM_KEYS_B
        SensorDataSdk.appendEvent("itemShow", itemShowParams)
        // itemClick is likewise appended a second time below with OPEN_PARAM_KEYS_C.
        var itemClickParams = ReportParams.OPEN_PARAM_KEYS
        SensorDataSdk.appendEvent("itemClick", itemClickParams)
        var itemDetailClickParams = ReportParams.OPEN_PARAM_KEYS_C
        SensorDataSdk.appendEvent("itemClick", itemDetailClickParams)
        var itemDetailShowParams = ReportParams.OPEN_PARAM_KEYS_D
        SensorDataSdk.appendEvent("itemShow", itemDetailShowParams)
        var appUpgradeParams = ReportParams.UPGRADE_KEYS
        SensorDataSdk.appendEvent("appUpgrade", appUpgradeParams)
        var selfUpgradeClickParams = ReportParams.PAGE_NAME_BUTTON_KEYS
        SensorDataSdk.appendEvent("selfUpgradeClick", selfUpgradeClickParams)
        var selfUpgradeViewParams = ReportParams.PAGE_NAME_KEYS
        SensorDataSdk.appendEvent("selfUpgradeView", selfUpgradeViewParams)
        var integralPgClickParams = ReportParams.BUTTON_KEYS
        SensorDataSdk.appendEvent("integralPgClick", integralPgClickParams)
        var navigationHoldParams = ReportParams.EMPTY_KEYS_D
        SensorDataSdk.appendEvent("navigationHold", navigationHoldParams)
        var searchKeyWordInputParams = ReportParams.KEYWORD_KEYS
        SensorDataSdk.appendEvent("searchkeyWordinput", searchKeyWordInputParams)
        var associatinWordSearch = ReportParams.ASSOCIATION_KEYS
        SensorDataSdk.appendEvent("associationWordSearch", associatinWordSearch)
        var macChange = ReportParams.MAC_KEYS
        SensorDataSdk.appendEvent("macChange", macChange)
        var updateReminderParams = ReportParams.BUTTON_KEYS_B
        SensorDataSdk.appendEvent("contentUpdate", updateReminderParams)
        var playShortVideoParams = ReportParams.RETURN_COLUMN_KEYS
        SensorDataSdk.appendEvent("playShortVideo", playShortVideoParams)
        var playTureShortVideoParams = ReportParams.RETURN_COLUMN_KEYS_B
        SensorDataSdk.appendEvent("playTureShortVideo", playTureShortVideoParams)
        var pauseShortVideoParams = ReportParams.RETURN_COLUMN_KEYS_C
        SensorDataSdk.appendEvent("pauseShortVideo", pauseShortVideoParams)
        var playContinueShortVideoParams = ReportParams.RETURN_COLUMN_KEYS_D
        SensorDataSdk.appendEvent("playContinueShortVideo", playContinueShortVideoParams)
        var stopShortVideoParams = ReportParams.RETURN_PLAY_KEYS
        SensorDataSdk.appendEvent("stopShortVideo", stopShortVideoParams)
        var fastForwardShortVideoParams = ReportParams.RETURN_PROGRESS_KEYS
        SensorDataSdk.appendEvent("fastForwardShortVideo", fastForwardShortVideoParams)
        var rewindShortVideoParams = ReportParams.RETURN_PROGRESS_KEYS_B
        SensorDataSdk.appendEvent("rewindShortVideo", rewindShortVideoParams)
        var pageExposureParams = ReportParams.PAGE_KEYS
        SensorDataSdk.appendEvent("pageExposure", pageExposureParams)
        var itemShowShortVideoParams = ReportParams.SYSTEM_KEYS
        SensorDataSdk.appendEvent("itemShowshortVideo", itemShowShortVideoParams)
        var itemClickShortVideoParams = ReportParams.SYSTEM_KEYS_B
        SensorDataSdk.appendEvent("itemClickshortVideo", itemClickShortVideoParams)
        var authoreViewParams = ReportParams.EMPTY_KEYS_G
        SensorDataSdk.appendEvent("authoreView", authoreViewParams)
        var authoreClickParams = ReportParams.CLICK_SUBSTANCE_KEYS
        SensorDataSdk.appendEvent("authoreClick", authoreClickParams)
        var authoreStayViewParams = ReportParams.EMPTY_KEYS_H
        SensorDataSdk.appendEvent("authoreStayView", authoreStayViewParams)
        var authoreStayClickParams = ReportParams.CLICK_SUBSTANCE_KEYS_B
        SensorDataSdk.appendEvent("authoreStayClick", authoreStayClickParams)
        var authoreTVViewParams = ReportParams.PROTOCOL_KEYS
        SensorDataSdk.appendEvent("authoreTVView", authoreTVViewParams)
        var systemSetClickParams = ReportParams.SET_KEYS
        SensorDataSdk.appendEvent("systemSetClick", systemSetClickParams)
        var appSystemSetParams = ReportParams.PLAYER_FEATURE_KEYS
        SensorDataSdk.appendEvent("appSystemSet", appSystemSetParams)
        var syncToTVRefererParams = ReportParams.SYNC_KEYS
        SensorDataSdk.appendEvent("SynctoTVreferer", syncToTVRefererParams)
        var myCctvChannelCodeScanParams = ReportParams.SYNC_CATEGORY_KEYS
        SensorDataSdk.appendEvent("mycctvchannelcodeScan", myCctvChannelCodeScanParams)
        var myCctvChannelCodeViewParams = ReportParams.ENTRANCE_KEYS
        SensorDataSdk.appendEvent("mycctvchannelcodeView", myCctvChannelCodeViewParams)
        var myCctvPageViewParams = ReportParams.EMPTY_KEYS_E
        SensorDataSdk.appendEvent("mycctvpageView", myCctvPageViewParams)
        var refreshParams = ReportParams.EMPTY_KEYS_F
        SensorDataSdk.appendEvent("Refresh", refreshParams)
        var playerClickParams = ReportParams.ORIGINAL_SUBSTANCE_KEYS
        SensorDataSdk.appendEvent("playerClick", playerClickParams)
        var playerFocusParams = ReportParams.ORIGINAL_SUBSTANCE_KEYS_B
        SensorDataSdk.appendEvent("playerFocus", playerFocusParams)
        // updateRemindSuc is appended again near the end with SUBSTANCE_BUTTON_TYPE_KEYS; both
        // calls use the same event name.
        var ieventUpdateremindsucParams = ReportParams.SUBSTANCE_BUTTON_KEYS
        SensorDataSdk.appendEvent("updateRemindSuc", ieventUpdateremindsucParams)
        var playCatonStartParams = ReportParams.ALL_PARAM_KEYS_B
        SensorDataSdk.appendEvent("playCatonsStart", playCatonStartParams)
        var playCatonEndParams = ReportParams.ALL_PARAM_KEYS_C
        SensorDataSdk.appendEvent("playCatonEnd", playCatonEndParams)
        var videoLoadingParams = ReportParams.ALL_PARAM_KEYS_A
        SensorDataSdk.appendEvent("videoLoading", videoLoadingParams)
        var codeViewParams = ReportParams.CODE_PAGE_KEYS
        SensorDataSdk.appendEvent("codeView", codeViewParams)
        var topClickParams = ReportParams.NAVIGATION_KEYS
        SensorDataSdk.appendEvent("topClick", topClickParams)
        var contentViewParams = ReportParams.PANEL_FULL_KEYS
        SensorDataSdk.appendEvent("contentView", contentViewParams)
        var AIPlayTureParams = ReportParams.PANEL_CHANNEL_KEYS
        SensorDataSdk.appendEvent("AIPlayTure", AIPlayTureParams)
        var AIStopParams = ReportParams.PANEL_CHANNEL_LENGTH_KEYS
        SensorDataSdk.appendEvent("AIStop", AIStopParams)

        var playChangeStartParams = ReportParams.PANEL_CHANNEL_KEYS_B
        SensorDataSdk.appendEvent("playChangeStart", playChangeStartParams)
        var playChangeStopParams = ReportParams.PANEL_CHANNEL_LENGTH_KEYS_B
        SensorDataSdk.appendEvent("playChangeStop", playChangeStopParams)
        var AIContentClickParams = ReportParams.TOPIC_CHANNEL_KEYS
        SensorDataSdk.appendEvent("AIContentClick", AIContentClickParams)
        // AIPageView reuses the same key set as AIContentClick, so changing TOPIC_CHANNEL_KEYS
        // affects both events.
        SensorDataSdk.appendEvent("AIPageView", AIContentClickParams)
        var racePageViewParams = ReportParams.TITLE_KEYS
        SensorDataSdk.appendEvent("racePageView", racePageViewParams)
        var racePageClickParams = ReportParams.TITLE_CLICK_KEYS
        SensorDataSdk.appendEvent("racePageClick", racePageClickParams)
        var activateAttestation = ReportParams.RESULT_KEYS
        SensorDataSdk.appendEvent("activateAttestation", activateAttestation)
        var feedBackParams = ReportParams.PAGE_BUTTON_KEYS
        SensorDataSdk.appendEvent("feedback", feedBackParams)
        var rankListPageViewParams = ReportParams.TAB_KEYS
        SensorDataSdk.appendEvent("rankListPageView", rankListPageViewParams)
        var pageClickParams = ReportParams.BUTTON_CLICK_PARAM_KEYS
        SensorDataSdk.appendEvent("pageClick", pageClickParams)
        var definitionParams = ReportParams.DEFINITION_KEYS
        SensorDataSdk.appendEvent("deviceDefinition", definitionParams)
        // focus shares pageClickParams with pageClick.
        SensorDataSdk.appendEvent("focus", pageClickParams)
        var pageEndParams = ReportParams.ORIGINAL_PAGE_KEYS
        SensorDataSdk.appendEvent("pageEnd", pageEndParams)
        var pageEndActParams = ReportParams.ORIGINAL_PAGE_KEYS_B
        SensorDataSdk.appendEvent("pageEndAct", pageEndActParams)
        var pageButtonClickParams = ReportParams.CLICK_ORIGINAL_KEYS
        SensorDataSdk.appendEvent("pageButtonClick", pageButtonClickParams)
        var xmlypageViewParams = ReportParams.XMLY_KEYS
        SensorDataSdk.appendEvent("xmlypageView", xmlypageViewParams)
        var xmlypageClickParams = ReportParams.XMLY_SUBSTANCE_KEYS
        SensorDataSdk.appendEvent("xmlypageClick", xmlypageClickParams)
        var ECfeedbackParams = ReportParams.PROMOTION_KEYS
        SensorDataSdk.appendEvent("ECfeedback", ECfeedbackParams)
        var yspAdvertClickParams = ReportParams.ADVERT_KEYS
        SensorDataSdk.appendEvent("yspAdvertClick", yspAdvertClickParams)
        var ADClickParams = ReportParams.MEDIABUY_PARAM_KEYS
        SensorDataSdk.appendEvent("ADClick", ADClickParams)
        var popupViewParams = ReportParams.ALERT_PARAM_KEYS
        SensorDataSdk.appendEvent("popupView", popupViewParams)
        var popupClickParams = ReportParams.BUTTON_ALERT_PARAM_KEYS
        SensorDataSdk.appendEvent("popupClick", popupClickParams)
        var updateRemindSucParams = ReportParams.SUBSTANCE_BUTTON_TYPE_KEYS
        SensorDataSdk.appendEvent("updateRemindSuc", updateRemindSucParams)
        var playerViewParams = ReportParams.PLAYER_KEYS
        //播放上报
        SensorDataSdk.appendEvent("playerView", playerViewParams)

    }

    /**
     * Everything inside the callback runs in order on the thread started by runOnProcessCheck,
     * concurrently with the rest of app startup. The order matters: logging and the crash handler
     * are set up before the SDK and startup tasks, so failures in those tasks already reach Log.
     */
    private fun initThirdParty() {

        runOnProcessCheck(Process.myPid()) { currentProcess ->
            TvLogHelper.d(TAG, "currentProcess $currentProcess")
            // A null context also gives null != name and exits here, so context is non-null past
            // this point. Processes declared with a ":suffix" report "package:suffix" and stop
            // here too.
            if (context?.packageName != currentProcess) {
                TvLogHelper.e(TAG, "not app processName, exit")
                return@runOnProcessCheck
            }
            LoadingSwitch.init(context)
            // 启用配置
            SystemConfig.prepare(context)
            // The terminal functions load from DML once the device info is stored
            SystemConfig.initWith(object : SystemConfig.ObjectCreator {
                // Lets SystemConfig build its request interfaces through Request.create. The block
                // passed to setBlock re-checks the saved definition once the terminal functions
                // are loaded.
                override fun <T> create(clazz: Class<T>): T = com.renrofen.cms.Request.create(clazz)
            }).setBlock {
                // once the terminal functions are loaded, the saved definition is checked against them
                DefinitionChecker().checkDefinition()
            }
            // Reads the DEBUG_SERVER flag from the "bootguide" named store. A missing value, a
            // null result or any exception all fall back to "0".
            val bootDebugServer = try {
                StorageManager.getMmkvCreator().getNamedStore("bootguide").getString("DEBUG_SERVER", "0")
                        ?: "0"
            } catch (e: Exception) {
                "0"
            }
            // Console logging is on when any one of these holds: the "operation" flavor, the
            // stored flag equal to "1", or a debug build. For example, another flavor with the
            // flag "0" in a release build gives false.
            val consoleLogOpen = Libs.get().flavor.equals("operation") || bootDebugServer == "1" || Libs.get().isDebug
            // The `!!` cannot fail here because a null context already returned at the process
            // check.
            Log.open(context!!, 0, consoleLogOpen, 1048576L, 3600L)
            TvLogHelper.d(TAG, "Log.open consoleLogOpen=$consoleLogOpen flavor=${Libs.get().flavor} bootDebugServer=$bootDebugServer BuildConfig.DEBUG_SERVER=${Libs.get().isDebug}")
            // The previous handler is captured before it is replaced, so the new handler can
            // delegate to it afterwards.
            val uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            // Every uncaught throwable is logged first. Glide executor rejections then return
            // early without reaching the previous handler. All other throwables, including the
            // case where logging itself throws, fall through to the previous handler.
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                try {
                    Log.e("System.error", Log.getStackTraceString(e))
                    if (isGlideExecutorRejection(e)) {
                        // 忽略 Glide 已关闭时的 RejectedExecutionException，避免主流程崩溃
                        Log.e("GlideException", "Glide 线程池已关闭，忽略异常", e)
                        return@setDefaultUncaughtExceptionHandler
                    }
                } catch (e1: Exception) {
                    Log.e("uncaughtExceptionHandler", "日志打印出错", e1)
                }
                // The safe call covers the case where no default handler was installed before this
                // one.
                uncaughtExceptionHandler?.uncaughtException(t, e)
            }
            initSensorSdk()
            SensorDataSdk.stopTrackThread()
            NewtvEncryption.setContext(context as Application)
            // BlockStartUp.attach already ran on the onCreate thread; the blocking tasks run
            // before the async ones, and both run on this background thread.
            BlockStartUp(context as Application).run()
            ASyncStartUp(context as Application).run()
            // The flag defaults to 0 when absent. When it is 1, signal 1003 fires, the same id
            // that the onSignal registration below listens to. The fire happens before that
            // registration, so whether the listener sees it depends on how Signal delivers earlier
            // fires.
            if (StorageManager.getConfig().getInt("set_unaccredit_2", 0) == 1) {
                fireSignal(1003)
            }
            // If permissions are still pending, loading the device ids waits for the
            // PermissionCheckHelper listener; otherwise it starts immediately.
            if (PermissionCheckHelper.get().needRequestPermission()) {
                PermissionCheckHelper.get().addListener { loadDeviceIdsAsync() }
            } else {
                loadDeviceIdsAsync()
            }
            AppHolder.init(context as Application)

            // On signal 1003 it queries for a hotfix update and then updates the server. Only
            // Error subclasses thrown by updateServer are caught and logged by message; Exceptions
            // are not caught here.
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

            // External jump events are routed to SensorJumpHandler, built with the application
            // context.
            ExternalJump.registerListener(SensorJumpHandler(context!!))
            //初始化用户中心数据

            UserCenterUtils.loginEveryDay()
            UserCenterUtils.getRecordList("2")
            TvLogHelper.d(TAG,"qua:${UserCenterUtils.qua()}")
        }
    }

    /**
     * Walks the cause chain from the given throwable. It returns true as soon as a
     * RejectedExecutionException has any stack frame whose class name contains the GlideExecutor
     * class name. Example: a RuntimeException caused by a rejection thrown inside GlideExecutor
     * returns true, while a rejection from any other pool, a null input or a chain with no
     * rejection returns false.
     */
    private fun isGlideExecutorRejection(throwable: Throwable?): Boolean {
        var current: Throwable? = throwable
        while (current != null) {
            if (current is RejectedExecutionException) {
                val stackTrace = current.stackTrace
                // A substring match, so nested or inner classes of GlideExecutor also count.
                if (stackTrace.any { element ->
                            element.className.contains("com.bumptech.glide.load.engine.executor.GlideExecutor")
                        }
                ) {
                    return true
                }
            }
            // Throwable.getCause returns null at the end of the chain, which ends the loop.
            current = current.cause
        }
        return false
    }

    /**
     * Runs on ExecutorPool. Any exception while loading the properties is swallowed and leaves
     * properties null, in which case nothing changes.
     */
    private fun loadDeviceIdsAsync() {
        ExecutorPool.get().execute {
            var properties: Properties? = null
            try {
                properties = FileUtil.loadConfigProperties(context)
            } catch (e: Exception) {
            }
            if (properties != null) {
                val mac = properties.getProperty("mac", "") ?: ""
                TvLogHelper.d(TAG, "mac:$mac")
                // The mac becomes the device id only when it is non-empty and MacIdManager does
                // not call it invalid.
                if (!TextUtils.isEmpty(mac) && !MacIdManager.isInvalidMac(mac)) {
                    SystemUtils.deviceId = mac
                }
                val uuid = properties.getProperty("uuid", "") ?: ""
                // The uuid is applied only when it is non-empty and the same isInvalidMac(mac)
                // check passes, so a rejected mac also blocks the uuid update.
                if (!TextUtils.isEmpty(uuid)) {
                    if (!MacIdManager.isInvalidMac(mac)) {
                        // Updates the in-memory constant and persists the uuid under UUID_KEY. The
                        // analytics super properties are refreshed only if SensorData is already
                        // initialized; otherwise they are left unchanged.
                        Constant.updateUUID(uuid)
                        StorageManager.getConfig().put(Constant.UUID_KEY, uuid)
                        if (SensorData.isInit()) {
                            SensorData.updateDynamicSuperProperties()
                        }
                    }
                }
            }
        }
    }

    /**
     * BlockStartUp.attach runs synchronously in onCreate; initThirdParty returns almost at once
     * because its work moves to a new thread. Returning true reports the provider as loaded.
     */
    override fun onCreate(): Boolean {
        TvLogHelper.d(TAG, "onCreate()")
        BlockStartUp.attach(context as Application)
        initThirdParty()
        return true
    }

    /**
     * No data is exposed: query, getType and insert return null, and delete and update report 0
     * affected rows.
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
     * Returns false for every event name, so this handler singles out no event.
     */
    override fun disableStopTrackThreadEvent(event: String): Boolean {
        return false
    }

}
