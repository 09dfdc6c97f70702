/*
 * Sets up the Bugly/Tinker hot-fix SDK and decides whether patching may run. init first derives
 * test mode from the version name, then reads the on/off switch from config storage, then builds
 * the Tinker config with a Bugly key chosen by test mode, flavor or the boot guide. disableHotFix
 * is shared state: readRemoteSwitch recomputes it from the flavor and the stored ENABLE_HOT_FIX
 * value, which HotFixUpdateListener writes when the boot guide changes. queryHotFixUpdate reloads
 * the server address from storage before passing the app key, channel and MAC to HotfixManager.
 */
package com.renrofen.host

import android.app.Application
import android.content.Context
import com.renrofen.cboxtv.BuildConfig
import com.renrofen.cms.BootGuide
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.tinkers.HotfixManager
import com.renrofen.tinkers.configs.TinkerConfigBuilder
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.VersionUtils
import com.tencent.bugly.crashreport.CrashReport

object HotFixManager {
    private const val TAG = "HotFix"

    private const val PRIMARY_KEY = "YOUR_BUGLY_APP_ID_DEBUG"      //调试专用
    private const val DEFAULT_KEY = "YOUR_BUGLY_APP_ID_DEFAULT"
    private const val GROUP_ONE_KEY = "YOUR_BUGLY_APP_ID_GROUP_1"
    private const val GROUP_TWO_KEY = "YOUR_BUGLY_APP_ID_GROUP_2"
    private const val GROUP_THREE_KEY = "YOUR_BUGLY_APP_ID_GROUP_3"
    private const val GROUP_FOUR_KEY = "YOUR_BUGLY_APP_ID_GROUP_4"
    private const val ENABLE_HOT_FIX_KEY = "ENABLE_HOT_FIX"
    private const val ENABLED_VALUE = "1"
    private const val DISABLED_VALUE = "0"

    /**
     * Set by init from isHotFixEnabled and read by initBugly for both the Bugly key and the Tinker
     * debug flag.
     */
    private var hotFixEnabled: Boolean = false

    /**
     * 是否关闭热更新，可由本地保存的开关值覆盖
     */
    private var disableHotFix = false

    /**
     * Set to true at the end of initBugly and read here only for the log line in
     * queryHotFixUpdate.
     */
    private var buglyInitialized = false

    @JvmStatic
    fun refreshRemoteSwitch(context: Context?) {
        // A null context is ignored. readRemoteSwitch reads only config storage, not the context.
        if (context != null) {
            readRemoteSwitch(context)
        }
    }


    private fun isDisabledByFlavor(): Boolean {
        // Only the "tcl" flavor starts with hot fix switched off, and it then needs a stored "1"
        // to turn it on.
        return BuildConfig.FLAVOR == "tcl"
    }

    private fun getBuglyKey(isHotFixEnabled: Boolean): String {
        // Test-mode builds always get the debug key and skip both the flavor table and the boot
        // guide override.
        if (isHotFixEnabled) return PRIMARY_KEY
        var key = DEFAULT_KEY
        // Unlisted flavors and the third group keep DEFAULT_KEY. For example, "dangbei" maps to
        // GROUP_THREE_KEY.
        when (BuildConfig.FLAVOR) {
            "tcl", "pptv", "skyworthbox", "changhong", "konka" -> key = GROUP_ONE_KEY
            "gimi", "haier", "booslink", "letv", "jmgo" -> key = GROUP_TWO_KEY
            "hisense", "xiaomi", "sony", "sharp", "philips" -> key = DEFAULT_KEY
            "oppo", "jgbox", "dangbei", "ali", "coocaa" -> key = GROUP_THREE_KEY
            "damai", "funshion" -> key = GROUP_FOUR_KEY
        }

        var APP_ID = BootGuide.getBaseUrl("BUGLY_APP_ID")
        // A non-empty BUGLY_APP_ID from the boot guide takes precedence over the flavor key.
        if (APP_ID.isEmpty()) {
            return key
        }else{
            return APP_ID
        }
    }

    private fun getDefaultSwitchValue(): String {
        return if (isDisabledByFlavor()) DISABLED_VALUE else ENABLED_VALUE
    }

    @JvmStatic
    fun init(context: Context) {
        // hotFixEnabled must be set before initBugly runs, because initBugly reads it for the key
        // and the debug flag.
        hotFixEnabled = isHotFixEnabled(context)
        readRemoteSwitch(context)
        initBugly(context)
    }

    private fun initBugly(context: Context) {
        val key = getBuglyKey(hotFixEnabled)
        readRemoteSwitch(context)
        TvLogHelper.debug(TAG, "flavor=${BuildConfig.FLAVOR} key=$key disableHotFix=$disableHotFix")
        val strategy = CrashReport.UserStrategy(context)
        strategy.appChannel = "${BuildConfig.FLAVOR}" //设置渠道
        strategy.appPackageName = context.getPackageName() //App的包名
        strategy.appVersion = VersionUtils.getAppVersion(context) //App的版本名

        // A missing "TINKER" entry gives an empty base URL. updateServer later replaces it from
        // BootGuide.TINKER.
        var TINKER =StorageManager.getConfig().getString("TINKER", "").toString()
        TvLogHelper.error(TAG,"initBugly: "+TINKER)

        //初始化Tinker
        TinkerConfigBuilder.getInstance().config.setBuglyKey(key)
                .setChooseInitTinker(true)
                .setDebug(hotFixEnabled)
                .setBuglyStrategy(strategy)
                .setBaseUrl(TINKER)
                .setEnableHotfix(!disableHotFix)
                .setCanAutoDownloadPath(!disableHotFix)
                .setCanAutoPath(!disableHotFix)
                .setCanNotifyUserRestart(false)
        // In the chain above, a true disableHotFix turns off hot fix, auto download and auto patch
        // together, and restart prompts stay off in every case.
        buglyInitialized = true
    }

    private fun isHotFixEnabled(context: Context): Boolean {
        val versionName = SystemUtils.getVersionName(context)
        val version = versionName.split("\\.".toRegex()).toTypedArray()
        return version.size > 3 || Libs.get().isDebug
    }

    internal fun readRemoteSwitch(context: Context?) {
        val remoteValue = StorageManager.getConfig().getString(ENABLE_HOT_FIX_KEY, getDefaultSwitchValue())
        // For "tcl" the stored default is "0", so the flag stays disabled unless storage holds
        // "1". For any other flavor it stays enabled unless storage holds "0". Any other stored
        // string leaves the flavor default in place.
        disableHotFix = isDisabledByFlavor()
        if (disableHotFix) {
            if (remoteValue == ENABLED_VALUE) {
                disableHotFix = false
            }
            return
        }
        if (remoteValue == DISABLED_VALUE) {
            disableHotFix = true
        }
    }

    /**
     * Asks the hot-fix server (the boot guide's TINKER address, handed on by updateServer; none yet
     * means no query) for a patch for this app: HotfixManager downloads and installs what it names.
     */
    @JvmStatic
    fun queryHotFixUpdate() {
        TvLogHelper.debug(TAG, "queryHotFixUpdate: buglyInitialized=$buglyInitialized disableHotFix=$disableHotFix")
        // The server address is reloaded first, so HotfixManager starts against the latest boot
        // guide address.
        updateServer()
        val context = Libs.get().context
        HotfixManager.getInstance().init(context.applicationContext as Application, Libs.get().appKey,
            Libs.get().channelId, com.renrofen.libs.util.SystemUtils.getMac(context))
    }

    /**
     * Hands the hot-fix server that BootGuideUpdater stored under "TINKER" to the tinker config.
     */
    @JvmStatic
    fun updateServer() {
        val server = StorageManager.getConfig().getString(BootGuide.TINKER, "").toString()
        TinkerConfigBuilder.getInstance().config.setBaseUrl(server)
    }

    fun addUpdateListener(context: Context?) {
        // Each call registers a new listener that holds the given context.
        BootGuide.addUpdateListener(HotFixUpdateListener(context))
    }


}
