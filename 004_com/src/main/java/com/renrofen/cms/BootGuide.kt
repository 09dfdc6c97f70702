/*
 * Keeps the app's key-to-address configuration in one singleton: a concurrent map seeded with
 * debug or release defaults, replaced wholesale by the data BootGuideUpdater hands back, and read
 * through getBaseUrl and its variants. init installs BootGuideImpl as the default URL provider and
 * starts the updater. When the updater calls onBootGuidePrepareComplete, the data is stored,
 * readiness is announced once (a local broadcast plus the queued BootGuildListener callbacks), and
 * a BootGuideAlarmTask is started; its timeout asks the updater for a refresh. Refresh results
 * replace the map again, notify BootGuildUpdateListener instances and reload the remote
 * background. Keys that hold device lists are matched against the device key or build flavor to
 * disable weex or force the media player; if the key is unknown, the check waits on a "DeviceKey"
 * observable.
 */
package com.renrofen.cms

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renrofen.DefaultUrlProvider
import com.renrofen.ObserverManager
import com.renrofen.TencentManager
import com.renrofen.bean.BaseUrlResult
import com.renrofen.extensions.signal.fireSignal
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.tvlog.Log
import com.renrofen.utils.StringHelper
import com.renrofen.utils.SystemUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Observable
import java.util.Observer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 自动获取地址信息及同步更新工具类
 */
object BootGuide: Observer, BootGuideAlarmTask.OnTaskTimeOver, BootGuideUpdater.OnBootGuideUpdateListener{

    const val TAG ="BootGuide"
    /**
     * String flags "1" and "0", for configuration values that carry switches as text.
     */
    const val TRUE = "1"
    const val FALSE = "0"

    private const val USE_TO_DETAIL = 0

    /**
     * Created on the first addUpdateListener call, so it stays null, and update notification does
     * nothing, until a listener is added; copy-on-write lets callbacks add or remove listeners
     * while the list is being iterated.
     */
    private var updateList : CopyOnWriteArrayList<BootGuildUpdateListener>? = null
    const val SENSOR_SERVICE_URL = "SENSOR_SERVICE_URL"

    /**
     * Created by init with this object as its listener; onTaskTimeOver does nothing while it is
     * null.
     */
    private var mBootGuideUpdater: BootGuideUpdater? = null
    /**
     * Built once by prepareAlarmTask after the first prepared configuration; the null check there
     * keeps a second prepare from starting another task.
     */
    private var mAlarmTask: BootGuideAlarmTask? = null

    /**
     * 以下为BootGuide对应的字段key值，BootGuide是可以动态更新的key,value对应列表
     */
    const val BOOT_GUIDE = "BOOT_GUIDE"
    const val BOOT_GUIDE2 = "BOOT_GUIDE2"
    const val PERMISSTION_CHECK = "PERMISSTION_CHECK"
    const val SEARCH = "SEARCH"
    const val ACTIVATE = "ACTIVATE"
    const val IS_ORIENTED = "IS_ORIENTED"
    const val SERVER_TIME = "SERVER_TIME"
    const val PAY_SERVER = "PAY_SERVER"
    const val AD = "AD"
    const val CMS = "CMS"
    const val HALF_SCREEN_STYLE_CONFIG = "HALF_SCREEN_STYLE_CONFIG"
    const val CMS_PORTRAIT = "CMS_PORTRAIT"
    const val CASHIER_ASSETS = "CASHIER_ASSETS"
    const val DYNAMIC_KEY = "DYNAMIC_KEY"
    const val PRODUCT = "PRODUCT"
    const val USER = "USER"
    const val TICKET = "TICKET"
    const val VERSION_UP = "VERSION_UP"
    const val WEATHER = "WEATHER"
    const val DEBUG_SERVER = "DEBUG_SERVER"
    const val PUSH_MANAGER_SERVER = "PUSH_MANAGER_SERVER"

    const val PAY = "PAY"
    const val POINT = "POINT"


    const val HOTFIX = "HOTFIX"
    const val HOTFIX_APP = "HOTFIX_SCREEN_KEY"
    const val HOTFIX_APP_NAME = "HOTFIX_SCREEN_APP"
    const val HOTFIX_ACTIVITY = "HOTFIX_ACTIVITY"


    const val HOTFIX_OTHER_APP = "HOTFIX_OTHER_APP"
    const val HOTFIX_OTHER_KEY = "HOTFIX_OTHER_KEY"
    const val HOTFIX_OTHER_ACTIVITY = "HOTFIX_OTHER_ACTIVITY"
    const val HOTFIX_OTHER_OPEN_PLUGIN= "HOTFIX_OTHER_OPEN_PLUGIN"

    @JvmStatic
    fun getBaseUrlForResult(vararg keys: String): BaseUrlResult? {
        keys.forEach {
            val baseUrl = getBaseUrl(it)
            Log.d("getBaseUrlForResult", "key=$it value=$baseUrl")
            if (!TextUtils.isEmpty(baseUrl)) {
                return BaseUrlResult(key = it, baseUrl = baseUrl)
            }
        }
        return null
    }

    @JvmStatic
    fun getBaseUrls(vararg keys: String): String? {
        keys.forEach {
            val baseUrl = getBaseUrl(it)
            if (!TextUtils.isEmpty(baseUrl)) {
                return baseUrl
            }
        }
        return ""
    }


    const val NOTHING= "nothing:nothing"

    /**
     * 留言服务地址
     */
    const val Help_FeedBack_WEEX= "Help_FeedBack_WEEX"
    const val Help_FeedBack_H5= "Help_FeedBack_H5"
    const val Help_FeedBack_WEEX_2022= "Help_FeedBack_WEEX_2022"
    const val Help_FeedBack_H5_2022= "Help_FeedBack_H5_2022"
    const val Help_FeedBack_WEEX_TEST= "Help_FeedBack_WEEX_TEST"
    const val Help_FeedBack_H5_TEST= "Help_FeedBack_H5_TEST"



    const val CCTVZONE_CHANNEL_BACKGROUND = "CCTVZONE_CHANNEL_BACKGROUND"



    //腾讯相关地址
    const val TENCENT_URL = "TENCENT_URL"

    const val TENCENT_DETAIL_HOT = "TENCENT_DETAIL_HOT"

    const val  BACKGROUND_IMAGE = "BACKGROUND_IMAGE"
    const val BACKGROUND_IMAGE_CONFIG = "BACKGROUND_IMAGE_CONFIG"

    const val PRIZE = "PRIZE"
    const val MY_PRIZE_QRCODE_DOMAIN = "MY_PRIZE_QRCODE_DOMAIN"
    const val UI_PIC_DETAIL_FULLSCREEN = "UI_PIC_DETAIL_FULLSCREEN"
    const val UI_PIC_DETAIL_DYGIFT = "UI_PIC_DETAIL_DYGIFT"
    const val UI_PIC_DETAIL_CHECKTICKET = "UI_PIC_DETAIL_CHECKTICKET"
    const val UI_PIC_DETAIL_USECOUPONS = "UI_PIC_DETAIL_USECOUPONS"
    const val UI_PIC_DETAIL_COLLECTION = "UI_PIC_DETAIL_COLLECTION"
    const val UI_PIC_DETAIL_NOCOLLECTION = "UI_PIC_DETAIL_NOCOLLECTION"
    const val UI_PIC_DETAIL_SINGLEPAY = "UI_PIC_DETAIL_SINGLEPAY"
    const val UI_PIC_DETAIL_VIPPAY = "UI_PIC_DETAIL_VIPPAY"
    const val UI_PIC_SV_COLOR = "UI_PIC_SV_COLOR"
    const val UI_PIC_SV_FULLSCREEN = "UI_PIC_SV_FULLSCREEN"
    const val UI_PIC_SV_LIKEDEF = "UI_PIC_SV_LIKEDEF"
    const val UI_PIC_SV_LIKEFOCUS = "UI_PIC_SV_LIKEFOCUS"
    const val UI_PIC_SV_NOLIKEDEF = "UI_PIC_SV_NOLIKEDEF"
    const val UI_PIC_SV_NOLIKEFOCUS = "UI_PIC_SV_NOLIKEFOCUS"
    const val UI_PIC_SV_POSITIVE = "UI_PIC_SV_POSITIVE"
    const val UI_PIC_SEC_THLOOK = "UI_PIC_SEC_THLOOK"
    const val UI_PIC_SEC_BDPOSITIVE = "UI_PIC_SEC_BDPOSITIVE"
    const val UI_PIC_NAVBOTTOM_LOOKMORE = "UI_PIC_NAVBOTTOM_LOOKMORE"
    const val UI_PIC_NAVBOTTOM_BACKTOP = "UI_PIC_NAVBOTTOM_BACKTOP"
    const val UI_PIC_DOUBLEFLOW_POSITIVE = "UI_PIC_DOUBLEFLOW_POSITIVE"

    // log
    const val LOG = "LOG"

    /**
     * The stored key carries a version suffix that the constant name lacks, so lookups must use
     * the constant, not a string built from its name.
     */
    const val PAGE_POINT = "PAGE_POINT_5.0"
    const val PAGE_MEMBER = "PAGE_MEMBER"
    const val PAGE_SECOND_MY = "PAGE_SECOND_MY"
    /**
     * Unlike most keys here, this value does not match its constant name.
     */
    const val CHECK_TAG_LOGIN_STATUS = "Login-Status"

    const val CITY_CODE = "CITY_CODE"

    const val CNTV_USER_LOGIN_HOST = "CNTV_USER_LOGIN_HOST"
    const val CNTV_USER_LOGIN_HOST_S = "CNTV_USER_LOGIN_HOST_S"

    const val CNTV_VDN_VIDEO = "CNTV_VDN_VIDEO"
    const val CNTV_VDN_LIVE = "CNTV_VDN_LIVE"

    const val CNTV_EPG = "CNTV_EPG"
    const val CCTVRECOMMEND = "CCTVRECOMMEND"

    const val AI_CMS = "AI_CMS"
    const val AI21_CHANNEL_LIST_PAGE_ID = "AI21_CHANNEL_LIST_PAGE_ID"
    const val AI_BIG_DATA = "AI_BIG_DATA"

    const val IP_ADDRESS = "IP_ADDRESS"

    const val MEDIA_ACCOUNT_HOTPLAY = "mediaAccount-hotPlay"

    const val PAGE_POPULAR_MEMBER_VIDEOS = "PAGE_POPULAR_MEMBER_VIDEOS"

    //Page refresh switch
    const val PAGE_REFRESH_SWITCH= "PAGE_REFRESH_SWITCH"


    const val PAGE_USERCENTER = "PAGE_USERCENTER"

    const val MENUSTYLE_ALL_GRAY = "MENUSTYLE_ALL_GRAY"
    //Nav refresh switch
    const val NAV_REFRESH_SWITCH= "NAV_REFRESH_SWITCH"

    const val ACTIVATE2 = "ACTIVATE2"

    const val CDN = "CDN"
    const val FILTER_MODEL_4K= "FILTER_MODEL_4K"
    const val HTML_PATH_DYGIFT_PROTOCOL= "HTML_PATH_DYGIFT_PROTOCOL"
    const val DYGIFT_PLAYER_TIP= "DYGIFT_PLAYER_TIP"
    const val  DYGIFT_OVER_TIP= "DYGIFT_OVER_TIP"
    const val  RECOMMEND= "RECOMMEND"
    const val  SHOW_RACE= "SHOW_RACE"

    const val  SHORT_QR_CODE= "SHORT_QR_CODE"


    //数据上报开关
    const val  SENSOR_LIVE_PLAYER_HEARTBEAT_SWITCH= "SENSOR_LIVE_PLAYER_HEARTBEAT_SWITCH"
    const val  SENSOR_VOD_PLAYER_HEARTBEAT_SWITCH= "SENSOR_VOD_PLAYER_HEARTBEAT_SWITCH"
    const val  SENSOR_CONTENT_VIEW_UPLOAD= "SENSOR_CONTENT_VIEW_UPLOAD"
    const val  SENSOR_ITEM_VIEW_UPLOAD= "SENSOR_ITEM_VIEW_UPLOAD"
    const val  SENSOR_LIVE_PLAYER_HEARTBEAT= "SENSOR_LIVE_PLAYER_HEARTBEAT"
    const val  SENSOR_VOD_PLAYER_HEARTBEAT= "SENSOR_VOD_PLAYER_HEARTBEAT"
    //在线时长上报开关
    const val  SA_ONLINE_HEART_BEAT_SWITCH= "SA_ONLINE_HEART_BEAT_SWITCH"
    const val  SA_ONLINE_HEART_BEAT_INTERVAL= "SA_ONLINE_HEART_BEAT_INTERVAL"
    const val BIG_DATA_IS_CONTAINS_UUID= "BIG_DATA_IS_CONTAINS_UUID"


    const val BOSS_EXCHANGECODE_PAGE_BG="BOSS_EXCHANGECODE_PAGE_BG"
    const val SHOW_INTEGRAL_HEADER="SHOW_INTEGRAL_HEADER"

    const val EXIT_CONTENTID="EXIT_CONTENTID"
    const val HOME_PLAYER_PAY_TIP="HOME_PLAYER_PAY_TIP"
    const val NEWTV_COPYRIGHT_TIP="NEWTV_COPYRIGHT_TIP"

    const val PAGE_Q4_MY="PAGE_Q4_MY"
    const val OTA_OPEN_LOCATION="OTA_OPEN_LOCATION"
    const val SEARCH_PAGE_CONFIG="SEARCH_PAGE_CONFIG"
    const val SEARCH_REQUEST_CONFIG="SEARCH_REQUEST_CONFIG"
    const val HOTSEARCH_CONTENTID="HOTSEARCH_CONTENTID"
    const val HTML_PATH_HELPER="HTML_PATH_HELPER"
    const val HTML_PATH_VIP_PRIVILEGE="HTML_PATH_VIP_PRIVILEGE_2.0"
    const val HTML_PATH_MEMBER_PROTOCOL="HTML_PATH_MEMBER_PROTOCOL"
    const val HTML_PATH_USER_PROTOCOL="HTML_PATH_USER_PROTOCOL"
    const val HTML_PATH_ABOUT_US="HTML_PATH_ABOUT_US"
    const val HTML_PATH_DZPAY_PROTOCOL="HTML_PATH_DZPAY_PROTOCOL"
    const val ABOUT_US_CONFIG="ABOUT_US_CONFIG"
    const val USER_BEHAVIOR="USER_BEHAVIOR"
    const val EXIT_CONTENTID_6_04="EXIT_CONTENTID_6_04"
    const val OTA_TCL_TIPS="OTA_TCL_TIPS"

    const val MY_GROW_LEVEL="MY_GROW_LEVEL_5.1"

    const val  PAGE_SUBSCRIPTION="PAGE_SUBSCRIPTION"
    const val  PAGE_5_0_MY="PAGE_5.0_MY"

    const val MATCH_REFRESH_CONFIG="MATCH_REFRESH_CONFIG"
    const val MARK_VIPPRODUCTID="MARK_VIPPRODUCTID"
    const val MARK_NEW_REALEXCLUSIVE="MARK_NEW_REALEXCLUSIVE"
    const val MARK_IS4K="MARK_IS4K"
    const val PAGE_STRATEGY_BLOCK_COUNT="PAGE_STRATEGY_BLOCK_COUNT"

    const val TIP_VOD_DURATION="TIP_VOD_DURATION"
    const val TIP_TIME="TIP_TIME"

    const val PAGE_AI21_BLOCK_RECOMMEND="PAGE_AI21_BLOCK_RECOMMEND"
    const val PAGE_AI21_RELATED_RECOMMEND="PAGE_AI21_RELATED_RECOMMEND"


    const val SWITCH_PROBLEM_FEEDBACK="SWITCH_PROBLEM_FEEDBACK"

    //系统状态存在异常时的黑白名单
    const val SYSTEM_LOW_MEMORY_DEVICES="SYSTEM_LOW_MEMORY_DEVICES"
    const val SYSTEM_DISABLE_WEEX="SYSTEM_DISABLE_WEEX"
    const val SYSTEM_MEDIA_PLAYER_BLACK="SYSTEM_MEDIA_PLAYER_BLACK"

    const val PERSON="PERSON"


    const val AI_LIVE_TRY_SEE_TIME = "AI_LIVE_TRY_SEE_TIME"
    const val PAGE_PRODUCT="PAGE_PRODUCT"
    /**
     * The key string is "listBanner", not the constant's name.
     */
    const val PAGE_BANNER="listBanner"
    const val PAGE_COLLECTION="PAGE_COLLECTION"
    const val PAGE_LOGIN="PAGE_LOGIN"

    const val CUSTOM_LOCK_NAVIGATION="CUSTOM_LOCK_NAVIGATION"
    const val EXIT_LOGIN_BOX="EXIT_LOGIN_BOX"
    const val ORDER_OPEN_FILTER="ORDER_OPEN_FILTER"
    const val DETAIL_PAGE_TO_HOME="DETAIL_PAGE_TO_HOME"
    const val DETAIL_PAGE_TO_MY="DETAIL_PAGE_TO_MY"
    const val DETAIL_PAGE_TO_HISTORY_OR_FILTER="DETAIL_PAGE_TO_HISTORY_OR_FILTER"
    const val DETAIL_PAGE_TO_SEARCH="DETAIL_PAGE_TO_SEARCH"
    const val DETAIL_BUTTONORDER_CT="DETAIL_BUTTONORDER_CT"
    const val DETAIL_BUTTONORDER_HAVEREZ="DETAIL_BUTTONORDER_HAVEREZ"
    const val DETAIL_BUTTONORDER_NOHAVEREZ="DETAIL_BUTTONORDER_NOHAVEREZ"
    const val MEMBER_CENTER_PARAMS="MEMBER_CENTER_PARAMS"
    /**
     * The key string is "payConfirm", not the constant's name.
     */
    const val PAY_CONFIRM_STYLE="payConfirm"
    const val GROWUP_SETUP="GROWUP_SETUP"

    const val EPG_FILTER_STRIP_CONTENT="EPG_FILTER_STRIP_CONTENT"
    const val SPECIAL_ENTER_CONFIG="SPECIAL_ENTER_CONFIG"
    const val RENEWAL_MANAGE="RENEWAL_MANAGE"
    const val AI_CLOSE_LIVE="AI_CLOSE_LIVE"
    const val  BOARD_JUMP_START_SWITCH="BOARD_JUMP_START_SWITCH"

    const val CMGM_BASE_VIP_PRODUCTIDS="CMGM_BASE_VIP_PRODUCTIDS"

    /**
     * The key string has a space after the second underscore, so only that exact spelling matches
     * an entry in the map.
     */
    const val  AI_SEARCH_KEYBOARD= "AI_SEARCH_ KEYBOARD"

    //会员续费管理页 配置
    const val  RENEWAL_MANAGE_5_0="RENEWAL_MANAGE_5.0"

    const val AI_TV_SHOW_PLAY_COUNT = "AI_TV_SHOW_PLAY_COUNT"

    const val AI_TV_SHOW_SUB_COUNT = "AI_TV_SHOW_SUB_COUNT"

    const val  AI_TV_SHOW_LIKE_COUNT= "AI_TV_SHOW_LIKE_COUNT"

    const val PAGE_BIND_ACCOUNT="PAGE_BIND_ACCOUNT"

    const val PAGE_LOGIN_TIP="PAGE_LOGIN_TIP"

    const val  BUGLY_APP_ID="BUGLY_APP_ID"

    const val APM_TINGYUN_PRIVATE = "APM_TINGYUN_PRIVATE"
    const val APM_TINGYUN_TWO = "APM_TINGYUN_TWO"

    const val HTML_PATH_MEMBER_PROTOCOL_TX = "HTML_PATH_MEMBER_PROTOCOL_TX"
    const val  HTML_PATH_COLLECT_PROTOCOL_YSP = "HTML_PATH_COLLECT_PROTOCOL_YSP"
    const val  HTML_PATH_MINIPROD_PROTOCOL_YSP ="HTML_PATH_MINIPROD_PROTOCOL_YSP"
    const val  HTML_PATH_VIP_PRIVILEGE_YSP = "HTML_PATH_VIP_PRIVILEGE_YSP"

    const val HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX = "HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX"
    const  val HTML_PATH_MINIPROD_PROTOCOL_YSP_WEEX ="HTML_PATH_MINIPROD_PROTOCOL_YSP_WEEX"
    const val HTML_PATH_VIP_PRIVILEGE_YSP_WEEX = "HTML_PATH_VIP_PRIVILEGE_YSP_WEEX"
    const val HTML_PATH_LOGOUT = "HTML_PATH_LOGOUT"
    const val HTML_PATH_LOGOUT_WEEX = "HTML_PATH_LOGOUT_WEEX"
    const val TINKER = "TINKER"
    /**
     * 热修复开关
     */
    const val ENABLE_HOT_FIX = "ENABLE_HOT_FIX"
    const val ENABLE_WEEX = "ENABLE_WEEX"
    const val DEFINITION_VOD_DEFAULT_PLAY = "DEFINITION_VOD_DEFAULT_PLAY"


    const val LOGO_GLOBAL_CONFIG = "LOGO_GLOBAL_CONFIG"

    const val BACKGROUND_IMAGE_LOW_DEVICE = "BACKGROUND_IMAGE_LOW_DEVICE"
    const val NEWSFEED_AD_CONFIG = "NEWSFEED_AD_CONFIG"
    const val DISABLE_XIMA_SDK = "DISABLE_XIMA_SDK"
    //活动规则页地址
    const val HTML_PATH_INCENTIVE_AD_RULE = "HTML_PATH_INCENTIVE_AD_RULE"

    const val PLAYER_DEFINITION_COPYWRITING = "PLAYER_DEFINITION_COPYWRITING_"
    const val INCENTIVE_AD_CONFIG = "INCENTIVE_AD_CONFIG"

    const val TICKET_GET_CARDS_SIGN = "TICKET_GET_CARDS_SIGN"
    const val FEED_BLOCK_TAG_ = "FEED_BLOCK_TAG_"
    /**
     * The stored key has a prefix that the constant name lacks.
     */
    const val VIP_XM= "YSP_VIP_XM"
    const val  PLAYER_LOGIN_CONFIG = "PLAYER_LOGIN_CONFIG"
    const val  PLAYER_SYSTEM_SETTINGS = "PLAYER_SYSTEM_SETTINGS"
    const val VIP_OR_POINT_SIGN = "VIP_OR_POINT_SIGN"
    //收银台信息
    const val CASHIER_STYLE_CONFIG = "CASHIER_STYLE_CONFIG"
    const val XST_OLD_BASE_PRODID = "XST_OLD_BASE_PRODID"
    const val XST_OLD_SHOW_PRODID = "XST_OLD_SHOW_PRODID"
    const val XST_OLD_SHOW_PRODKEY = "XST_OLD_SHOW_PRODKEY"
    const val XST_VIP_CONTAINER_PRODID = "XST_VIP_CONTAINER_PRODID"

    const val CUSTOM_LOCK_NAVIGATION_6_02 = "CUSTOM_LOCK_NAVIGATION_6_02"

    const val CURTAIN_AD_WAIT_TIME = "CURTAIN_AD_WAIT_TIME"
    const val CURTAIN_AD_LOCATION = "CURTAIN_AD_LOCATION"

    const val CONTENT_DRAINAGE_BUTTON = "CONTENT_DRAINAGE_BUTTON"
    const val CONTENT_DRAINAGE_CONFIG = "CONTENT_DRAINAGE_CONFIG"

    const val FUNCTION_BAR_AIMORE_TOP = "FUNCTION_BAR_AIMORE_TOP"
    const val FUNCTION_BAR_CG_DETAIL_TOP = "FUNCTION_BAR_CG_DETAIL_TOP"
    const val FUNCTION_BAR_DETAIL_TOP = "FUNCTION_BAR_DETAIL_TOP"
    const val FUNCTION_BAR_FILTER_TOP = "FUNCTION_BAR_FILTER_TOP"
    const val FUNCTION_BAR_MY_TOP = "FUNCTION_BAR_MY_TOP"
    const val FUNCTION_BAR_PANEL_TOP = "FUNCTION_BAR_PANEL_TOP"
    const val FUNCTION_BAR_SCHEDULE_TOP = "FUNCTION_BAR_SCHEDULE_TOP"
    const val FUNCTION_BAR_SPECIAL_TOP = "FUNCTION_BAR_SPECIAL_TOP"
    const val FUNCTION_BAR_SUB_PANEL_TOP = "FUNCTION_BAR_SUB_PANEL_TOP"

    const val HIMA_REDIRECT_URL = "HIMA_REDIRECT_URL"

    const val REZ_COLLECT_PAGE_TABS = "REZ_COLLECT_PAGE_TABS"
    const val REZ_QRCODE_CONFIG = "REZ_QRCODE_CONFIG"
    const val REZ_TIP_CONFIG = "REZ_TIP_CONFIG"

    const val LIVE_DELAY_TIME = "LIVE_DELAY_TIME"
    const val PLUGIN_DELAY_TIME = "PLUGIN_DELAY_TIME"


    /**
     * Filled by getRemoteBackGroundColor once a configured color parses; used only when no image
     * drawable is present.
     */
    private var colorBgDrawable: ColorDrawable? = null
    /**
     * Set when the remote background image loads; getGlobalBackgroundDrawable prefers it over the
     * color.
     */
    private var imgBgDrawable: Drawable? = null

    /**
     * Turned true once by sendBroadCastBootGuildReady and never reset; addBootGuideListener uses
     * it to call late listeners right away instead of queuing them.
     */
    private var isReady = false

    /**
     * Returned by both getBaseUrl overloads for the CMS key whenever CmsLibary.isPrePublish is
     * true, ahead of the map lookup.
     */
    private const val PRE_PUBLISH_CMS_SERVER = "http://203.0.113.1/"

    /**
     * Keys whose values are comma-separated device lists. checkKeyAction only acts on these, and
     * update re-checks all of them once the device key arrives.
     */
    private val configFields = ArrayList<String>().apply {
        add(SYSTEM_LOW_MEMORY_DEVICES)
        add(SYSTEM_DISABLE_WEEX)
        add(SYSTEM_MEDIA_PLAYER_BLACK)
    }

    /**
     * For a key in configFields, reads the list text from a JSONObject's "value" field or from a
     * TerminalItem's value. A null value or a plain String value is passed over. The text is split
     * on commas without trimming, so "a, b" yields "a" and " b", and " b" matches neither the
     * device key "b" nor the flavor "b". A match on the device key or the flavor triggers the
     * action for that key. SYSTEM_LOW_MEMORY_DEVICES can match but has no action here.
     */
    private fun checkKeyAction(key: String?, value: Any?) {
        if (key != null && configFields.contains(key)) {
            var data: String? = null
            if (value != null && value !is String) {
                if (value is JSONObject) {
                    // getString throws JSONException if "value" is absent; nothing in this method
                    // catches it.
                    data = value.getString("value")
                } else if (value is TerminalItem) {
                    data = value.value
                }
                if (data != null) {
                    val lists = data.split(*arrayOf(","))
                    val currentKey = TencentManager.getInstance().deviceKey
                    // With no device key yet, no decision is made now; update re-runs the check
                    // for every config field when the "DeviceKey" observable notifies this object.
                    if (currentKey.isNullOrEmpty()) {
                        // 设备标识未就绪，等待其就绪后再检查
                        TvLogHelper.error(TAG, "deviceKey is not ready...")
                        val observable = ObserverManager.getLazyInstance().getOrCreate("DeviceKey")
                        observable?.addObserver(this)
                    } else {
                        var exist = false
                        // Sets exist when any list entry equals the build flavor, so one
                        // comma-separated value can target whole flavors as well as single
                        // devices.
                        lists.forEach {
                            if (it == Libs.get().getFlavor()) {
                                exist = true
                            }
                        }
                        if (lists.contains(currentKey) || exist) {
                            if (key == SYSTEM_DISABLE_WEEX) {
                                SystemUtils.disableWeex()
                            } else if (key == SYSTEM_MEDIA_PLAYER_BLACK) {
                                SystemUtils.forceMediaPlayer()
                            }
                        }
                    }
                }
            }
        }
    }

    //服务地址
    private  var mServerAddressMap : ConcurrentHashMap<String, Any>? = ConcurrentHashMap()

    /**
     * Seeds defaults before any configuration is loaded. Libs.get().isDebug() picks the staging
     * set or the production set. Every default is a plain String, so getBaseUrl returns it
     * unchanged.
     */
    init {
        if(Libs.get().isDebug()){
            mServerAddressMap?.put(BOOT_GUIDE,"https://stage-bootguide.cloud.example/")
            mServerAddressMap?.put(BOOT_GUIDE2,"https://stage-bootguide.cloud.example/")
            mServerAddressMap?.put(PERMISSTION_CHECK,"http://stage-bzo.cloud.example/")
            mServerAddressMap?.put(SEARCH,"https://stage-search.cloud.example/")
            mServerAddressMap?.put(ACTIVATE,"http://stage-bzo.cloud.example/")
            mServerAddressMap?.put(IS_ORIENTED,"http://stage-bzo.cloud.example/")
            mServerAddressMap?.put(CDN,"https://cdndispatch.example/")
            mServerAddressMap?.put(VERSION_UP,"http://stage-bzo.cloud.example/")
            mServerAddressMap?.put(SERVER_TIME,"https://bzo.cloud.example/")
            mServerAddressMap?.put(PAY_SERVER,"http://stage-pay.cloud.example")

            mServerAddressMap?.put(CITY_CODE,"http://stage-bzo.cloud.example/")
            //广告
            mServerAddressMap?.put(AD,"http://api.sandbox.ad.example")
            //log
            mServerAddressMap?.put(LOG,"log.cloud.example:14630")
            //央视登录
            mServerAddressMap?.put(CNTV_USER_LOGIN_HOST,"http://reg.cctv.com/")
            mServerAddressMap?.put(CNTV_USER_LOGIN_HOST_S,"https://reg.cctv.com/")
            //CMS
            mServerAddressMap?.put(CMS,"https://stage-epgapi.cloud.example/")
            mServerAddressMap?.put(CMS_PORTRAIT,"https://pubcontent-api-pre.configure.example/")
            mServerAddressMap?.put(USER_BEHAVIOR,"http://stage-bzo.cloud.example/")
            mServerAddressMap?.put(ACTIVATE2,"https://trml2txy.cloud.example/")

            mServerAddressMap?.put(PRODUCT,"http://stage-bzo.cloud.example")

            mServerAddressMap?.put(USER,"http://stage-bzo.cloud.example/")

            mServerAddressMap?.put(DYNAMIC_KEY,"https://k.cloud.example/")
            mServerAddressMap?.put(PAY,"http://stage-bzo.cloud.example")
            mServerAddressMap?.put(POINT, "http://stage-integralapi.cloud.example/")

            //数据上报
            mServerAddressMap?.run {
                put(SENSOR_SERVICE_URL, "http://203.0.113.10:8106/sa?project=test04")
            }

            mServerAddressMap?.run {
                put(CNTV_VDN_VIDEO, "http://vdn.apps.cntv.cn")
                put(CNTV_VDN_LIVE, "http://vdn.live.cntv.cn")
                put(CNTV_EPG, "http://iepg.app.cctv.com")
                put(CCTVRECOMMEND, "https://miniprogramtest.bd.example")
            }

            mServerAddressMap?.run {
                put(AI_CMS, "http://mams-apiapp.configure.example")
                put(IP_ADDRESS, "http://stage-bzo.cloud.example")
                put(AI_BIG_DATA, "https://airecommendtest.bd.example")
            }
            mServerAddressMap?.run {
                put(PERSON, "http://stage-otter.cloud.example/")
                put(WEATHER, "http://stage-bzo.cloud.example/")
            }
            mServerAddressMap?.put(TENCENT_URL,"http://tv.t002.example/")
            mServerAddressMap?.put(TINKER,"https://stage-bzo.cloud.example/")
            mServerAddressMap?.put(TICKET,"http://stage-ticket.cloud.example")
            mServerAddressMap?.put(HIMA_REDIRECT_URL,"http://staging-ucenter.example/m/xmlySuccess")
            mServerAddressMap?.put(PRIZE,"http://stage-act-api.cloud.example/")
            mServerAddressMap?.put(SHORT_QR_CODE,"https://lts.example/convert")
        }else{
            mServerAddressMap?.put(BOOT_GUIDE,"https://boot.example/")
            mServerAddressMap?.put(BOOT_GUIDE2,"https://toob.cloud.example/")
            mServerAddressMap?.put(PERMISSTION_CHECK,"https://plyauthtxy.cloud.example/")
            mServerAddressMap?.put(SEARCH,"https://searchtxy.cloud.example/")
            mServerAddressMap?.put(ACTIVATE,"https://trml1txy.cloud.example/")
            mServerAddressMap?.put(IS_ORIENTED,"https://otatxy.cloud.example/")
            mServerAddressMap?.put(CDN,"https://cdndispatch.example/")
            mServerAddressMap?.put(VERSION_UP,"https://otatxy.cloud.example/")
            mServerAddressMap?.put(SERVER_TIME,"http://clktxy.cloud.example/")
            mServerAddressMap?.put(PAY_SERVER,"https://pay.cloud.example/")
            mServerAddressMap?.put(CITY_CODE,"http://clktxy.cloud.example/")
            mServerAddressMap?.put(SHORT_QR_CODE,"https://lts.example/convert")
            //广告
            mServerAddressMap?.put(AD,"https://pb.api.ad.example/")
            //log
            mServerAddressMap?.put(LOG,"log.cloud.example:14630")
            //央视登录
            mServerAddressMap?.put(CNTV_USER_LOGIN_HOST,"http://reg.cctv.com/")
            mServerAddressMap?.put(CNTV_USER_LOGIN_HOST_S,"https://reg.cctv.com/")

            //CMS
            mServerAddressMap?.put(CMS,"https://epgapitxy.cloud.example/")
            mServerAddressMap?.put(CMS_PORTRAIT,"https://stgyapitxy.cloud.example")
            mServerAddressMap?.put(USER_BEHAVIOR,"https://ubtxy.cloud.example/")
            mServerAddressMap?.put(ACTIVATE2,"https://trml2txy.cloud.example/")
            mServerAddressMap?.put(PRODUCT,"https://prodtxy.cloud.example/")

            mServerAddressMap?.put(USER,"https://utxy.cloud.example/")
            mServerAddressMap?.put(DYNAMIC_KEY,"https://k.cloud.example/")
            mServerAddressMap?.put(PAY,"https://plyauthtxy.cloud.example/")
            mServerAddressMap?.put(POINT, "https://integralapi.cloud.example/")
            //数据上报
            mServerAddressMap?.run {
                put(SENSOR_SERVICE_URL, "http://datareport.cloud.example:8106/sa?project=production")
            }

            mServerAddressMap?.run {
                put(CNTV_VDN_VIDEO, "http://vdn.apps.cntv.cn")
                put(CNTV_VDN_LIVE, "http://vdn.live.cntv.cn")
                put(CNTV_EPG, "http://iepg.app.cctv.com")
                put(CCTVRECOMMEND, "https://yszq-data.app.cctv.com")
            }
            mServerAddressMap?.run {
                //正式环境
                put(AI_CMS, "https://aiepg.cloud.example")
                put(IP_ADDRESS, "https://bzo.cloud.example")
                put(AI_BIG_DATA, "https://aitvrecapi.bd.cloud.example")
            }
            mServerAddressMap?.run {
                put(PERSON, "https://otter.cloud.example/")
                put(WEATHER, "https://wea.cloud.example/")
            }

            mServerAddressMap?.put(TENCENT_URL,"http://tv.t002.example/")
            mServerAddressMap?.put(TINKER,"https://otatxy.cloud.example/")
            mServerAddressMap?.put(TICKET,"https://tickettxy.cloud.example")
            mServerAddressMap?.put(HIMA_REDIRECT_URL,"http://ucenter.example/m/xmlySuccess")
            mServerAddressMap?.put(PRIZE,"https://act-api.cloud.example/")
        }
        // a run on this machine (-Dcboxtv.server=http://127.0.0.1:port/) points every built-in address at the stand-in server
        System.getProperty("cboxtv.server")?.let { url -> mServerAddressMap?.replaceAll { _, _ -> url } }
    }

    @JvmStatic
    fun addBootGuideListener(listener: BootGuildListener) {
        if (isReady) {
            listener.onBootGuideReady()
        } else {
            val queued = synchronized(mBootGuideListener) {
                // add on an ArrayList returns true, so queued is true only when the listener was
                // stored; false means readiness arrived in the meantime.
                if (!isReady) mBootGuideListener.add(listener) else false
            }
            if (!queued) {
                listener.onBootGuideReady()
            }
        }
    }

    @JvmStatic
    fun removeBootGuideListener(listener: BootGuildListener) {
        synchronized(mBootGuideListener) {
            val iterator = mBootGuideListener.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() == listener) {
                    iterator.remove()
                    break
                }
            }
        }
    }

    @JvmStatic
    fun addUpdateListener(listener: BootGuildUpdateListener?) {
        if (listener != null) {
            if (updateList == null) {
                updateList = CopyOnWriteArrayList()
            }
            if (updateList?.contains(listener) == true) {
                return
            }
            updateList?.add(listener)
        }
    }

    @JvmStatic
    fun removeUpdateListener(listener: BootGuildUpdateListener?) {
        if (listener != null) {
            updateList?.remove(listener)
        }
    }

    /**
     * Listeners waiting for the first ready announcement. The list is guarded by its own monitor
     * and emptied after they are notified, so each listener gets onBootGuideReady once.
     */
    private val mBootGuideListener: MutableList<BootGuildListener> = ArrayList()


    @JvmStatic
    fun getBaseUrl(key: String?): String {
        if (key.isNullOrEmpty()) {
            return ""
        }
        var value = ""
        if (CmsLibary.isPrePublish && key == CMS) {
            return PRE_PUBLISH_CMS_SERVER
        }
        mServerAddressMap?.let { map ->
            val obj = map[key]
            if (obj is JSONObject) {
                try {
                    value = obj.getString("value")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (obj is String) {
                value = obj
            } else if (obj is TerminalItem) {
                value = obj.value ?: return value
            }
        }
        return value
    }

    /**
     * get base url
     */
    @JvmStatic
    fun getBaseUrl(key: String, subKey: String?): String {
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        var value = ""
        if (CmsLibary.isPrePublish && key == CMS) {
            return PRE_PUBLISH_CMS_SERVER
        }
        mServerAddressMap?.let {  map ->
            val obj = map[key]
            if (obj is JSONObject) {
                try {
                    value = obj.getString(subKey)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (obj is String) {
                value = obj
            } else if (obj is TerminalItem) {
                value = obj.getValueWithField(subKey) ?: return value
            }
        }
        return value
    }

    @JvmStatic
    fun getGlobalBackgroundDrawable(): Drawable? {
        return imgBgDrawable ?: colorBgDrawable
    }

    /**
     * Reads BACKGROUND_IMAGE_CONFIG as JSON with "image" and "color" fields; optString gives ""
     * for a missing field. No image means only the color is tried. An image is loaded
     * asynchronously, and the color becomes the fallback if the load fails or yields null. A value
     * that is not JSON throws inside the try, so nothing is loaded and the error is logged.
     */
    private fun getRemoteBackGround() {
        try {
            var color: String? = null
            var image: String? = null
            var result = getBaseUrl(BACKGROUND_IMAGE_CONFIG)
            if (result.isNotEmpty()) {
                val jo = JSONObject(result)
                image = jo.optString("image")
                color = jo.optString("color")
            }
            if (image.isNullOrEmpty()) {
                getRemoteBackGroundColor(color)
                return
            }
            // A failed load or a null drawable falls back to the color. A successful image and a
            // color both send the same "com.renrofen.remote.background.ready" action.
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, Libs.get().getContext(), image)
                        .setCallback(object : LoadCallback<Drawable?> {
                            override fun onFailed(errDrawable: Drawable?) {
                                getRemoteBackGroundColor(color)
                            }

                            override fun onSuccess(resource: Drawable?) {
                                if (resource == null) {
                                    getRemoteBackGroundColor(color)
                                    return
                                }
                                // Set before the broadcast so that receivers calling
                                // getGlobalBackgroundDrawable see the new image.
                                imgBgDrawable = resource
                                val intent = Intent()
                                intent.action = "com.renrofen.remote.background.ready"
                                LocalBroadcastManager.getInstance(
                                    CmsLibary.getContext()).sendBroadcast(intent)
                            }
                        }))
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "exception", e)
        }

    }

    /**
     * Applies only colors that pass StringHelper.isHashPrefixed; Color.parseColor must still
     * accept the text, and a rejected one is caught and logged. Example: "#FF0000" becomes an
     * opaque red ColorDrawable, and the background-ready action is broadcast.
     */
    internal fun getRemoteBackGroundColor(color: String?) {
        try {
            if (color == null || !StringHelper.isHashPrefixed(color)) {
                return
            }
            val parseColor = Color.parseColor(color)
            colorBgDrawable = ColorDrawable(parseColor)
            val intent = Intent()
            intent.action = "com.renrofen.remote.background.ready"
            LocalBroadcastManager.getInstance(CmsLibary.getContext()).sendBroadcast(intent)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "exception", e)
            e.printStackTrace()
        }

    }

    /**
     * Runs once, after the first prepared configuration. The delay comes from the
     * "REFRESH_CONFIG_TIME" entry parsed as a Long: "3600" gives 3600L, while a missing or
     * non-numeric value gives null. Timeouts come back through onTaskTimeOver.
     */
    private fun prepareAlarmTask() {
        if (mAlarmTask == null) {
            mAlarmTask = BootGuideAlarmTask(CmsLibary.getApplication())
                    .setTimeDelay(getBaseUrl("REFRESH_CONFIG_TIME").toLongOrNull())
                    .setTaskTimeOver(this)
            // 缓存配置已经准备结束，现在检测后台配置是否需要更新
            mAlarmTask?.start()
        }
    }

    /**
     * The optional listener is queued directly and is called when readiness is announced.
     * BootGuideImpl becomes the DefaultUrlProvider before the updater starts, and the updater
     * receives this object so that its results come back through the override methods below.
     */
    fun init(context: Context, bootGuildListener: BootGuildListener? = null) {
        if (bootGuildListener != null) {
            mBootGuideListener.add(bootGuildListener)
        }
        DefaultUrlProvider.setInstance(BootGuideImpl())
        mBootGuideUpdater = BootGuideUpdater(this)
        mBootGuideUpdater?.init(context)
    }

    /**
     * Timer callback from BootGuideAlarmTask; it asks the updater to fetch the configuration
     * again. Nothing happens if the context is null or init has not created the updater.
     */
    override fun onTaskTimeOver(context: Context?) {
        TvLogHelper.debug(TAG, "onTaskTimeOver refresh BootGuide(context=$context)")
        if (context != null) {
            mBootGuideUpdater?.doUpdate(context)
        }
    }

    /**
     * Called per changed entry, so the device-list switches are re-evaluated as soon as one of
     * those keys changes.
     */
    override fun onKeyValueChange(key: String, value: Any) {
        checkKeyAction(key, value)
    }

    /**
     * Stores server data without notifying update listeners or reloading the background; only
     * onBootGuideUpdateComplete does those.
     */
    override fun onServerConfigComplete(data: Map<String, Any>?) {
        TvLogHelper.debug("BootGuideUpdater", "BootGuide:onServerConfigComplete()")
        saveDataToMap(data)
    }

    override fun onLocalDataPrepareComplete(data: Map<String, Any>?) {
    }

    /**
     * java.util.Observer callback from the "DeviceKey" observable registered in checkKeyAction. It
     * re-checks every config field against the current map, then drops the observable so later
     * notifications stop.
     */
    override fun update(observable: Observable?, data: Any?) {
        TvLogHelper.debug("BootGUide", "DeviceKey Ready, value=$data")
        configFields.forEach {
            checkKeyAction(it, mServerAddressMap?.get(it))
        }

        ObserverManager.getLazyInstance().removeTarget("DeviceKey")
    }

    /**
     * First configuration load. The order matters: the map is filled before readiness is
     * announced, so listeners can read addresses, and the refresh timer starts only after that.
     */
    override fun onBootGuidePrepareComplete(data: Map<String, Any>?) {
        TvLogHelper.debug("BootGuideUpdater", "BootGuide:onBootGuidePrepareComplete()")
        //初始化地址获取信息
        saveDataToMap(data)
        //开始通知
        sendBroadCastBootGuildReady()
        prepareAlarmTask()
    }

    /**
     * Refresh result. The map is replaced before update listeners run, so they read the new
     * values, and the background is reloaded from the new BACKGROUND_IMAGE_CONFIG.
     */
    override fun onBootGuideUpdateComplete(data: Map<String, Any>?) {
        TvLogHelper.debug("BootGuideUpdater", "BootGuide:onBootGuideUpdateComplete()")
        saveDataToMap(data)
        sendBroadCastBootGuildUpdate()
        getRemoteBackGround()
    }

    /**
     * Replaces rather than merges. Keys absent from data disappear, including the seeded defaults,
     * and null or empty data leaves the map empty, so every getBaseUrl call then returns "" except
     * the pre-publish CMS override.
     */
    private fun saveDataToMap(data: Map<String, Any>?) {
        mServerAddressMap?.let {
            it.clear()
            if (!data.isNullOrEmpty()) {
                it.putAll(data)
            }
        }
        TvLogHelper.debug("BootGuideUpdater", "BootGuide:saveDataToMap(data.size=${data?.size ?: 0} current.size=${mServerAddressMap?.size?:0})")

    }

    @JvmStatic
    fun isReady(): Boolean {
        return isReady
    }

    /**
     * The guard makes repeated prepare callbacks announce readiness only once. isReady is set
     * before the queue is drained, so addBootGuideListener calls new listeners directly from then
     * on.
     */
    private fun sendBroadCastBootGuildReady() {
        if (isReady) {
            return
        }
        isReady = true
        SuperScriptManager.getInstance().init(CmsLibary.getContext())
        TvLogHelper.error(TAG, "dispatch bootGuide ready broadcast")

        fireSignal(1000)

        val intent = Intent()
        intent.action = "com.renrofen.bootguide.ready"
        LocalBroadcastManager.getInstance(CmsLibary.getContext()).sendBroadcast(intent)
        // Each queued listener is called under the lock and the queue is then cleared, so
        // listeners are not notified again and are not kept afterwards.
        synchronized(mBootGuideListener) {
            val iterator = mBootGuideListener.iterator()
            while (iterator.hasNext()) {
                iterator.next().onBootGuideReady()
            }
            mBootGuideListener.clear()
        }
    }

    /**
     * Runs after every refresh, with no once-only guard; nothing happens until some listener has
     * been added.
     */
    private fun sendBroadCastBootGuildUpdate() {
        updateList?.forEach {
            it.onBootGuideUpdate()
        }
    }
}
