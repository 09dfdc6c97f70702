/*
 * Routes a jump request, given as a Bundle keyed mainly by "action_type", to an in-app activity, a
 * plugin, an installed external app or a download popup. jump() and parseExternalJump() are the
 * public entry points. jump() goes through handleJump, which checks the network and then tries, in
 * order, jumpPage for link-based requests, the screen plugin or the configured hotfix plugin, the
 * sub-navigation page, and finally launchIntent. launchIntent asks createJumpIntent for a target
 * and starts it with the bundle merged in. The volatile loading flag is shared with the plugin
 * callbacks: it is set before a plugin entry is queued on PluginLoader.executor and cleared by the
 * EnterCallback.
 */
package com.renrofen

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import java.net.URISyntaxException
import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.cms.BootGuide
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.filter.BuildFilterActivity
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.jumpintercept.JumpInterceptorRegistry
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.plugin.details.AlternateActivity
import com.renrofen.plugin.details.ColumnPageActivity
import com.renrofen.plugin.details.MaiduiduiActivity
import com.renrofen.plugin.details.ProgramCollectionDetailsActivity
import com.renrofen.plugin.details.ProgramCollectionV2Activity
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity
import com.renrofen.plugin.details.RaceActivity
import com.renrofen.plugin.details.TencentRaceActivity
import com.renrofen.plugin.details.SmartThemeDetailActivity
import com.renrofen.plugin.details.StarActivity
import com.renrofen.plugin.details.TencentActivity
import com.renrofen.plugin.details.screen.PackageChecker
import com.renrofen.plugin.details.screen.ScreenBean
import com.renrofen.plugin.details.screen.ScreenPopup
import com.renrofen.plugin.rank.RankDetailActivity
import com.renrofen.plugin.sensor.PluginSensorTracker
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.plugin.usercenter.v2.CCTVSpecialActivity
import com.renrofen.plugin.usercenter.v2.CacheClearActivity
import com.renrofen.plugin.usercenter.v2.PlaySettingActivity
import com.renrofen.plugin.usercenter.v2.SettingActivity
import com.renrofen.plugin.usercenter.v2.VersionUpdateOneActivity
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.preloader.AdRequest
import com.renrofen.reservation.ReservationActivity
import com.renrofen.utils.LoadingSwitch
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil
import com.renrofen.plugins.PluginLoader
import com.tencent.shadow.dynamic.host.EnterCallback
import com.melsanix.common.player.logic.common.SharedPreferencesManager1 as SharedPreferencesManager
import tv.newtv.cboxtv.AppContext
import tv.newtv.cboxtv.ScreeningActivity
import tv.newtv.cboxtv.SubNavActivity
import tv.newtv.cboxtv.define.DefineMenuActivity
import tv.newtv.cboxtv.focus.JumpScreenUtils

object JumpScreen {

    private const val TAG = "JumpScreen"

    /**
     * Set once a screen plugin entry is queued; jumpScreenPlugin drops repeat requests
     * until a callback clears it.
     */
    @Volatile
    private var loading = false

    /*****
     * 跳转到Intent对应的Activity
     * @param mActivityContext
     */
    private fun launchIntent( mActivityContext: Context,bundle: Bundle?): Boolean {
        // A null intent means an interceptor cancelled the jump or the action type produced no
        // target, and launchIntent then returns false.
        val mIntent = createJumpIntent( mActivityContext,bundle)
        if(mIntent != null){
            // An intent marked "support_external_jump" is a bare placeholder whose target was
            // already opened by LoginInterceptor.openTarget. It is not started, yet still counts
            // as success.
            if ("true" != mIntent.getStringExtra("support_external_jump")) {
                if(bundle != null){
                    // The whole incoming bundle is copied into the extras, so content_uuid,
                    // action_uri, IS_H5 and similar keys reach the target. For
                    // OPEN_SMART_THEME_DETAIL this copy is the only data the bare intent carries.
                    mIntent.putExtras(bundle)
                }
                // The gift cashier target also receives the bundle's "substancename" under
                // "title".
                if ("OPEN_DYGIFT_CASHIER" == bundle?.getString("action_type")) {
                    mIntent.putExtra("title", bundle.getString("substancename"))
                }
                // NEW_TASK is needed because the activity is started from the application context
                // below, not from an activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                AppContext.getContext().startActivity(mIntent)
            }
        }else{
            return false
        }
        // Also reached for the placeholder case that was not started.
        return true
    }

    /**
     * Returns true when it took over the request (external app started, low-version toast, or
     * popup shown). Returns false when the link fields are missing or an exception escapes to the
     * outer catch.
     */
    private fun jumpPage(bundle: Bundle?, context: Context): Boolean {
        try {
            val link= bundle?.getString("link")
            val jumpLink= bundle?.getString("jumpLink")
            val originMethod= bundle?.getString("originMethod")
            val packageName= bundle?.getString("packageName")
            val downloadMd5= bundle?.getString("downloadMd5")
            val castTxt= bundle?.getString("castTxt")
            TvLogHelper.info(TAG,
                    "jumpPage :$link $jumpLink $originMethod $packageName $downloadMd5 $castTxt")

            // All three fields are required; for example, an OPEN_DETAILS bundle without "link"
            // returns false here and handleJump carries on.
            if (jumpLink.isNullOrEmpty() || link.isNullOrEmpty() || packageName.isNullOrEmpty()) {
                return false
            }

            // Below API 21 only a toast is shown, but true still stops the caller from trying
            // other routes.
            if (Build.VERSION.SDK_INT < 21) {
                ToastUtil.createToast(context, "系统版本过低，无法使用", Toast.LENGTH_LONG).show()
                return true
            }

            if (PackageChecker.isPackageInstalled(context, packageName)) {
                // 执行打开
                try {
                    // A jumpLink starting with "intent" is parsed as an intent URI with flags 0;
                    // anything else becomes a VIEW intent on the parsed URI. In both cases the
                    // selector and URI grant flags are stripped before the intent is used.
                    val intent: Intent = restrictUriGrants(if (jumpLink.startsWith("intent")) {
                        Intent.parseUri(jumpLink, 0)
                    } else {
                        val uri = Uri.parse(jumpLink)
                        Intent(Intent.ACTION_VIEW, uri)
                    })
                    val component = intent.component
                    // With no explicit component, pinning the package limits resolution to
                    // activities of packageName.
                    if (component == null) {
                        intent.setPackage(packageName)
                    }
                    // An explicit component in another package is only logged. Because of the
                    // else-if chain it is not started, and flow falls through to the popup.
                    if (component != null && component.packageName != packageName) {
                        TvLogHelper.error(TAG, "getJumpIntent 跳转页面不属于 $packageName")
                    } else if (context.packageManager.resolveActivity(intent,
                                    PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        TvLogHelper.info(TAG, "startScreenForAppStore Intent Success")
                        return true
                    }else{
                        TvLogHelper.error(TAG, "getJumpIntent 跳转页面的ResolveInfo为空")
                    }
                } catch (e: Exception) {
                    TvLogHelper.error(TAG, "error $e")
                }
                // Reached whenever the app was installed but not launched: package mismatch, no
                // resolving activity, or an exception.
                TvLogHelper.info(TAG, "open app : $packageName end")
            }
            // Shown when the package is missing or the launch failed. The popup gets the origin
            // method, links, cast text and download MD5, and ScreenDialogCallback only logs its
            // result.
            ScreenPopup(context).show(ScreenBean(originMethod, jumpLink, link, castTxt, downloadMd5), ScreenDialogCallback())
            return true
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "jumpPage Exception : $e")
        }
        return false
    }

    /**
     * Target plugin key, app name and activity come from BootGuide config. This path checks
     * isReady(), while the screen plugin path checks isLoaded().
     */
    private fun jumpHotfixOther(context: Context) {
        val key: String? = BootGuide.getBaseUrl("HOTFIX_OTHER_KEY")
        val name = BootGuide.getBaseUrl("HOTFIX_OTHER_APP")
        val activity = BootGuide.getBaseUrl("HOTFIX_OTHER_ACTIVITY")
        if (PluginLoader.pluginManagerFile == null || PluginLoader.pluginZipFile == null || !PluginLoader.isReady()) {
            ToastUtil.showToastText(context, "暂不支持跳转")
            return
        }
        // Plugin entry runs on PluginLoader.executor rather than on the caller's thread.
        PluginLoader.executor.execute { openPluginActivity(key, name, activity, context) }
    }

    /**
     * Uses the same bundle keys and request code 1002 as the screen plugin. It does not touch the
     * loading flag, and only an entry error produces feedback (a toast).
     */
    private fun openPluginActivity(key: String?, name: String, activity: String, context: Context) {
        val bundle = Bundle()
        bundle.putString("pluginZipPath", PluginLoader.pluginZipFile?.absolutePath)
        bundle.putString("KEY_PLUGIN_PART_KEY", key)
        bundle.putString("key_plugin_name", name)
        bundle.putString("KEY_ACTIVITY_CLASSNAME", activity)
        PluginLoader.enterPlugin(context, 1002, bundle, object : EnterCallback {
            override fun onShowLoadingView(loadingView: View) {}
            override fun onCloseLoadingView() {}
            override fun onEnterComplete() {}
            override fun onEnterError() {
                ToastUtil.showToastText(context, "暂不支持跳转")
            }
        })
    }

    /**
     * 大屏跳转插件
     */
    private fun jumpScreenPlugin(context: Context): Boolean {
        val isOpenScreen = SystemConfig.getCenter().isOpenScreen()
        var key = BootGuide.getBaseUrl("HOTFIX_SCREEN_KEY")
        var name = BootGuide.getBaseUrl("HOTFIX_SCREEN_APP")
        var activity = BootGuide.getBaseUrl("HOTFIX_ACTIVITY")
        // If any of the three config values is empty, all three are replaced together, so a
        // partial config is never mixed with the defaults.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(name) || TextUtils.isEmpty(activity)) {
            key = "com_cctv_tv"
            name = "com_cctv_tv"
            activity = "com.cctv.tv.mvp.ui.activity.MainActivity"
        }
        TvLogHelper.verbose(TAG, "isOpenScreen: $isOpenScreen hotfixAppKey: $key hotfixAppName: $name hotfixAppActivity: $activity")
        //在开关开启，并且tv5.0get的插件开关打开的情况下才可跳转
        val tv5Plugin: Int = if (SystemUtils.isMemoryLimitedMode()) {
            StorageManager.getConfig().getInt("set_screen", 1) //默认OFF
        } else {
            StorageManager.getConfig().getInt("set_screen", 0) //默认ON
        }
        // Any non-zero set_screen turns the jump off, as does the remote disable switch.
        if (tv5Plugin != 0 || SystemConfig.getCenter().isScreenDisabled()) {
            ToastUtil.showToastText(context, "暂不支持跳转")
            // Returning true makes handleJump stop here, so ScreeningActivity is not opened as a
            // fallback.
            return true
        }
        // Without the plugin the jump goes on to the fallback intent (ScreeningActivity).
        if (PluginLoader.pluginManagerFile == null || PluginLoader.pluginZipFile == null || !PluginLoader.isLoaded()) {
            return false
        }
        // A request arriving while a previous entry is still in progress is dropped but reported
        // as handled.
        if (loading) {
            return true
        }
        // Set before the task is queued, so repeated presses between queueing and the first
        // callback are dropped. Only the EnterCallback in openScreenPluginTask clears it.
        loading = true
        PluginLoader.executor.execute { openScreenPluginTask(key, name, activity, context) }
        return true
    }

    /**
     * The "screen_plugin" preference, or "" if reading it throws, is the value reported in all
     * three sensor events of this attempt.
     */
    private fun openScreenPluginTask(key: String?, name: String, activity: String, context: Context) {
        var screen = ""
        try {
            screen = SharedPreferencesManager.getInstance().get("screen_plugin", "")
        }catch (e: Exception){
            TvLogHelper.error(TAG,"exception",e)
        }
        val bundle = Bundle()
        bundle.putString("pluginZipPath", PluginLoader.pluginZipFile?.absolutePath)
        bundle.putString("KEY_PLUGIN_PART_KEY", key)
        bundle.putString("key_plugin_name", name)
        bundle.putString("KEY_ACTIVITY_CLASSNAME", activity)
        // The open attempt is tracked with a fixed activity name before entry, while the success
        // and failure events below use the configured activity.
        PluginSensorTracker.trackPluginAction(
                "ACTION_SENSOR_PLUGIN_OPEN",
                screen, "com.cctv.tv.mvp.ui.activity.MainActivity")
        PluginLoader.enterPlugin(context, 1002, bundle, object : EnterCallback {
            override fun onShowLoadingView(loadingView: View) {
                // The loading toast is posted through MainThreadPoster, and any failure to post is
                // ignored.
                loading = true
                try {
                    MainThreadPoster.getInstance().post { showLoadingToast(context) }
                } catch (e: Exception) {
                }
            }

            override fun onCloseLoadingView() {
                // Closing the loading view clears the flag, so a new screen request is accepted
                // again.
                loading = false
            }

            override fun onEnterComplete() {
                // Cancelling the current toast removes the persistent loading toast once the
                // plugin is entered.
                loading = false
                ToastUtil.cancelCurrent()
                PluginSensorTracker.trackPluginAction(
                        "ACTION_SENSOR_PLUGIN_OPEN_SUCCESS",
                        screen, activity)
            }

            override fun onEnterError() {
                // On failure the flag is cleared, the loading toast is replaced by the
                // unsupported-jump toast, and the failure is tracked.
                loading = false
                ToastUtil.cancelCurrent()
                ToastUtil.showToastText(context, "暂不支持跳转")
                PluginSensorTracker.trackPluginAction(
                        "ACTION_SENSOR_PLUGIN_OPEN_FAIL",
                        screen, activity)
            }

            private fun showLoadingToast(context: Context) {
                // Persistent toast, removed by cancelCurrent in the complete or error callbacks.
                ToastUtil.showPersistentToast(context,"正在为您加载...",10000)
            }
        })
    }

    /**
     * 跳转统一入口
     */
    @JvmStatic
    fun jump(bundle: Bundle): Boolean {
        // The application context is always used, whatever the caller's context.
        val context: Context = AppContext.getContext()
        return handleJump(context, bundle)
    }

    /**
     * 解析外部跳转参数并跳转
     */
    @JvmStatic
    fun parseExternalJump(context: Context?, action: String?, param: String?): Boolean {
        // An empty or null action, or a null context, is rejected before any parsing.
        if (action.isNullOrEmpty() || context == null) {
            return false
        }
        try {
            var contentType = ""
            var actionType = action
            var position = -1
            // The action is split at its first '|'. For example, "OPEN_DETAILS|PS" gives
            // actionType OPEN_DETAILS and contentType PS; without '|' the whole action is the
            // actionType and contentType is "".
            if (action?.contains("|") == true) {
                position = action.indexOf("|")
                actionType = action.substring(0, position)
                contentType = action.substring(position + 1, action.length)
            }
            TvLogHelper.info(this.TAG, "param:$param;" + "action:$action;" + "actionType:$actionType;" + "contentType:$contentType;")
            TvLogHelper.debug(this.TAG, "param:$param;" + "action:$action;" + "actionType:$actionType;" + "contentType:$contentType;")
            // Keys here are camelCase (actionType, contentType), unlike the "action_type" bundle
            // keys read by createJumpIntent. The map is consumed by JumpScreenUtils.jump.
            val paramsMap: MutableMap<String, String?> = HashMap()
            if (actionType != null) {
                paramsMap["actionType"] = actionType
            }
            paramsMap["contentType"] = contentType
            paramsMap["action_from"] = "1"

            try {
                // Params are split on '&' with trailing empty pieces dropped, and each piece is
                // split at its first '='. For example, "a=1&b=&c" maps a→"1", b→"" (its empty last
                // part is dropped) and c→"". Later keys overwrite earlier ones and can replace
                // actionType, contentType or action_from.
                val params = param?.split("&".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                if (params != null) {
                    for (p in params) {
                        val list = parseParams(p)?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                        if(!list.isNullOrEmpty()){
                            TvLogHelper.debug(this.TAG, "jumpExternal: " + list[0] + ";" + (if (list.size > 1) list[1] else ""))
                            paramsMap[list[0]] = if (list.size > 1) list[1] else ""
                        }

                    }
                }
            } catch (e: Exception) {
                // A parse failure keeps the entries added so far, and the jump still proceeds with
                // them.
                TvLogHelper.error(this.TAG, "parseParamMap error=" +  e.stackTrace)
            }

            return JumpScreenUtils.jump(paramsMap)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    @JvmStatic
    private fun handleJump(context: Context, bundle: Bundle? = null): Boolean {
        // Without network only a toast is shown, and no route, including jumpPage, is tried.
        val internetAvailable = LoadingSwitch.getInstance().isNetworkAvailable()
        if (!internetAvailable) {
            ToastUtil.createToastFromRes(context, tv.newtv.plugin.mainpage.R.string.net_error, Toast.LENGTH_SHORT).show()
            return false
        }
        var actionType: String? = null
        var invokeAs: String? = null
        var param: String? = null

        actionType = bundle?.getString("action_type")

        // jumpPage runs first for every action type. When it handled the request, handleJump
        // returns false.
        if (jumpPage(bundle, context)) {
            return false
        }
        if (actionType == "OPEN_SCREEN") {
            // If the plugin is not loaded, jumpScreenPlugin returns false and flow falls through
            // to launchIntent, which maps OPEN_SCREEN to ScreeningActivity.
            if (jumpScreenPlugin(context)) {
                return false
            }
        } else if (!TextUtils.isEmpty(BootGuide.getBaseUrl("HOTFIX_OTHER_OPEN_PLUGIN")) && actionType == BootGuide.getBaseUrl("HOTFIX_OTHER_OPEN_PLUGIN")) {
            // Taken only when HOTFIX_OTHER_OPEN_PLUGIN is configured and equals the action type.
            jumpHotfixOther(context)
            return false
        }
        // "apkParam" holds an intent URI whose "compatibleparams" extra becomes the sub-nav
        // params. If that extra is missing, param stays "" and flow falls through to launchIntent;
        // an unparsable URI returns false.
        if (actionType == "OPEN_SUB_NAV" || actionType == "subPanel") {
            param = ""
            if (bundle != null) {
                invokeAs = bundle?.getString("apkParam", "")
            }
            TvLogHelper.info(TAG, "param : $invokeAs")
            if (!invokeAs.isNullOrEmpty()) {
                val intent = try {
                    Intent.parseUri(invokeAs, 0)
                } catch (e: URISyntaxException) {
                    TvLogHelper.error(TAG, "parseUri error $e")
                    return false
                }
                val invokeAs = intent.getStringExtra("compatibleparams")
                if (invokeAs != null) {
                    param = invokeAs
                }
                // Built before the emptiness check. For example, "id=7" becomes
                // "id=7&cbox_jump_version=5.0".
                val url = StringBuilder(param)
                url.append("&").append("cbox_jump_version=5.0")
                if(!TextUtils.isEmpty(param)){
                    val aIntent = Intent(context, SubNavActivity::class.java)
                    aIntent.putExtra("action", "subPanel")
                    aIntent.putExtra("inner_jump", true)
                    aIntent.putExtra("params", url.toString())
                    aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    aIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    context.startActivity(aIntent)
                    return true
                }
            }
        }
        if(actionType == "OPEN_SMART_THEME_DETAIL"){
            // The result of launchIntent is ignored and true is returned.
            launchIntent(context, bundle)
            return true
        }
        if (actionType == "OPEN_CCTVZONE_CHANNEL") {
            // The launch happens inside the visibility callback, so true is returned without
            // depending on whether the channel is shown or launched.
            ShowUtils.checkChannelVisible { chShow ->
                if (chShow) {
                    launchIntent(context, bundle)
                } else {
                    ShowUtils.showChannelHidden()
                }
            }
            return true
        }
        // Every other action type goes straight to createJumpIntent through launchIntent.
        return launchIntent( context,bundle)
    }

    /**
     * 创建播放器Intent
     */
    private fun newPlayerIntent(context: Context) : Intent{
        // The player is addressed by class name in the app's own package, with no compile-time
        // class reference. It carries the current activity's sensorKey when a sensor target
        // exists.
        val intent = Intent()
        val sensorTarget = SensorDataSdk.getSensorTarget(ActivityStacks.get().currentActivity)
        if (sensorTarget != null) {
            intent.putExtra("sensorKey", sensorTarget.getSensorKey())
        }
        intent.setClassName(AppContext.getContext().packageName,"com.renrofen.plugin.player.NewTvPlayerV2Activity")
        return intent
    }

    @JvmStatic
    private fun createJumpIntent(context: Context, bundle: Bundle?): Intent? {
        // Interceptors run first. An intent with "intercept_jump" true cancels the jump (null),
        // and any other non-null intent is used as is, skipping the mapping below.
        val interceptIntent = JumpInterceptorRegistry.interceptJump(context, bundle)
        if (interceptIntent != null && interceptIntent.getBooleanExtra("intercept_jump", false)) {
            //拦截跳转
            TvLogHelper.error(TAG, "intercept jump+++")
            return null
        } else if (interceptIntent != null) { //使用拦截的intent
            return interceptIntent
        }
        var intent: Intent? = null
        try {
            val actionType = bundle?.getString("action_type")
            val contentType = bundle?.getString("content_type")
            val contentUUID = bundle?.getString("content_uuid")
            val channelId = bundle?.getInt("channelId")
            TvLogHelper.info(TAG, "actionType : $actionType;contentType : $contentType;uuid:$contentUUID")
            // Each branch sets intent, returns directly, or opens its target itself
            // (LoginInterceptor.openTarget, UserCenter.sendEvent) and leaves intent null, except
            // for the placeholder cases. Any exception thrown here, such as a missing class, a
            // null bundle or a bad URI, is logged, and the intent as assigned so far is returned.
            when (actionType) {
                "OPEN_SMART_THEME_DETAIL" -> return Intent(context, SmartThemeDetailActivity::class.java)
                "OPEN_LINK" -> run {
                    //打开指定地址
                    intent = Intent(context, SpecialActivity::class.java)
                    intent?.putExtra("IS_H5", true)
                }
                "OPEN_NAV" -> run {
                    // The flag is set before parsing; the parsed intent has its selector and URI
                    // grant flags stripped. An empty apkParam gives a toast and a null intent.
                    val param = bundle!!.getString("apkParam", "")
                    TvLogHelper.info(TAG, "param : $param")
                    if (!param.isNullOrEmpty()) {
                        Constant.isInnerJumpPanel = true
                        intent = restrictUriGrants(Intent.parseUri(param, 0))
                    } else {
                        ToastUtil.createToast(context, "跳转参数异常", Toast.LENGTH_LONG).show()
                    }
                }
                "OPEN_USER_PROTOCOL" -> {
                    val url = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")
                    val h5url = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
                    // The H5 page is used only when weex is disabled or its URL is empty. IS_H5
                    // and action_uri are written into the bundle itself, and launchIntent later
                    // copies them into the intent; otherwise a toast is shown and the intent stays
                    // null.
                    if (SystemUtils.isWeexDisabled() || TextUtils.isEmpty(url)) { //weex无法使用时
                        intent = Intent(context, SpecialActivity::class.java)
                        bundle!!.putBoolean("IS_H5", true)
                        bundle.putString("action_uri", h5url + "?page=userProtocol&version=" + SystemUtils.getVersionName(AppContext.getContext()) + "&source=登录页")
                    } else {
                        ToastUtil.createToastFromRes(context, tv.newtv.plugin.mainpage.R.string.not_support_offline_type, Toast.LENGTH_LONG).show()
                    }
                }
                //公共
                "OPEN_COLLECTION", "OPEN_FOCUS", "OPEN_SUBSCRIBE", "OPEN_HISTORY", "OPEN_USERCENTER", "OPEN_MY_BINGE", "OPEN_MY_REZ" -> intent = Intent(context,Class.forName("com.renrofen.user.v2.CollectionDetailActivity"))
                "OPEN_REZ_COLLECTION" -> intent = Intent(context, ReservationActivity::class.java) //预约界面跳转
                //设置登录
                "OPEN_POINT_LOGIN", "OPEN_LOGIN", "OPEN_POINT_DAILYCHECKIN", "OPEN_POINT_FIRSTLOGIN" ->
                    intent = Intent(context,Class.forName("com.renrofen.user.v2.LoginActivity"))
                "OPEN_PRODUCT_BUY", "OPEN_POINT_MEMBERPURCHASE", "OPEN_VIPPAY", "OPEN_VIPCENTER" -> intent = Intent(context,Class.forName("com.renrofen.user.v2.MemberCenterActivity"))
                "OPEN_ADDCOUPON" -> UserCenter.sendEvent("com.renrofen.user.v2.CouponActivity", null)
                "OPEN_EXCHANGECODE" -> UserCenter.sendEvent("com.renrofen.user.v2.RedeemCodeActivity", null)
                "OPEN_CUSTOM_CASHIER" -> intent = Intent(context,Class.forName("com.renrofen.user.DZPayActivity"))
                "OPEN_POINT_MOBILEBIND" -> {
                    // For this flavor a bare placeholder intent makes launchIntent report success
                    // without starting anything. Otherwise intent stays null, and openTarget runs
                    // in both cases.
                    if ("xiandai" == Libs.get().getFlavor()) {
                        intent = Intent()
                        intent!!.putExtra("support_external_jump", "true")
                    }
                    LoginInterceptor.openTarget("com.renrofen.user.v2.UserInfoActivity", bundle)
                }
                "OPEN_POINT_EXCHANGE" -> LoginInterceptor.openTarget("com.renrofen.user.v2.PointsExchangeActivity", null)
                "OPEN_MY_POINT" -> intent = Intent(context,Class.forName("com.renrofen.user.v2.MyPointsActivity"))
                "OPEN_MY_PRIZE" -> LoginInterceptor.openTarget("com.renrofen.user.v2.AwardActivity", bundle)
                "OPEN_GROW_LEVEL" -> LoginInterceptor.openTarget("com.renrofen.user.v2.MyGradeActivity", bundle)
                "OPEN_ORDER_INFO" -> {
                    // Same placeholder handling as OPEN_POINT_MOBILEBIND, here for two flavors.
                    if ("panda" == Libs.get().getFlavor() || "xiandai" == Libs.get().getFlavor()) {
                        intent = Intent()
                        intent!!.putExtra("support_external_jump", "true")
                    }
                    LoginInterceptor.openTarget("com.renrofen.user.v2.OrderInfoActivity", bundle)
                }
                "OPEN_PURCHASE_HISTORY" -> {
                    if ("xiandai" == Libs.get().getFlavor()) {
                        intent = Intent()
                        intent!!.putExtra("support_external_jump", "true")
                    }
                    LoginInterceptor.openTarget("com.renrofen.user.v2.MyOrderActivity", bundle)
                }
                "OPEN_CASHIER" -> LoginInterceptor.openTarget("com.renrofen.user.v2.PersonalizedCashierActivity", bundle)
                "OPEN_RIGHTS" -> LoginInterceptor.openTarget("com.renrofen.user.v2.RightsActivity", bundle)
                "OPEN_AUTO_RENEW" -> LoginInterceptor.openTarget("com.renrofen.user.v2.RenewalManageActivity", bundle)
                "OPEN_MOVIE_TICKET" -> LoginInterceptor.openTarget("com.renrofen.user.v2.TicketActivity", bundle)
                "OPEN_HELP_FEEDBACK" -> {
                    val help_url = BootGuide.getBaseUrl("Help_FeedBack_WEEX_2022")
                    val h5url = BootGuide.getBaseUrl("Help_FeedBack_H5_2022")
                    if (SystemUtils.isWeexDisabled() || TextUtils.isEmpty(help_url)) {
                        intent = Intent(context, SpecialActivity::class.java)
                        bundle!!.putBoolean("IS_H5", true)
                        bundle.putString("action_uri", h5url + "?pageEntry=应用设置")
                    } else {
                        ToastUtil.createToastFromRes(context, tv.newtv.plugin.mainpage.R.string.not_support_offline_type, Toast.LENGTH_LONG).show()
                    }
                }
                //  行业
                "OPEN_COMPETITION_CENTER" -> intent = Intent(context,Class.forName("com.renrofen.plugin.details.matchcenter.MatchCenterActivity"))

                "OPEN_BD_LIST" -> intent = Intent(context, RankDetailActivity::class.java)
                "OPEN_GAMEDETAIL" -> intent = Intent(context, RaceActivity::class.java)
                "OPEN_CT_SCHEDULE", "OPEN_SCHEDULE" -> intent = Intent(context,Class.forName("com.renrofen.plugin.details.RaceScheduleActivity"))
                "OPEN_GAME_LB" -> {
                    // Same target as newPlayerIntent, with an explicit "action_type" extra as well
                    // (the bundle copy in launchIntent would also supply it).
                    var nIntent: Intent
                    val nSensorTarget =
                            SensorDataSdk.getSensorTarget(ActivityStacks.get().currentActivity)
                    nIntent = Intent()
                    if (nSensorTarget != null) {
                        nIntent.putExtra("sensorKey", nSensorTarget.getSensorKey())
                    }
                    nIntent.putExtra("action_type", "OPEN_GAME_LB")
                    nIntent.setClassName(AppContext.getContext().packageName, "com.renrofen.plugin.player.NewTvPlayerV2Activity")
                    intent = nIntent
                }
                //包含其他
                "OPEN_FILTER", "OPEN_LISTPAGE" -> intent = Intent(context, BuildFilterActivity::class.java)
                "OPEN_SETTINGS" -> intent = Intent(context, SettingActivity::class.java)
                "OPEN_OS_SETTINGS" -> intent = Intent(context, PlaySettingActivity::class.java)
                "OPEN_CLEAR_CACHE" -> intent = Intent(context, CacheClearActivity::class.java)
                "OPEN_UPGRADE" -> intent = Intent(context, VersionUpdateOneActivity::class.java)
                "OPEN_SEARCH" -> intent = Intent(context, SearchActivity::class.java)
                "OPEN_ABOUTUS", "OPEN_POINT_OFFCIALACCOUNT" -> LoginInterceptor.openTarget(
                        "com.renrofen.user.v2.aboutmine.AboutMineActivity", null)
                "OPEN_CUSTOM_NAV" -> LoginInterceptor.openTarget(DefineMenuActivity::class.java.name, bundle)
                "OPEN_SPECIAL" -> intent = Intent(context, SpecialActivity::class.java)
                "OPEN_AD" -> {
                    // The ad activity is addressed by class name in the app's own package.
                    intent = Intent()
                    intent!!.setClassName(AppContext.getContext().packageName,"com.renrofen.plugin.player.VideoAdActivity")
                }
                "OPEN_MY_SECOND" -> intent= Intent(context,UserCenterActivity::class.java)
                "OPEN_SCREEN" -> intent = Intent(context,ScreeningActivity::class.java)
                "OPEN_CCTVZONE_CHANNEL" -> intent = Intent(context, CCTVSpecialActivity::class.java)
                "OPEN_CCTVZONE_CHANNEL_POSITION" -> intent = Intent(context, CCTVSpecialActivity::class.java)
                "OPEN_DYGIFT_CASHIER" -> if (LoginInterceptor.isExpired(bundle!!.getString("packEndTime")) || "0" == bundle!!.getString("giftSwitch")) {
                    intent = Intent(context, TencentActivity::class.java)
                } else {
                    intent = Intent(context,Class.forName("com.renrofen.user.v2.DYLActivity"))
                    intent!!.putExtra("contentId", bundle!!.getString("content_uuid"))
                    intent!!.putExtra("contentUUID", bundle!!.getString("default_uuid"))
                    intent!!.putExtra("contentType", bundle!!.getString("content_type"))
                    intent!!.putExtra("source", if ("1" == bundle!!.getString("cInjectId")) "TX_CP" else "PURE_TX")
                }
                "OPEN_POINT_LUCKDRAW", "OPEN_ACTIVITY" -> {
                    // Offline mode or a blank action_uri both give the toast and a null intent;
                    // only a non-blank URI yields an H5 SpecialActivity.
                    if (!SystemConfig.getCenter().isOfflineMode()) {
                        val actionUri = bundle!!.getString("action_uri", "")
                        if (actionUri.isNotBlank()) {
                            intent = Intent(context, SpecialActivity::class.java)
                        } else {
                            ToastUtil.createToastFromRes(context.applicationContext, tv.newtv.plugin.mainpage.R.string.not_support_offline_type, Toast.LENGTH_LONG).show()
                            intent = null
                        }
                    } else {
                        ToastUtil.createToastFromRes(context.applicationContext, tv.newtv.plugin.mainpage.R.string.not_support_offline_type, Toast.LENGTH_LONG).show()
                        intent = null
                    }
                    intent?.putExtra("IS_H5", true)
                }
                "OPEN_INCENTIVE_AD", "OPEN_FAST_LIST","OPEN_VIDEO" -> {
                    intent = newPlayerIntent(context)
                }
                "OPEN_DETAILS", "OPEN_POINT_WATCH" -> {
                    // A content UUID is required for every content type except "XM-PS"; a missing
                    // one shows a toast and returns null at once.
                    if (contentUUID.isNullOrEmpty() && !TextUtils.equals(contentType, "XM-PS")) {
                        ToastUtil.createToast(context, "配置的跳转参数ContentUUID出现异常", Toast.LENGTH_SHORT).show()
                        return null
                    }
                    //内容跳转
                    when (contentType) {
                        "PS" -> intent = Intent(context,ProgrameSeriesAndVarietyDetailActivity::class.java)
                        "TX-PS" -> intent = Intent(context, TencentActivity::class.java)
                        "TX-TV", "TC", "TV", "CL" -> intent = Intent(context,ColumnPageActivity::class.java)
                        "TX-PG", "CP", "PG" -> intent = newPlayerIntent(context)
                        "CS", "TX-CS" -> intent = Intent(context,ProgramCollectionDetailsActivity::class.java)
                        "TX-CG", "CG" -> intent = Intent(context,ProgramCollectionV2Activity::class.java)
                        "PERSONLIB" -> intent = Intent(context, StarActivity::class.java)
                        "LB", "TX-LB" -> {
                            // The preload id returned by AdRequest is handed to AlternateActivity
                            // as "preload_id".
                            val alternateId = AdRequest.preload(contentType, actionType, contentUUID)
                            intent = Intent(context, AlternateActivity::class.java)
                            intent!!.putExtra("preload_id", alternateId)
                        }
                        "MDD-PS" -> intent = Intent(context, MaiduiduiActivity::class.java)
                        "TH" -> intent = Intent(context, SmartThemeDetailActivity::class.java)
                        "CT" -> intent = Intent(context, RaceActivity::class.java)
                        "TX-CT" -> intent = Intent(context, TencentRaceActivity::class.java)
                        else -> {
                            // An unknown content type only shows a toast, and intent stays null.
                            ToastUtil.createToastFromRes(context, tv.newtv.plugin.mainpage.R.string.not_support_direct_type, Toast.LENGTH_LONG).show()
                        }
                    }
                }

                else -> {
                    // An unknown action type shows the unsupported toast and yields null.
                    ToastUtil.createToastFromRes(context, tv.newtv.plugin.mainpage.R.string.not_support_direct_type, Toast.LENGTH_LONG).show()
                    intent = null
                }
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, e.toString())
        }
        // Logged at error level in every case that reaches here, including success.
        TvLogHelper.error(TAG, "create Intent=$intent")
        return intent
    }

    /**
     * 去掉由 URI 解析得到的 selector 及 URI 授权标志
     */
    private fun restrictUriGrants(intent: Intent): Intent {
        // The selector is removed, and the four URI grant flags are cleared by AND-ing with the
        // inverted mask; all other flags stay. For example, NEW_TASK|GRANT_READ becomes NEW_TASK.
        intent.selector = null
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        return intent
    }

    /**
     * 解析 key=value 形式的参数
     */
    private fun parseParams(params: String?): List<String>? {
        // Splits at the first '=' only when it is past index 0. For example, "a=b=c" gives
        // ["a","b=c"], while "abc" or "=x" give a single-element list and null gives null.
        if (params != null) {
            val position = params.indexOf("=")
            try {
                if (position > 0) {
                    val subParam = ArrayList<String>()
                    subParam.add(params.substring(0, position))
                    subParam.add(params.substring(position + 1))
                    return subParam
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val subParam = ArrayList<String>()
            subParam.add(params)
            return subParam
        }
        return null
    }
}
