/*
 * Holds special-page switches and promotion state for one Context, built from a page result and
 * read through many small getters. getInstance keys instances by the Context's identity hash, so
 * each Context keeps its own manager until destroyInstance removes it and calls destroy.
 * initSpecialConfig fills the state first: it stores the page switch config, the external-news
 * flag and the promotion config, then works out openPromotionFunction and cornerEnabled against a
 * stop time kept in named storage. setPromotionStopTime writes that stop time, so init calls made
 * before it passes keep promotion off. The sub-content helpers pick an item by position and read
 * its isPromotion flag.
 */
package com.renrofen.plugin.special.thirteen

import android.content.Context
import com.renrofen.TimeUtils2
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SpecialPromotionConfig
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.ThirteenSpecialConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import kotlin.jvm.JvmStatic

class ThirteenSpecialConfigManager {

    companion object {

        private val instances = HashMap<String, ThirteenSpecialConfigManager>()
        const val TAG = "ThirteenSpecialConfigManager"

        @JvmStatic
        fun getInstance(context: Context): ThirteenSpecialConfigManager {
            // The key comes from object identity, not equals, so two equal but distinct Context
            // objects get separate managers.
            val key = System.identityHashCode(context).toString()
            return instances.getOrPut(key, { ThirteenSpecialConfigManager() })
        }

        @JvmStatic
        fun destroyInstance(context: Context) {
            val key = System.identityHashCode(context).toString()
            instances.remove(key)?.destroy()
        }
    }

    /**
     * 是否是 13 专题页
     */
    private var thirteenSpecialPage = false


    private var pageSwitchConfig: ThirteenSpecialConfig? = null
    private var externalNews = false
    private var promotionConfig: SpecialPromotionConfig? = null

    /**
     * 是否打开推广功能
     */
    private var openPromotionFunction = false

    /**
     * 是否显示角标
     */
    private var cornerEnabled = false
    private var promotionExpired = false

    private val prefName = "promotion"
    private val timeKey = "showPromotionTime"

    fun isThirteenSpecialPage(): Boolean {
        TvLogHelper.debugTest(TAG, "isThirteenSpecialPage mIsThirteenSpecialPage=$thirteenSpecialPage")
        return thirteenSpecialPage
    }

    /**
     * 是否在专题往页中推荐
     *
     * @return true 推荐，false 不推荐
     */
    fun isRecommend() = (pageSwitchConfig?.recommend ?: 1) == 1

    /**
     * Each switch here falls back to 1 when the config or its ad block is null, so with no config
     * every check returns true, and any value other than 1 turns the feature off.
     */
    fun isLoginDefinition() = (pageSwitchConfig?.loginDefinition ?: 1) == 1

    fun isNewsfeedAd() = (pageSwitchConfig?.ad?.newsfeed ?: 1) == 1
    fun isAdBufferEnabled() = (pageSwitchConfig?.ad?.buffer ?: 1) == 1
    fun isAdCornerEnabled() = (pageSwitchConfig?.ad?.corner ?: 1) == 1
    fun isPlayerRecommend() = (pageSwitchConfig?.playerRecommend ?: 1) == 1
    fun isAdPauseEnabled() = (pageSwitchConfig?.ad?.pause ?: 1) == 1
    fun isAdProgressBarEnabled() = (pageSwitchConfig?.ad?.progressBar ?: 1) == 1
    fun isAdPatchEnabled() = (pageSwitchConfig?.ad?.patch ?: 1) == 1
    fun isTopFunction() = (pageSwitchConfig?.topFunction ?: 1) == 1
    fun isDefinitionPay() = (pageSwitchConfig?.definitionPay ?: 1) == 1
    fun setCornerEnabled(value : Boolean){
        this.cornerEnabled = value
    }

    fun setOpenPromotionFunction(value : Boolean){
        this.openPromotionFunction = value
    }

    fun setPromotionExpired(value : Boolean){
        this.promotionExpired = value
    }

    fun setPromotionStopTime(){
        // A missing stop duration counts as 0 hours, so the stored stop time is simply "now" and
        // promotion is not held back on the next init.
        val stopPromotionTime  = promotionConfig?.stopPromotionTime ?: 0

        openPromotionFunction =false
        promotionExpired = true
        TvLogHelper.error(TAG,
            "time:${TimeUtils2.currentTimeMillis()+stopPromotionTime*60*60*1000}")
        // Stores an absolute stop time in milliseconds: now plus the hours, e.g. 2 hours gives now
        // + 7,200,000.
        StorageManager.getNamedStore(prefName).put(timeKey,TimeUtils2.currentTimeMillis()+stopPromotionTime*60*60*1000)

    }

    private fun checkPromotionOpen(): Boolean{

        // With nothing stored, the default is the moment of this read, so the next clock reading
        // is never earlier and the check below falls through to the switch.
        val time = StorageManager.getNamedStore(prefName).getLong(timeKey, TimeUtils2.currentTimeMillis())
        // While the clock is still before the stored stop time, promotion stays off and is marked
        // expired.
        if (TimeUtils2.currentTimeMillis() < time) {
            promotionExpired = true
            return false
        }

        // Needs external news and a switch of exactly 1; a null promotion config gives false.
        return isExternalNews() && promotionConfig?.switch==1

    }

    private fun checkFullscreenPromotion(): Boolean{

        val time = StorageManager.getNamedStore(prefName).getLong(timeKey, TimeUtils2.currentTimeMillis())
        if (TimeUtils2.currentTimeMillis() < time) {
            promotionExpired = true
            return false
        }
        // Same time gate as checkPromotionOpen, but fullscreenSwitch decides, and the result feeds
        // cornerEnabled.
        return isExternalNews() && promotionConfig?.fullscreenSwitch==1
    }

    private fun parseExternalNews(result: ModelResult<ArrayList<Page>>?): Boolean {
        return (result?.isExternalNews() == 1)
    }

    fun isCornerEnabled() = cornerEnabled

    fun isOpenPromotionFunction() = openPromotionFunction

    /**
     * Falls back to 10 when there is no config or it has no auto-close time.
     */
    fun getAutoCloseTime() = promotionConfig?.autoCloseTime ?: 10

    fun getPromotionConfig() = promotionConfig

    /**
     * Gives an empty string while promotion is off, and null when promotion is on but the config
     * has no button text.
     */
    fun getButtonTxt() = if(openPromotionFunction) promotionConfig?.buttonTxt else ""

    fun getSpecialPromotionConfig() = promotionConfig

    fun getCornerTxt() = if(openPromotionFunction) promotionConfig?.cornerTxt else ""
    
    /**
     * Gated by cornerEnabled, not openPromotionFunction, unlike getCornerTxt.
     */
    fun getEnabledCornerTxt() = if(cornerEnabled) promotionConfig?.cornerTxt else ""

    fun getButtons() = promotionConfig?.buttons

    fun getTipText() = promotionConfig?.tipTxt

    fun isPromotionExpired() = promotionExpired

    /**
     * Clears only the page flags; promotionConfig, openPromotionFunction, cornerEnabled and
     * promotionExpired keep their values.
     */
    fun destroy() {
        TvLogHelper.error(TAG, "destroy")
        pageSwitchConfig = null
        externalNews = false
        thirteenSpecialPage = false
    }

    fun isPromotionSubContent(subContent: Any?, position: Int?): Boolean {
        val content = resolveSubContent(subContent, position)

        return checkPromotionFlag(content)
    }

    /**
     * 内容类型按位置取出对应子内容，其他对象原样返回
     */
    fun resolveSubContent(subContent: Any?, position: Int?): Any? {
        // Only these three container types are indexed by position; any other object, an item
        // already taken out included, is returned as it is.
        return if (subContent is TencentContent || subContent is MaiduiduiContent || subContent is Content) {
            getSubContent(subContent, position)
        } else {
            subContent
        }
    }

    /**
     * Only the string "1" counts as promotion; other types and values give false.
     */
    fun checkPromotionFlag(subContent: Any?): Boolean {
        return when (subContent) {
            is SubContent -> subContent.isPromotion == "1"
            is TencentSubContent -> subContent.isPromotion == "1"
            else -> false
        }
    }

    private fun getSubContent(content: Any?, position: Int?): Any? {
        // A null content or position gives null, and getOrNull also gives null for an index out of
        // range.
        if (content == null || position == null) {
            return null
        }
        return when (content) {
            is TencentContent -> content.subData?.getOrNull(position)
            is MaiduiduiContent -> content.subData?.getOrNull(position)
            is Content -> content.data?.getOrNull(position)
            else -> null
        }
    }

    fun isExternalNews() = externalNews

    fun initSpecialConfig(newsResult: ModelResult<ArrayList<Page>>?) {
        // The page is marked special even when newsResult is null, in which case all switch checks
        // fall back to true.
        thirteenSpecialPage = true
        pageSwitchConfig = newsResult?.externalJumpSpecial
        externalNews = parseExternalNews(newsResult)
        promotionConfig = newsResult?.externalSpecialConfig
        // Reset before the checks below, which may set it back to true when the stop time is still
        // in the future.
        promotionExpired = false

        // Has to run after externalNews and promotionConfig are assigned, since both checks read
        // them.
        openPromotionFunction = checkPromotionOpen()
        cornerEnabled = checkFullscreenPromotion()
        
        TvLogHelper.debugTest(TAG, "initSpecialConfig mPageSwitchConfig=$pageSwitchConfig mIsExternalNews=$externalNews" +
                "mOpenPromotionFunction=$openPromotionFunction")
    }

}
