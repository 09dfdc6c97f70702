/*
 * Builds the Fast page settings from CMS terminal configuration by looking up a JSON string per
 * fixed key in the TerminalConfig data map and deserializing it into a typed object. A key that is
 * missing, empty or fails to parse leaves only its own field null, except the console button
 * order, which falls back to a built-in default. The console operation field is not parsed here;
 * it is copied from the Program that FastViewModel fetched. The same object also offers small text
 * helpers for two-digit numbers, item names, episode labels and clock strings.
 */
package com.renrofen.plugin.player.player.fast.config

import com.renrofen.cms.TerminalConfig
import com.renrofen.cms.bean.FastItem
import com.renrofen.plugin.player.player.fast.data.FastCommonConfig
import com.renrofen.plugin.player.player.fast.data.FastConsoleButtonItem
import com.renrofen.plugin.player.player.fast.data.FastConsoleButtonOrder
import com.renrofen.plugin.player.player.fast.data.FastExternalJumpSwitch
import com.renrofen.plugin.player.player.fast.data.FastLoginCheck
import com.renrofen.plugin.player.player.fast.data.FastLoginGuide
import com.renrofen.plugin.player.player.fast.data.FastPlayerPromotion
import com.renrofen.utils.JsonUtil
import java.util.Locale

/**
 * Fast 配置管理类。
 * 从 CMS TerminalConfig 中获取和解析配置项，封装为 [FastPageConfigManager.FastConfigBean]。
 */
object FastConfigHelper {

    /**  外链跳转 Key */
    private const val EXTERNAL_JUMP_KEY = "FAST_EXTERNAL_JUMP"
    /**  登录检查 Key */
    private const val LOGIN_CHECK_KEY = "FAST_LOGIN_CHECK"
    /**  通用配置 Key */
    private const val COMMON_CONFIG_KEY = "FAST_COMMON_CONFIG"
    /**  播放器推广 Key */
    private const val PLAYER_PROMOTION_KEY = "FAST_PLAYER_PROMOTION"
    /**  控制台按钮顺序 Key */
    private const val CONSOLE_BUTTON_ORDER_KEY = "FAST_CONSOLE_BUTTONORDER"
    /**  登录引导配置 Key */
    private const val LOGIN_GUIDE_KEY = "FAST_LOGIN_GUIDE"
    /**  控制台操作 Key */
    const val CONSOLE_OPERATION_KEY = "FAST_CONSOLE_OPERATION"

    /**
     * Returns null only when data is null; otherwise every field of the bean is assigned, so
     * callers get a bean even when no key parsed.
     */
    fun buildFastConfigBean(data: FastViewModel.FastConfigData?): FastPageConfigManager.FastConfigBean? {
        if (data == null) return null
        val bean = FastPageConfigManager.FastConfigBean()
        bean.externalJump = parseConfigItem(
            data.terminalConfig, EXTERNAL_JUMP_KEY,
            FastExternalJumpSwitch::class.java
        )
        bean.loginCheck = parseConfigItem(
            data.terminalConfig, LOGIN_CHECK_KEY,
            FastLoginCheck::class.java
        )
        bean.commonConfig = parseConfigItem(
            data.terminalConfig, COMMON_CONFIG_KEY,
            FastCommonConfig::class.java
        )
        bean.playerPromotion = parseConfigItem(
            data.terminalConfig, PLAYER_PROMOTION_KEY,
            FastPlayerPromotion::class.java
        )
        // Declared as var so a missing or empty button list can be swapped for the default below.
        var buttonOrder = parseConfigItem(
            data.terminalConfig, CONSOLE_BUTTON_ORDER_KEY,
            FastConsoleButtonOrder::class.java
        )
        // 如果解析出错或 buttons 为空，使用默认顺序
        if (buttonOrder == null || buttonOrder.buttons.isNullOrEmpty()) {
            buttonOrder = createDefaultButtonOrder()
        }
        bean.consoleButtonOrder = buttonOrder
        bean.loginGuide = parseConfigItem(
            data.terminalConfig, LOGIN_GUIDE_KEY,
            FastLoginGuide::class.java
        )
        bean.consoleOperation = data.operationData
        return bean
    }

    /**
     * Creates a new list on each call, in this order: channelList, programList, watchFullSeries,
     * operation, introduction.
     */
    private fun createDefaultButtonOrder(): FastConsoleButtonOrder {
        val order = FastConsoleButtonOrder()
        val buttons = ArrayList<FastConsoleButtonItem>()
        buttons.add(FastConsoleButtonItem("channelList"))
        buttons.add(FastConsoleButtonItem("programList"))
        buttons.add(FastConsoleButtonItem("watchFullSeries"))
        buttons.add(FastConsoleButtonItem("operation"))
        buttons.add(FastConsoleButtonItem("introduction"))
        order.buttons = buttons
        return order
    }

    /**
     * 从单个 key 获取配置值（JSON 字符串）并解析为目标对象，解析失败时返回 null。
     */
    fun <T> parseConfigItem(config: TerminalConfig?, key: String?, clazz: Class<T>): T? {
        // Generic over the target class: the same lookup and parse serve every settings type, and
        // also FastViewModel's console operation entry.
        if (config == null || key.isNullOrEmpty()) return null
        val jsonStr = getConfigValue(config, key)
        // An empty string stands for an absent map, absent key or null value, so no empty text is
        // handed to JsonUtil.
        if (jsonStr.isEmpty()) return null
        return try {
            JsonUtil.fromJson(jsonStr, clazz)
        } catch (e: Exception) {
            // Any parse exception is printed and swallowed, so a malformed entry yields null
            // instead of failing the whole build.
            e.printStackTrace()
            null
        }
    }

    private fun getConfigValue(config: TerminalConfig?, key: String): String {
        if (key.isEmpty()) return ""
        // Empty map, missing key and null entry value all collapse to the same empty-string
        // result.
        return if (config?.data == null || !config.data!!.containsKey(key)) {
            ""
        } else {
            config.data!![key]?.value ?: ""
        }
    }

    fun formatTwoDigits(value: Int?): String {
        if (value == null) return ""
        // Pads to at least two digits in the default locale: 5 gives "05", 12 gives "12", 123
        // stays "123".
        return String.format(Locale.getDefault(), "%02d", value)
    }

    fun formatNextTwoDigits(value: Int?): String {
        if (value == null) return ""
        // Formats the following number, for example 8 gives "09" and 9 gives "10".
        return formatTwoDigits(value + 1)
    }

    fun getDisplayName(item: FastItem?): String? {
        // A null item gives an empty string, while a non-null item can still give null if the
        // chosen name field is null.
        if (item == null) return ""
        return if ("电视剧" == item.videoType) item.seriesName else item.programName
    }

    fun getEpisodeLabel(item: FastItem?): String? {
        // Only items whose videoType equals the literal on this line get a label; all others, and
        // null, get an empty string.
        if (item != null && "电视剧" == item.videoType) {
            return "第" + item.periods + "集"
        }
        return ""
    }

    /** 将 HH:mm:ss 转为 HH:mm */
    fun trimToFirstTwoParts(time: String?): String? {
        // Null or empty input is returned unchanged.
        if (time.isNullOrEmpty()) return time
        val parts: List<String> = time.split(":")
        if (parts.isEmpty()) return time
        // "10:30:15" gives "10:30"; "10:30" stays "10:30"; "1030" has no colon, so split yields
        // one part and the input is returned as is.
        return if (parts.size >= 2) parts[0] + ":" + parts[1] else time
    }
}
