/*
 * Reads player configuration strings from BootGuide by key and parses them with JsonUtil into
 * beans. It then derives player defaults from them: definition, skipping the intro, screen
 * proportion, VIP definition and whether incentive ads are shown. Only the play settings and the
 * incentive ad config are kept in object-level fields; every other getter fetches and parses again
 * on each call. Choices stored locally in StorageManager ("skip", "proportion") win over the
 * backend play settings, which in turn win over hard-coded fallbacks.
 */
package com.renrofen.plugin.player.player.util

import android.text.TextUtils
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.DefinitionConfig
import com.renrofen.cms.bean.DefinitionCopywriting
import com.renrofen.cms.bean.DefinitionVodDef
import com.renrofen.cms.bean.DefinitionVodTip
import com.renrofen.cms.bean.DyTipBean
import com.renrofen.cms.bean.IncentiveAdConfig
import com.renrofen.cms.bean.PlayerLoginConfig
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.details.ColumnPageActivity
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity
import com.renrofen.plugin.details.RaceActivity
import com.renrofen.plugin.details.TencentActivity
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import com.renrofen.plugin.usercenter.v2.data.Definition
import com.renrofen.plugin.usercenter.v2.data.PlaySettingResponse
import com.renrofen.utils.JsonUtil

object PlayerSettingUtil {

    private const val TAG = "PlayerSettingUtil"

    /**
     * Set by getPlaySettingResponse and never cleared here. While parsing yields null it stays
     * null, so every later call repeats the lookup and parse.
     */
    private var playSettingCache: PlaySettingResponse? = null
    /**
     * Set by getIncentiveAdConfig with the same rule: only a non-null parse result stops later
     * lookups.
     */
    private var incentiveAdCache: IncentiveAdConfig? = null

    @JvmStatic
    fun getDefinitionCopywriting(pageId: String?): DefinitionCopywriting? {
        // A null pageId returns null without any lookup. Otherwise the key is the prefix plus the
        // id, so pageId "12" reads "PLAYER_DEFINITION_COPYWRITING_12".
        if (null != pageId) {
            val data = BootGuide.getBaseUrl("PLAYER_DEFINITION_COPYWRITING_$pageId")
            if (null != data && data.isNotEmpty()) {
                val ret = JsonUtil.fromJson(data, DefinitionCopywriting::class.java)
                if (null != ret) {
                    return ret
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getFocusedDefinition(): String {
        // 获取后台配置的默认清晰度
        val playSettingResponse = getPlaySettingResponse()
        // The first option with focus == 1 wins, checked in the order auto, sd, hd, shd, fhd, uhd.
        // If both hd and uhd are focused, "hd" is returned. Missing settings, no focused option,
        // or any exception while reading them all give "".
        if (playSettingResponse != null) {
            try {
                val definition: Definition = playSettingResponse.definition
                if (definition.auto.focus == 1) {
                    return "auto"
                }
                if (definition.sd.focus == 1) {
                    return "sd"
                }
                if (definition.hd.focus == 1) {
                    return "hd"
                }
                if (definition.shd.focus == 1) {
                    return "shd"
                }
                if (definition.fhd.focus == 1) {
                    return "fhd"
                }
                if (definition.uhd.focus == 1) {
                    return "uhd"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }

    /**
     * 清晰度提示图片
     */
    @JvmStatic
    fun getDefinitionTipImage(): String? {
        val tipStr = BootGuide.getBaseUrl("DEFINITION_VOD_TIP", "value")
        // A null or empty entry, or a null parse result, yields null.
        if (null != tipStr && tipStr.isNotEmpty()) {
            val result: DefinitionVodTip? =
                JsonUtil.fromJson(tipStr, DefinitionVodTip::class.java)
            if (null != result) {
                return result.image
            }
        }
        return null
    }

    /**
     * 对外话术打赏结束 提示
     */
    @JvmStatic
    fun getDyGiftOverTip(): DyTipBean? {
        val result: String? = BootGuide.getBaseUrl("DYGIFT_OVER_TIP", "value")
        TvLogHelper.error(TAG, "result:$result")
        // There is no empty check here, unlike the definition getters; a null or empty string goes
        // straight to JsonUtil.
        return JsonUtil.fromJson(result, DyTipBean::class.java)
    }

    /**
     * 对外话术打赏 提示
     */
    @JvmStatic
    fun getDyGiftPlayerTip(): DyTipBean? {
        val result: String? = BootGuide.getBaseUrl("DYGIFT_PLAYER_TIP", "value")
        TvLogHelper.error(TAG, "result:$result")
        return JsonUtil.fromJson(result, DyTipBean::class.java)
    }

    /**
     * 激励广告config
     */
    @JvmStatic
    fun getIncentiveAdConfig(): IncentiveAdConfig? {
        val cache = incentiveAdCache
        if (cache != null) {
            return cache
        }
        val data = BootGuide.getBaseUrl("INCENTIVE_AD_CONFIG")
        // An empty entry skips parsing, so the cache stays null and null is returned; the next
        // call looks again.
        if (!TextUtils.isEmpty(data)) {
            incentiveAdCache = JsonUtil.fromJson(data, IncentiveAdConfig::class.java)
            TvLogHelper.error(TAG, "incentiveAdConfig:$incentiveAdCache")
        }
        return incentiveAdCache
    }

    /**
     * 播放器设置项数据
     */
    @JvmStatic
    fun getPlaySettingResponse(): PlaySettingResponse? {
        val cache = playSettingCache
        if (cache != null) {
            return cache
        }
        val data = BootGuide.getBaseUrl("PLAYER_SYSTEM_SETTINGS")
        // There is no empty check before parsing. The result is stored even when null, which
        // leaves the cache empty.
        playSettingCache = JsonUtil.fromJson(data, PlaySettingResponse::class.java)
        return playSettingCache
    }

    @JvmStatic
    fun getPlayerLoginConfig(): PlayerLoginConfig? {
        val result: String? = BootGuide.getBaseUrl("PLAYER_LOGIN_CONFIG", "value")
        TvLogHelper.error(TAG, "result:$result")
        return JsonUtil.fromJson(result, PlayerLoginConfig::class.java)
    }

    /**
     * 跳过片头设置
     */
    @JvmStatic
    fun getSkipSetting(): Int {
        // -1 means the user has stored no choice. The backend then decides: jump focused gives 1
        // and noJump focused gives 0. Because noJump is checked second, it wins when both are
        // focused.
        var skip = StorageManager.getConfig().getInt("skip", -1)
        if (skip == -1) {
            val playSettingResponse = getPlaySettingResponse()
            if (playSettingResponse != null) {
                try {
                    val openEnd = playSettingResponse.openEnd
                    if (openEnd.jump.focus == 1) {
                        skip = 1
                    }
                    if (openEnd.noJump.focus == 1) {
                        skip = 0
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        /*默认skip*/
        if (skip == -1) {
            // With no stored choice and nothing usable from the backend, skipping is on, so 1
            // means skip and 0 means do not skip.
            skip = 1
        }
        return skip
    }

    /**
     * 获取默认播放清晰度
     */
    @JvmStatic
    fun getDefaultPlayDefinition(videoDataStruct: VideoDataStruct?): String? {
        // Priority order: first the per-video definitionConfig "normal" value if it is non-empty,
        // then the "normal" field of the global DEFINITION_VOD_DEFAULT_PLAY entry, then null.
        // getDefaultVipDefinition follows the same chain using the "vip" field.
        if (videoDataStruct != null) {
            val definitionConfig: DefinitionConfig? = videoDataStruct.definitionConfig
            if (definitionConfig != null) {
                val def = definitionConfig.definitionVodDefaultPlay
                if (def != null) {
                    if (!TextUtils.isEmpty(def.normal)) {
                        return def.normal
                    }
                }
            }
        }
        val data = BootGuide.getBaseUrl("DEFINITION_VOD_DEFAULT_PLAY")
        if (null != data && data.isNotEmpty()) {
            val result: DefinitionVodDef? =
                JsonUtil.fromJson(data, DefinitionVodDef::class.java)
            return result?.normal
        }
        return null
    }

    /**
     * 播放比例设置
     */
    @JvmStatic
    fun getProportion(): Int {
        // A stored value other than -1 is returned as is. Otherwise the backend screenRatio
        // decides: full gives 1, then original gives 0, checked in that order. These early returns
        // skip the final log line.
        var value = StorageManager.getConfig().getInt("proportion", -1)
        if (value == -1) {// Defaults to original
            val playSettingResponse = getPlaySettingResponse()
            // 获取后台配置的默认播放窗口比例
            if (playSettingResponse != null) {
                if (playSettingResponse.screenRatio.full.focus == 1) {
                    TvLogHelper.error(TAG, "getProportion 1")
                    return 1
                }
                if (playSettingResponse.screenRatio.original.focus == 1) {
                    TvLogHelper.error(TAG, "getProportion 0")
                    return 0
                }
            }
            // There is no stored choice and neither ratio is focused in the backend, so the result
            // falls back to 0.
            value = 0
        }
        TvLogHelper.error(TAG, "getProportion value:$value")
        return value
    }

    /**
     * 获取默认播放清晰度
     */
    @JvmStatic
    fun getDefaultVipDefinition(videoDataStruct: VideoDataStruct?): String? {
        // Same fallback chain as getDefaultPlayDefinition, but reading the "vip" field at both
        // levels.
        if (videoDataStruct != null) {
            val definitionConfig: DefinitionConfig? = videoDataStruct.definitionConfig
            if (definitionConfig != null) {
                val vipDef = definitionConfig.definitionVodDefaultPlay
                if (vipDef != null) {
                    if (!TextUtils.isEmpty(vipDef.vip)) {
                        return vipDef.vip
                    }
                }
            }
        }
        val data = BootGuide.getBaseUrl("DEFINITION_VOD_DEFAULT_PLAY")
        if (null != data && data.isNotEmpty()) {
            val result: DefinitionVodDef? =
                JsonUtil.fromJson(data, DefinitionVodDef::class.java)
            return result?.vip
        }
        return null
    }

    /**
     * 激励广告是否支持
     */
    @JvmStatic
    fun isIncentiveAdSupported(): Boolean {
        // The context comes from the player view held by the manager singleton. With no view the
        // context is null, no type check matches, and the result is false.
        val context = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView?.context
        return if (context is ColumnPageActivity
                       || context is ProgrameSeriesAndVarietyDetailActivity
                       || context is RaceActivity
                       || context is TencentActivity
                       || context is NewTvPlayerV2Activity) {
            val incentiveAdConfig = getIncentiveAdConfig()
            /*默认开启*/
            !((incentiveAdConfig != null
                    && incentiveAdConfig.switch == 0))
        } else {
            TvLogHelper.error(TAG, "not supported Activity ")
            false
        }
    }
}
