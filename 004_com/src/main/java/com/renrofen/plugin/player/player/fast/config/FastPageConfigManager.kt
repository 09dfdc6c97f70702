/*
 * Holds the Fast page's parsed configuration for each Context and answers feature-switch queries
 * and the console button list from it. Callers get an instance through getOrCreate and call init
 * with the view-model data and the launching Intent; init records whether the page was opened from
 * outside and builds a FastConfigBean, which later queries read. On an outer page, an explicit 0
 * in the externalJump flags turns off the operation, corner ad, login and full-series features
 * before their normal settings are read. release drops the Context's instance and clears its state
 * through destroy.
 */
package com.renrofen.plugin.player.player.fast.config

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.renrofen.cms.bean.FastItem
import com.renrofen.cms.bean.Program
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.fast.data.FastCommonConfig
import com.renrofen.plugin.player.player.fast.data.FastConsoleBtnItemBean
import com.renrofen.plugin.player.player.fast.data.FastConsoleButtonItem
import com.renrofen.plugin.player.player.fast.data.FastConsoleButtonOrder
import com.renrofen.plugin.player.player.fast.data.FastExternalJumpSwitch
import com.renrofen.plugin.player.player.fast.data.FastLoginCheck
import com.renrofen.plugin.player.player.fast.data.FastLoginGuide
import com.renrofen.plugin.player.player.fast.data.FastPlayerPromotion
import tv.newtv.cboxtv.focus.JumpScreenConfig

@Suppress("USELESS_ELVIS")
class FastPageConfigManager {
    companion object {
        const val TAG = "FastConfigManager"
        // ================= 按钮 KEY =================
        const val KEY_CHANNEL_LIST = "channelList"          // 栏目列表
        const val KEY_PROGRAM_LIST = "programList"          // 节目单
        const val KEY_WATCH_FULL_SERIES = "watchFullSeries"  // 看全集
        const val KEY_OPERATION = "operation"                // 运营位
        const val KEY_INTRODUCTION = "introduction"          // 简介

        // 每个 Context 实例对应一个配置管理器
        private val instances = HashMap<String, FastPageConfigManager>()

        /**
         * The key is the identity hash of this exact Context instance, not equals; if getOrCreate
         * was never called for it, nothing happens.
         */
        @JvmStatic
        fun release(context: Context) {
            instances.remove(System.identityHashCode(context).toString())?.destroy()
        }

        @JvmStatic
        fun getOrCreate(context: Context): FastPageConfigManager {
            val key = System.identityHashCode(context).toString()
            // Each call with the same Context instance returns the same manager; a new one has no
            // bean, so its switches give their null-bean defaults until init runs.
            return instances.getOrPut(key) {
                FastPageConfigManager()
            }
        }
    }

    /**
     * Set by init and cleared by destroy; only this class can change it.
     */
    var initialized: Boolean = false
        private set
    /**
     * Neither init nor destroy touches this flag; isEnabled only reads it.
     */
    var enabled: Boolean = false
    /**
     * Null before init and after destroy; getPageOuterState and the outer-page checks treat null
     * like false.
     */
    private var pageIsOuter: Boolean? = null
    private var configBean: FastConfigBean? = null
    private var configData: FastViewModel.FastConfigData? = null
    private var configReady: Boolean? = null
    fun destroy() {
        TvLogHelper.error(TAG, "destroy")
        pageIsOuter = null
        configBean = null
        configData = null
        // configReady becomes false here, not null; isConfigReady gives false in both cases.
        configReady = false
        initialized = false
    }
    /**
     * Returns null when the bean, its consoleButtonOrder or its button list is missing; otherwise
     * one entry per non-null button with a non-empty key, in the configured order. Entries whose
     * needShow is false stay in the list, so callers must filter on it. Example: buttons
     * [channelList, null, watchFullSeries] give two entries.
     */
    fun getButtonList(item: FastItem?): List<FastConsoleBtnItemBean>? {
        val cfg = configBean ?: return null
        val order = cfg.consoleButtonOrder ?: return null
        val buttons = order.buttons ?: return null
        val result = mutableListOf<FastConsoleBtnItemBean>()
        for (btn in buttons) {
            val item = createButtonItem(btn, item)
            if (item != null) {
                result.add(item)
            }
        }
        return result
    }

    fun getConfigBean(): FastConfigBean? = configBean

    fun getPageOuterState(): Int {
        // Before init or after destroy the flag is null, which gives 0.
        return if (pageIsOuter == true) 1 else 0
    }

    fun isEnabled(): Boolean = enabled

    fun getTryWatchTime(): Int {
        // 0 when the bean, loginCheck or tryWatchTime is missing.
        return configBean?.loginCheck?.tryWatchTime ?: 0
    }

    fun getGuideCount(): Int {
        return configBean?.commonConfig?.guideCount ?: 0
    }

    fun isConfigReady(): Boolean {
        return configReady == true
    }

    fun init(configData: FastViewModel.FastConfigData?, intent: Intent?) {
        // initialized is set before the bean is built, and configReady becomes true even if
        // buildFastConfigBean returns null, so isConfigReady does not guarantee a non-null
        // getConfigBean. Calling init again replaces the outer flag, the data and the bean.
        initialized = true
        pageIsOuter = JumpScreenConfig.isOuterPageByIntent(intent)
        TvLogHelper.error(TAG, "initFastPageConfig mPageIsOuter=$pageIsOuter")
        this.configData = configData
        configBean = FastConfigHelper.buildFastConfigBean(this.configData)
        configReady = true

    }

    /**
     * 打开换台 下一个节目单
     */
    fun isChannelListNextPlaySwitchOn(): Boolean {
        if (configBean == null) return false
        val commonSwitch = configBean?.commonConfig?.channelListNextPlaySwitch
        TvLogHelper.error(
            TAG,
            "openChannelListNextPlaySwitch jumpSwitch" + commonSwitch
        )
        // Only a value of exactly 1 turns this on; a missing bean, commonConfig or value, or any
        // other number gives false, and the outer-page flags are not read.
        return commonSwitch != null && commonSwitch == 1
    }

    /**
     * 频道号开关
     */
    fun isChannelNumSwitchOn(): Boolean {
        if (configBean == null) return false

        val commonSwitch = configBean?.commonConfig?.channelNumSwitch
        TvLogHelper.error(
            TAG,
            "openChannelNumSwitch jumpSwitch" + commonSwitch
        )
        // Same rule for channelNumSwitch; FastChannelListAdapter reads it on every bind.
        return commonSwitch != null && commonSwitch == 1
    }

    /**
     * 运营位开关
     */
    fun isOperationAvailable(): Boolean {
        // There is no numeric setting here: once past the outer check, the feature is on whenever
        // the bean carries a consoleOperation Program. Example: an outer page with
        // externalJump.consoleOperation = 0 gives false even if a Program exists, while an inner
        // page ignores that flag.
        if (configBean == null) return false

        if (pageIsOuter == true) {
            val outerSwitch = configBean?.externalJump?.consoleOperation
            TvLogHelper.error(
                TAG,
                "openWatchFullSeriesSwitch outer jumpSwitch" + outerSwitch
            )
            if (outerSwitch != null && outerSwitch == 0) {
                return false
            }
        }

        return configBean?.consoleOperation != null
    }

    /**
     * 角标广告开关
     */
    fun isCornerAdSwitchOn(): Boolean {
        // A missing bean defaults to on, and only an explicit outer-page cornerAd = 0 turns it
        // off, so inner pages always get true.
        if (configBean == null) return true

        if (pageIsOuter == true) {
            val outerSwitch = configBean?.externalJump?.cornerAd
            TvLogHelper.error(
                TAG,
                "openCornerAdSwitch jumpSwitch" + outerSwitch
            )
            if (outerSwitch != null && outerSwitch == 0) {
                return false
            }
        }

        return true
    }

    /**
     * 登录校验开关
     */
    fun isLoginCheckSwitchOn(): Boolean {
        if (configBean == null) return false

        if (pageIsOuter == true) {
            // The outer override reads externalJump.loginGuide, the same flag isLoginGuideSwitchOn
            // uses, so one 0 there disables both the login check and the login guide.
            val outerSwitch = configBean?.externalJump?.loginGuide
            TvLogHelper.error(
                TAG,
                "openLoginGuideSwitch jumpSwitch" + outerSwitch
            )
            if (outerSwitch != null && outerSwitch == 0) {
                return false
            }
        }

        val switch = configBean?.loginCheck?.`switch`
        TvLogHelper.error(TAG, "openLoginGuideSwitch switch:" + switch)
        // Needs loginCheck.switch == 1; null or any other value is off.
        return switch != null && switch == 1
    }

    /**
     * 登录引导开关
     */
    fun isLoginGuideSwitchOn(): Boolean {
        if (configBean == null) return false

        if (pageIsOuter == true) {
            val outerSwitch = configBean?.externalJump?.loginGuide
            TvLogHelper.error(
                TAG,
                "openLoginGuideSwitch jumpSwitch" + outerSwitch
            )
            if (outerSwitch != null && outerSwitch == 0) {
                return false
            }
        }
        val switch = configBean?.loginGuide?.`switch`
        TvLogHelper.error(TAG, "openLoginGuideSwitch switch:" + switch)
        return switch != null && switch == 1
    }

    /**
     * 看全集开关
     */
    fun isWatchFullSeriesSwitchOn(): Boolean {
        // 空保护
        if (configBean == null) return true

        // 站外强制关闭
        if (pageIsOuter == true) {
            // watchFullSeriesAndIntro gates both the full-series and the introduction buttons
            // through createButtonItem.
            val outerSwitch = configBean?.externalJump?.watchFullSeriesAndIntro
            TvLogHelper.error(TAG, "openWatchFullSeriesSwitch outer jumpSwitch$outerSwitch")
            if (outerSwitch != null && outerSwitch == 0) {
                return false
            }
        }

        // 走 common 配置
        val commonSwitch = configBean?.commonConfig?.watchFullSeriesAndIntroSwitch
        // Example: commonSwitch null gives true, 0 gives false, 2 gives true; a missing bean has
        // already returned true above.
        TvLogHelper.error(TAG, "openWatchFullSeriesSwitch common commonSwitch$commonSwitch")

        // 只有显式等于 0 才关闭，否则一律打开（保证兜底显示）
        return !(commonSwitch != null && commonSwitch == 0)
    }

    private fun hasSeriesContent(item: FastItem?): Boolean {
        // Both contentId and contentType must be non-empty; a series whose contentType is empty
        // counts as no series content.
        return item != null &&
                item.series != null &&
                !item.series?.contentId.isNullOrEmpty() &&
                !item.series?.contentType.isNullOrEmpty()
    }

    private fun createButtonItem(
        btn: FastConsoleButtonItem?,
        item: FastItem?
    ): FastConsoleBtnItemBean? {
        // 空保护
        if (btn == null || btn.button.isNullOrEmpty()) {
            // A null button or a null or empty key yields null, which getButtonList drops.
            return null
        }

        val itemButton = FastConsoleBtnItemBean()
        itemButton.consoleButtonOrder = btn
        // Every built entry carries the button config and the item's series, whichever key it has.
        itemButton.series = item?.series

        // Keys are matched exactly against the constants; an unknown key still produces an entry,
        // but no type, name or needShow is set for it here.
        when (btn.button) {

            KEY_CHANNEL_LIST -> {
                itemButton.buttonType = FastConsoleBtnItemBean.ButtonType.TEXT
                itemButton.buttonName = "栏目列表"
                itemButton.needShow = true
            }

            KEY_PROGRAM_LIST -> {
                itemButton.buttonType = FastConsoleBtnItemBean.ButtonType.TEXT
                itemButton.buttonName = "节目单"
                itemButton.needShow = true
            }

            KEY_WATCH_FULL_SERIES -> {
                itemButton.buttonType = FastConsoleBtnItemBean.ButtonType.TEXT
                itemButton.buttonName = "看全集"
                // Shown only when the full-series switch is on and the item's series has both an
                // id and a type; the introduction button below uses the same condition.
                itemButton.needShow = isWatchFullSeriesSwitchOn() && hasSeriesContent(item)
            }

            KEY_OPERATION -> {
                itemButton.buttonType = FastConsoleBtnItemBean.ButtonType.OPERATION
                // operationData is attached even when needShow ends up false.
                itemButton.operationData = configBean?.consoleOperation
                itemButton.needShow = isOperationAvailable()
            }

            KEY_INTRODUCTION -> {
                itemButton.buttonType = FastConsoleBtnItemBean.ButtonType.TEXT
                itemButton.buttonName = "简介"
                itemButton.needShow = isWatchFullSeriesSwitchOn() && hasSeriesContent(item)
            }

            // 其他按钮不设置类型
            else -> {
            }
        }

        return itemButton
    }

    /**
     * Fast 页面配置对象
     */
    @Keep
    class FastConfigBean(
        var externalJump: FastExternalJumpSwitch? = null,
        var loginCheck: FastLoginCheck? = null,
        var commonConfig: FastCommonConfig? = null,
        var consoleOperation: Program? = null,
        var playerPromotion: FastPlayerPromotion? = null,
        var consoleButtonOrder: FastConsoleButtonOrder? = null,
        var loginGuide: FastLoginGuide? = null,
    )
}
