/*
 * Holds one process-wide set of keys, identifiers, feature flags and host callbacks for the AI TV
 * module: the host app assigns the fields and lambdas, and other code reads them through the
 * single instance. Until replaced, isLogin and isVip report false, sensorTrack only logs, and the
 * nullable callbacks stay null. The host getters read from BootGuide on each call, and initialize
 * sets up MMKV and then starts SensorTrack.
 */
package com.renrofen.aitv2

import android.app.Activity
import android.content.Context
import com.renrofen.aitv2.bean.AiChannel
import com.renrofen.aitv2.globel.Logger
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.cms.BootGuide
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * The constructor is private, so the lazy instant value is the only way to obtain a config.
 */
class AiTVConfig private constructor() {

    enum class AiTvActivityLifecycle {
        /**
         * The first argument of lifecycleListener, one value per Activity callback; names are used
         * as they stand.
         */
        OnCreate, OnStart, OnResume, OnRestart, OnPause, OnStop, OnDestory
    }

    companion object {
        /**
         * With SYNCHRONIZED, threads racing on first access still construct only one instance.
         */
        val instant by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AiTVConfig()
        }
    }

    /**
     * 是否启用Ai,默认启用
     */
    val isEnabled = true

    /**
     * These strings start empty and nothing here checks them, so readers receive an empty value
     * until the host assigns one.
     */
    var appKey = ""
    var deviceId = ""

    /**
     * 渠道号、版本号（大数据接口的参数）
     */
    var channelCode = ""
    var version = ""

    /**
     * 订阅页热门分类的 CMS 页面 id
     */
    var hotTypeId = ""

    /**
     * 厂商
     */
    var vendorName = ""

    /**
     * 应用Id
     * */
    var productId = ""

    /**
     * 服务器地址
     */
    var serverUrl = ""

    /**
     * The hosts HeadersInterceptor sends each host_type to, from the boot guide.
     */
    fun getBigDataHost(): String = BootGuide.getBaseUrl(BootGuide.AI_BIG_DATA)
    /**
     * Nothing is cached here, so a base URL that BootGuide changes is picked up on the next call.
     */
    fun getIpAddress(): String = BootGuide.getBaseUrl(BootGuide.IP_ADDRESS)
    fun getPermisstionCheck(): String = BootGuide.getBaseUrl(BootGuide.PERMISSTION_CHECK)
    fun getCms(): String = BootGuide.getBaseUrl(BootGuide.CMS)
    fun getSearch(): String = BootGuide.getBaseUrl(BootGuide.SEARCH)
    fun getAiCms(): String = BootGuide.getBaseUrl(BootGuide.AI_CMS)

    /**
     * 平台
     * */
    var platform = ""
    /**
     * 地区
     * */
    var region = ""
    /**
     *  随机数
     * */
    var sessionId = ""

    /**
     * 场景id
     * */
    var sceneId = ""

    /**
     * 模式
     */
    var mode = ""

    /**
     * 来源
     * */
    var sourceName = ""

    /**
     * 令牌
     * */
    var token = ""

    /**
     * 扩展 json
     * */
    var ext = ""

    var brand = ""

    var model = ""


    /**
     * 登录检查是否已登录 已登录时返回 true
     */
    var isLogin: () -> Boolean = { false }

    /**
     * VIP 检查是否是VIP 是VIP时返回 true
     */
    var isVip: () -> Boolean = { false }

    /**
     * 是否启用 感应器，默认启用
     */
    var isSensorEnabled = true
    /**
     * 是否启用 埋点，默认启用
     */
    var isTrackEnabled = true
    /**
     * 是否启用 广告
     */
    var isAdEnabled = true


    var cacheKey = ""

    var accountId = ""

    /**
     * 获取系统时间
     */
    var systemTime: () -> Long = {
        Logger.log("PlayerSeekBarView ${System.currentTimeMillis()}")
        System.currentTimeMillis()
    }

    /**
     * 埋点回调
     */
    var sensorTrack: (String, JSONObject) -> Unit = { sensorEventName, jsonObject ->
        Logger.logWithTag(sensorEventName, "track no imp $sensorEventName: $jsonObject")
    }

    /**
     * 记录观看时长 回调
     */
    var sendWatchDuration: (Long) -> Unit = {
    }
    /**
     * 跳过广告 回调
     */
    var adJump: (Boolean) -> Unit = {
    }

    /**
     * 登录回调
     */
    var loginCallback: ((Boolean) -> Unit)? = null

    /**
     * 广告跳过校验
     */
    var checkSkipHandler: (() -> Boolean)? = null

    /**
     * 生命周期回调
     */
    var lifecycleListener: ((AiTvActivityLifecycle, Activity) -> Unit)? = null

    /**
     * A plain mutable map that starts empty; putting an existing key replaces the stored channel.
     */
    val channelMap = mutableMapOf<String, AiChannel>()


    /**
     * 初始化 MMKV 并启动 SensorTrack
     */
    fun initialize(context: Context) {
        // MMKV must be initialized with a context before MMKV storage is used.
        MMKV.initialize(context)
        SensorTrack.instant.start()
    }
}
