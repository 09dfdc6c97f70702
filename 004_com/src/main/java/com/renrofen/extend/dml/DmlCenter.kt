package com.renrofen.extend.dml

import android.content.Context
import com.renrofen.libary.dml.DML
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper

/**
 * Answers flags and values from local defaults until syncComplete. After that, values from DML
 * override them unless setLocalOnly was called. Both flags only ever turn on. Nothing is cached,
 * so every getter re-reads on each access.
 */
class DmlCenter {
    private val defaults = mutableMapOf<String, String>()
    private var synced = false
    private var localOnly = false

    /**
     * Types 2 and 3 write the same entries, and 3 also sets STOREY_COUNT to 10. Keys already
     * present but not listed here are kept. Any other type empties the map, so each getter falls
     * back to its own inline default.
     */
    private fun createDefaultConfig(type: Int) {
        TvLogHelper.debug("DmlCenter", "createDefConfig($type)")
        when (type) {
            2 -> {
                defaults[KEY_DEFINITION_3] = "0"
                defaults[KEY_SYSTEM_MEMORY_MODE] = "2"
                defaults[KEY_DISABLE_WINDOW_PLAYER] = "0"
                defaults[KEY_DISABLE_ANIMATION] = "0"
                defaults[KEY_DISABLE_H5] = "0"
                defaults[KEY_DISABLE_MATCH_CENTER_H5] = "0"
                defaults[KEY_DETAIL_STOREY_COUNT] = "2"
                defaults[KEY_FILTER_LAYOUT] = "006|007|026|029|032|163|181"
            }
            3 -> {
                defaults[KEY_DEFINITION_3] = "0"
                defaults[KEY_SYSTEM_MEMORY_MODE] = "2"
                defaults[KEY_DISABLE_WINDOW_PLAYER] = "0"
                defaults[KEY_DISABLE_ANIMATION] = "0"
                defaults[KEY_DISABLE_H5] = "0"
                defaults[KEY_DISABLE_MATCH_CENTER_H5] = "0"
                defaults[KEY_DETAIL_STOREY_COUNT] = "2"
                defaults[KEY_FILTER_LAYOUT] = "006|007|026|029|032|163|181"
                defaults[KEY_STOREY_COUNT] = "10"
            }
            else -> {
                defaults.clear()
            }
        }
    }

    /**
     * An empty stored value counts as missing. For example, {K=""} with def "1" gives "1".
     */
    private fun valueOrDefault(map: Map<String, String>, key: String, def: String): String {
        return if (map.containsKey(key)) {
            map.getValue(key).ifEmpty { def }
        } else def
    }

    /**
     * Before sync, only defaults are read. After sync, a non-null value from DML replaces the
     * local one as is, without the empty check applied to defaults.
     */
    private fun getConfig(key: String, def: String): String {
        if (!synced) {
            TvLogHelper.debug("DmlCenter", "not sync complete,use default config")
            return valueOrDefault(defaults, key, def)
        }
        var result: String
        result = valueOrDefault(defaults, key, def)
        if (!localOnly) {
            DML.getDmlItemFunction(key)?.value?.let { remote ->
                    result = remote
            }
        }
        return result
    }

    private val isDisableWindowPlayer: Boolean
        get() {
            val result = getConfig(KEY_DISABLE_WINDOW_PLAYER, "1") == "0"
            TvLogHelper.debug("DmlCenter", "isDisableWindowPlayer: ${result}}")
            return result
        }
    val isMemoryControlMode: Boolean
        get() = getConfig(KEY_MEMORY_CONTROL_MODE, "0") == "0"
    val isOpenYspScreen: Boolean
        get() = getConfig(KEY_OPEN_YSP_SCREEN, "0") == "0"
    val isDisable4k: Boolean
        get() = getConfig(KEY_DISABLE_4K, "1") == "1"
    /** Whether the device plays 4k ("uhd"): the 4k switch is not off. */
    fun isSdk4k(): Boolean = !isDisable4k
    /** Whether the device plays Dolby ("8kuhd" asks for it): the Dolby switch is not off. */
    fun isSupportDolbyFt(): Boolean = !isDolbyDisabled
    /** Whether the device plays HDR10 ("hdr10"): the HDR10 switch is not off. */
    fun isOverseaSdk(): Boolean = !isHdr10Disabled
    val is8kUnsupported: Boolean
        get() = getConfig(KEY_IS_SUPPORT_8K, "1") == "0"
    val isCodeSetUnsupported: Boolean
        get() = getConfig(KEY_IS_SUPPORT_CODE_SET, "0") == "0"
    val isDolbyDisabled: Boolean
        get() = getConfig(KEY_DISABLE_DOLBY, "1") == "1"
    val isHdr10Disabled: Boolean
        get() = getConfig(KEY_DISABLE_HDR_10, "1") == "1"
    val isHippyUnsupported: Boolean
        get() = getConfig(KEY_IS_SUPPORT_HIPPY, "0") == "0"
    val isPlayerSetUnsupported: Boolean
        get() = getConfig(KEY_IS_SUPPORT_PLAYER_SET, "0") == "0"
    val isSpeedDisabled: Boolean
        get() = getConfig(KEY_DISABLE_SPEED, "1") == "1"
    val isSpeed3Disabled: Boolean
        get() = if (Libs.get().flavor == "samsung") {
            false
        } else getConfig(KEY_DEFINITION_3, "1") == "1"
    val isStereosCopySupported: Boolean
        get() =  getConfig(KEY_IS_SUPPORT_STEREOS_COPY, "0") == "1"
    /** Whether the device plays 3D (alpha-channel) video ads; off unless DML turns it on. */
    fun isSupport3D(): Boolean = getConfig(KEY_IS_SUPPORT_3D, "0") == "1"
    val isYspPluginEnabled: Boolean
        get() = getConfig(KEY_DISABLE_YSP_PLUGIN, "1") == "0"
    // the screen-plugin callers (JumpScreen, BaseUserCenterFragment) ask for these under other names
    fun isOpenScreen(): Boolean = isOpenYspScreen
    fun isScreenDisabled(): Boolean = !isYspPluginEnabled
    fun disablePlugin(): Boolean = isScreenDisabled()
    /** Whether the device runs the full version (not the light one); the light one is a DML switch. */
    fun isFullVersion(): Boolean = getConfig(KEY_LIGHT_VERSION, "0") != "1"
    /** Whether the pages may not take over their players' clicks and completion (outer control). */
    val isOuterControlDisabled: Boolean
        get() = getConfig(KEY_DISABLE_OUTER_CONTROL, "0") == "1"
    /** Whether the full-screen dynamic pause ad may show (a DML switch that turns it off). */
    fun isDynamicAdEnabled(): Boolean = getConfig(KEY_DISABLE_DYNAMIC_AD, "0") == "0"
    val isWindowAnimalDisabled: Boolean
        get() = getConfig(KEY_DISABLE_WINDOW_ANIMAL, "0") == "1"

    val isWindowPlayerEnabled: Boolean
        get() = !isDisableWindowPlayer
    // the detail screens ask for the small-window player under these names: with it, the header
    // plays in a window and its button goes to full screen directly
    fun isSmallWindowPlayEnabled(): Boolean = isWindowPlayerEnabled
    fun isFloatingWindowEnabled(): Boolean = isWindowPlayerEnabled
    fun isDmlEnabled(): Boolean = isWindowPlayerEnabled
    fun isDirectFullScreen(): Boolean = isWindowPlayerEnabled
    /** Whether the device plays only in full screen: the small-window player is off in DML. */
    fun isFullScreenMode(): Boolean = !isWindowPlayerEnabled
    /** The device type id sent with the feedback log upload; "" when the config has none. */
    fun getDeviceTypeId(): String = getConfig("DEVICE_TYPE_ID", "")
    /**
     * Read from DML directly, without the sync or localOnly checks.
     */
    val terminalId: String
        get() = DML.getTerminalId()
    val collectionId: String
        get() = DML.getCollectionId()
    val winDownDefinition: String
        get() = getConfig(KEY_WIN_DOWN_DEFINITION, "fhd")
    val backKeyCodes: List<Int>
        get() {
            // The value is pipe-separated integers, so "4|111" gives [4, 111]. The default "-1"
            // gives [-1], which matches no key code. A non-numeric entry throws
            // NumberFormatException on every read.
            val string = getConfig(KEY_BACK_KEY_CODE, "-1")
            return string.split("|").map {
                it.toInt()
            }
        }
    val defaultDefinition: String
        get() = getConfig(KEY_DEFAULT_DEFINITION, "")
    val detailStoreyCount: Int
        get() = getConfig(KEY_DETAIL_STOREY_COUNT, "-1").toInt()
    val enterKeyCodes: List<Int>
        get() {
            val string = getConfig(KEY_ENTER_KEY_CODE, "-1")
            return string.split("|").map {
                it.toInt()
            }
        }
    val filterLayouts: List<String>
        get() = getConfig(KEY_FILTER_LAYOUT, "").split("|")
                .map{
                    "layout_$it"
                }
    val menuKeyCodes: List<Int>
        get() {
            val string = getConfig(KEY_MENU_KEY_CODE, "-1")
            return string.split("|").map {
                it.toInt()
            }
        }
    val storeyCount: Int
        get() = getConfig(KEY_STOREY_COUNT, "-1").toInt()
    val isH5Disabled: Boolean
        get() = getConfig(KEY_DISABLE_H5, "1") == "0"
    val isLongClickDisabled: Boolean
        get() = getConfig(KEY_DISABLE_LONG_CLICK, "1") == "0"
    val isMatchCenterH5Disabled: Boolean
        get() = getConfig(KEY_DISABLE_MATCH_CENTER_H5, "0") == "1"
    val isMenuKeyDisabled: Boolean
        get() = getConfig(KEY_DISABLE_MENU_KEY, "1") == "0"
    val isTypefaceDisabled: Boolean
        get() = getConfig(KEY_DISABLE_TYPEFACE, "1") == "0"
    val isWeexDisabled: Boolean
        get() = getConfig(KEY_DISABLE_WEEX, "1") == "0"
    val isAdMediaPlayerBlackEnabled: Boolean
        get() = getConfig(KEY_SYSTEM_AD_MEDIA_PLAYER_BLACK, "1") == "0"
    val isAnimationDisabled: Boolean
        get() = getConfig(KEY_DISABLE_ANIMATION, "1") == "1"
    fun isAnimationEnabled(): Boolean = !isAnimationDisabled
    /** Whether the playing item of an episode list shows its animated marker. */
    fun isPlayingAnimEnabled(): Boolean = isAnimationEnabled()
    // the detail screens ask under these names: low-memory control restricts playing (focus plays
    // only in list mode) and detaches the player on release; the lock-top swipe is an animation
    fun isRestrictedPlayMode(): Boolean = isMemoryControlMode
    fun isDetachPlayerOnRelease(): Boolean = isMemoryControlMode
    fun isLockTopEnabled(): Boolean = isAnimationEnabled()
    val isPauseFinishPlayer: Boolean
        get() = getConfig(KEY_PAUSE_FINISH_PLAYER, "0") == "1"
    val isSystemMediaPlayerBlackEnabled: Boolean
        get() = getConfig(KEY_SYSTEM_MEDIA_PLAYER_BLACK, "1") == "0"
    val mainTopBarAnimation: String
        get() = getConfig(KEY_MAIN_TOP_BAR_ANIMATION, "-1")
    val systemMemoryMode: String
        get() = getConfig(KEY_SYSTEM_MEMORY_MODE, "0")
    val isForceMediaPlayer: Boolean
        get() = getConfig(KEY_FORCE_MEDIA_PLAYER, "0") == "1"
    val isSony: Boolean
        get() = getConfig(KEY_IS_SONY, "0") == "1"
    val isConfigEnabled: Boolean
        get() = getConfig(KEY_CONFIG_ENABLED, "0") == "1"
    /** Whether a released player (PlayerHelper) is destroyed rather than kept for reuse. */
    val isDestroyPlayerOnRelease: Boolean
        get() = getConfig(KEY_DESTROY_PLAYER_ON_RELEASE, "0") == "1"
    /** Whether GIF ads may be asked for (ad requests leave GIF out otherwise). */
    val isGifSupported: Boolean
        get() = getConfig(KEY_DISABLE_GIF, "0") == "0"
    fun isGifEnabled(): Boolean = isGifSupported
    /** Whether a player class registered with VideoPlayerFactory replaces the built-in view. */
    val isNewPlayerEnabled: Boolean
        get() = getConfig(KEY_NEW_PLAYER, "0") == "1"
    /** Whether player hosts report their switch begin/end to PlayerSwitchHelper callbacks. */
    val isSwitchCallbackEnabled: Boolean
        get() = getConfig(KEY_SWITCH_CALLBACK, "0") == "1"

    /** Whether the app runs without the server's activity pages (they answer with a toast). */
    fun isOfflineMode(): Boolean = getConfig(KEY_OFFLINE_MODE, "0") == "1"
    /** Whether a paid purchase leaves the playing video as it is instead of refreshing it. */
    fun isSkipPlayerRefresh(): Boolean = getConfig(KEY_SKIP_PLAYER_REFRESH, "0") == "1"
    /** Whether the device is a big screen, where blocks keep their players over onStop. */
    fun isBigScreen(): Boolean = getConfig(KEY_IS_BIG_SCREEN, "0") == "1"
    /**
     * Whether the device is marked a "cabbage" one in DML, where the player releases itself
     * instead of being released by the screen hosting it; off unless DML turns it on.
     */
    val isCabbagePhp: Boolean
        get() = getConfig(KEY_IS_CABBAGE_PHP, "0") == "1"
    /** The key code of event after the configured key mapping. */
    fun getKeyMapper(event: android.view.KeyEvent?): Int = SystemConfig.getKeyMapper().getKeyCode(event)
    /** Whether the details page asks for the double-column flow under its suggest floors. */
    fun isDoubleColumnEnabled(): Boolean = getConfig(KEY_DISABLE_DOUBLE_COLUMN, "0") == "0"
    /** Whether the details page creates its floors in batches while scrolling. */
    fun isLoadMoreEnabled(): Boolean = getConfig(KEY_DISABLE_LOAD_MORE, "0") == "0"
    /** Whether the details page offers the full-screen button in place of the play button. */
    fun isFullScreenEnabled(): Boolean = getConfig(KEY_DISABLE_FULL_SCREEN, "0") == "0"
    /** Whether the player goes on by itself with the next episode; on unless DML turns it off. */
    fun isContinuousPlayEnabled(): Boolean = getConfig(KEY_DISABLE_CONTINUOUS_PLAY, "0") == "0"
    /** The most suggest floors the details page keeps; 0 or less keeps them all. */
    fun getSuggestBlockLimit(): Int = getConfig(KEY_SUGGEST_BLOCK_LIMIT, "-1").toIntOrNull() ?: -1

    fun prepare2(context: Context?) {
        TvLogHelper.error("DmlCenter", "prepare(context=$context)")
        if (context != null) {
            // A non-empty cache from DML takes precedence over the memory-based defaults. Its
            // entries are merged into defaults, with null values skipped and the rest converted by
            // toString.
            val map = DML.systemConfig(context)
            if (map.isNotEmpty()) {
                TvLogHelper.debug("DmlCenter", "use dml sp save cache")
                for (key in map.keys) {
                    map[key]?.let {
                        defaults[key] = it.toString()
                    }
                }
            } else {
                try {
                    // Up to 512 gets type 3, and up to 1024 gets type 2. Anything larger gets type
                    // 0, which clears defaults. A failure reading memory also clears them.
                    val mem = DML.getDeviceMemory(context).toInt()
                    when {
                        mem <= 512 -> {
                            createDefaultConfig(3)
                        }
                        mem <= 1024 -> {
                            createDefaultConfig(2)
                        }
                        else -> {
                            createDefaultConfig(0)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    createDefaultConfig(0)
                }
            }
        } else {
            // With no context, defaults stay as they were.
            TvLogHelper.error("DmlCenter", "context is null")
        }
        TvLogHelper.debug("DmlCenter", "defaultConfig=$defaults")
    }

    fun setLocalOnly() {
        // There is no way to turn remote values back on.
        localOnly = true
    }

    fun syncComplete() {
        synced = true
        TvLogHelper.debug("DmlCenter", "syncComplete()")
    }

    companion object {
        private const val KEY_MEMORY_CONTROL_MODE = "MEMORY_CONTROL_MODE"

        /**
         * 是否支持8K
         */
        private const val KEY_IS_SUPPORT_8K = "IS_SUPPORT_8K"

        private const val KEY_OPEN_YSP_SCREEN = "OPEN_YSP_SCREEN"

        /**
         * 是否支持杜比画质
         */
        private const val KEY_DISABLE_DOLBY = "DISABLE_DOLBY"

        /**
         * 是否支持HDR10画质
         */
        private const val KEY_DISABLE_HDR_10 = "DISABLE_HDR_10"

        /**
         * 是否支持双声道复制
         */
        private const val KEY_IS_SUPPORT_STEREOS_COPY = "IS_SUPPORT_STEREOS_COPY"

        /**
         * 是否支持3D（透明通道）视频广告
         */
        private const val KEY_IS_SUPPORT_3D = "IS_SUPPORT_3D"

        /**
         * TOP布局UI是否带有动画
         */
        private const val KEY_MAIN_TOP_BAR_ANIMATION = "IS_MAIN_TOP_BAR_ANIMATION"

        /**
         * 系统内存清理模式
         */
        private const val KEY_SYSTEM_MEMORY_MODE = "SYSTEM_MEMORY_MODE"

        /**
         * 退出按键code
         */
        private const val KEY_BACK_KEY_CODE = "BACK_KEY_CODE"

        /**
         * 清晰度
         */
        private const val KEY_DEFAULT_DEFINITION = "DEFAULT_DEFINITION"

        /**
         * 关闭倍速功能
         */
        private const val KEY_DISABLE_SPEED = "DISABLE_SPEED"

        /**
         * 关闭3倍速功能
         */
        private const val KEY_DEFINITION_3 = "DISABLE_SPEED_3"

        /**
         * 详情页楼层配置数量
         */
        private const val KEY_DETAIL_STOREY_COUNT = "DETAIL_STOREY_COUNT"

        /**
         * 关闭动画功能
         */
        private const val KEY_DISABLE_ANIMATION = "DISABLE_ANIMATION"

        /**
         * 关闭h5页面
         */
        private const val KEY_DISABLE_H5 = "DISABLE_H5"

        /**
         * 关闭4k播放
         */
        private const val KEY_DISABLE_4K = "DISABLE_4K"

        /**
         * 是否关闭窗口播放器
         */
        private const val KEY_DISABLE_WINDOW_PLAYER = "DISABLE_WINDOW_PLAYER"

        /**
         * 长按功能开关
         */
        private const val KEY_DISABLE_LONG_CLICK = "DISABLE_LONG_CLICK"

        /**
         * 关闭赛事中心h5页面
         */
        private const val KEY_DISABLE_MATCH_CENTER_H5 = "DISABLE_MATCH_CENTER_H5"
        private const val KEY_DISABLE_MENU_KEY = "DISABLE_MENU_KEY"

        /**
         * 关闭字体配置
         */
        private const val KEY_DISABLE_TYPEFACE = "DISABLE_TYPEFACE"

        /**
         * 禁用weex
         */
        private const val KEY_DISABLE_WEEX = "DISABLE_WEEX"

        /**
         * 需要过滤的布局id
         */
        private const val KEY_FILTER_LAYOUT = "FILTER_LAYOUT"

        /**
         * 是否启用YSP插件
         */
        private const val KEY_DISABLE_YSP_PLUGIN = "DISABLE_YSP_PLUGIN"

        /**
         * 回车按键code
         */
        private const val KEY_ENTER_KEY_CODE = "ENTER_KEY_CODE"

        /**
         * 是否支持编码设置
         */
        private const val KEY_IS_SUPPORT_CODE_SET = "IS_SUPPORT_CODE_SET"

        /**
         * 是否支持Hippy
         */
        private const val KEY_IS_SUPPORT_HIPPY = "IS_SUPPORT_HIPPY"

        /**
         * 是否支持播放器设置
         */
        private const val KEY_IS_SUPPORT_PLAYER_SET = "IS_SUPPORT_PLAYER_SET"

        /**
         * 菜单键code
         */
        private const val KEY_MENU_KEY_CODE = "MENU_KEY_CODE"

        /**
         * 退出时是否需要暂停播放
         */
        private const val KEY_PAUSE_FINISH_PLAYER = "PAUSE_FINISH_PLAYER"

        /**
         * 播放器开关
         */
        private const val KEY_SYSTEM_MEDIA_PLAYER_BLACK = "SYSTEM_MEDIA_PLAYER_BLACK"

        /**
         * 开机广告播放器开关
         */
        private const val KEY_SYSTEM_AD_MEDIA_PLAYER_BLACK = "SYSTEM_AD_MEDIA_PLAYER_BLACK"

        /**
         * 首页楼层配置数量
         */
        private const val KEY_STOREY_COUNT = "STOREY_COUNT"

        /**
         * 关闭窗口动画
         */
        private const val KEY_DISABLE_WINDOW_ANIMAL = "DISABLE_WINDOW_ANIMAL"
        private const val KEY_DISABLE_OUTER_CONTROL = "DISABLE_OUTER_CONTROL"
        private const val KEY_LIGHT_VERSION = "LIGHT_VERSION"
        private const val KEY_DISABLE_DYNAMIC_AD = "DISABLE_DYNAMIC_AD"

        /**
         * 下载的清晰度
         */
        private const val KEY_WIN_DOWN_DEFINITION = "WIN_DOWN_DEFINITION"
        private const val KEY_FORCE_MEDIA_PLAYER = "FORCE_MEDIA_PLAYER"
        private const val KEY_IS_SONY = "IS_SONY"
        private const val KEY_CONFIG_ENABLED = "CONFIG_ENABLED"
        private const val KEY_DESTROY_PLAYER_ON_RELEASE = "DESTROY_PLAYER_ON_RELEASE"
        private const val KEY_DISABLE_GIF = "DISABLE_GIF"
        private const val KEY_NEW_PLAYER = "NEW_PLAYER"
        private const val KEY_SWITCH_CALLBACK = "SWITCH_CALLBACK"
        private const val KEY_DISABLE_DOUBLE_COLUMN = "DISABLE_DOUBLE_COLUMN"
        private const val KEY_DISABLE_LOAD_MORE = "DISABLE_LOAD_MORE"
        private const val KEY_DISABLE_FULL_SCREEN = "DISABLE_FULL_SCREEN"
        private const val KEY_DISABLE_CONTINUOUS_PLAY = "DISABLE_CONTINUOUS_PLAY"
        private const val KEY_SUGGEST_BLOCK_LIMIT = "SUGGEST_BLOCK_LIMIT"
        private const val KEY_OFFLINE_MODE = "OFFLINE_MODE"
        private const val KEY_SKIP_PLAYER_REFRESH = "SKIP_PLAYER_REFRESH"
        private const val KEY_IS_BIG_SCREEN = "IS_BIG_SCREEN"
        private const val KEY_IS_CABBAGE_PHP = "IS_CABBAGE_PHP"
    }
}
