/*
 * Tracks, per price ID, how many times a payment confirmation overlay may still mask the pay QR
 * code, and decides whether to show it. fetchPayConfirmStrategy asynchronously fills per-product
 * rules and renewal memo texts, and getPayConfirmStrategyByPriceId turns them into a cached
 * per-price config. setPayConfirmUsedCountByPriceId must seed a price's daily used count from
 * SharedPreferences before addPayConfirmUsedCountByPriceId or isNeedBlockPayQRCode can count or
 * block anything for it. savePayConfirmCountEveryPrice and saveTimeStamp persist state, and
 * resetConfirmUserCountIfNecessary wipes the daily counts when the calendar date has changed.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import android.content.Context
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.v2.DateFormatter
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object PayConfirmController {
    const val TAG = "PayConfirmController"

    //默认透出图片集
    var overPic: String? = "https://img.cdn.example/cms31/stb/def_block_qrcode_img.png"
    var expandPic: String? = "https://img.cdn.example/cms31/stb/def_pay_confirm_buy_tip.png"
    var memoPic: String? = "https://img.cdn.example/cms31/stb/def_price_memo.png"
    //无confirmCount值时, 默认给个很大的
    private var defConfirmCnt = 999
    //续费的自定义文案
    private val renewalMemoMap = HashMap<String, String>(8)
    //每个资费已使用的确认次数
    private val confirmUsedCountCache = HashMap<String, Int>(16)
    //按资费ID储存每个资费的相关策略
    private val confirmStrategyByPriceMap = HashMap<String?, PricePayConfirmConfig>(16)
    //当前收银台页面内部已弹提示次数
    private val innerConfirmCountCache = HashMap<String?, Int>()
    //产品ID对应的配置信息
    internal val productPayConfirmMap = HashMap<Int?, PayConfirmResponse>(4)

    /**
     * Returns 0 when no timestamp was ever saved, which formats as a different date from today and
     * so forces a reset.
     */
    private fun getTimeStamp() : Long {
        return Libs.get().getContext()
            .getSharedPreferences( "config", Context.MODE_PRIVATE)
            .getLong(Constant.LAST_TIME_STAMP, 0L)
    }

    /**
     * 上报了资费信息时, 记录对应的资费已使用过的次数
     */
    fun addPayConfirmUsedCountByPriceId(priceId: String?) {
        priceId?.let { key ->
            confirmUsedCountCache[key]?.let {
                val cnt = it + 1
                confirmUsedCountCache[key] = cnt
                TvLogHelper.info("$TAG", "上报 ${key} 的资费, 其次数已使用 ${cnt} 次")
            }

            // The in-page count starts at 0 when absent, so it is incremented on every report.
            innerConfirmCountCache.getOrPut(key, { 0 }).also {
                innerConfirmCountCache[key] = it + 1
                TvLogHelper.info("$TAG", "上报 ${key} 的资费, 其收银台页面内部次数已使用 ${it + 1} 次")
            }
        }
    }

    /**
     * 清除各资费的策略配置及收银台内部已使用次数
     */
    fun clearPayConfirmConfig() {
        // Daily used counts, product rules and renewal memos are kept; only derived per-price
        // configs and in-page counts are dropped.
        confirmStrategyByPriceMap.clear()
        innerConfirmCountCache.clear()
    }

    fun fetchPayConfirmStrategy() {
        // Logs request failures instead of letting them reach the scope.
        val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                TvLogHelper.error("$TAG", "fetchPayConfirmStrategy exception->${exception}")
            }
        }

        // Results arrive later, so a lookup made before this finishes sees an empty product map
        // and caches the default config until clearPayConfirmConfig runs.
        MainScope().launch(exceptionHandler) {
            UserCenterRequest.getPayConfirm()?.let { resp ->
                resp.response.forEach { bean ->
                    productPayConfirmMap[bean.prdId] = bean
                    // Entries with a null priceId are skipped; a repeated priceId keeps the last
                    // memo.
                    bean.renewalMemo?.forEach { memo -> memo.priceId?.let { renewalMemoMap[it] = memo.memo } }
                    TvLogHelper.info("$TAG", "获取产品包ID为 ${bean.prdId} 的策略, 其次数为 ${bean.confirmCount} 次, 收银台内部次数${bean.innerConfirmCount}")
                }
            }
        }
    }

    /**
     * 获取对应的价格包ID策略, 若未获取到策略值, 则使用默认值
     */
    fun getPayConfirmStrategyByPriceId(productId: Int?, priceId: String?) : PricePayConfirmConfig? {
        // A cached config is returned as is, even if product rules loaded after it was built.
        var priceConfig = confirmStrategyByPriceMap[priceId]

        if (priceConfig == null) {
            // The default uses defConfirmCnt and a null in-page limit, which isNeedBlockPayQRCode
            // treats as unlimited.
            if (productPayConfirmMap.isEmpty()) {
                //设置默认值
                priceConfig = PricePayConfirmConfig(priceId,
                    overPic, expandPic, memoPic, defConfirmCnt, null)
                    .also { confirmStrategyByPriceMap[priceId] = it }
            } else {
                // Map keys are prdId values, so at most one entry matches; with no match the
                // result stays null and nothing is cached, so the overlay is not shown.
                productPayConfirmMap.forEach { bean ->
                    //设置对应资费信息
                    if (productId == bean.value.prdId) {
                        priceConfig = PricePayConfirmConfig(priceId, bean.value.overPic,
                            bean.value.expandPic, bean.value.memoPic, bean.value.confirmCount, bean.value.innerConfirmCount
                        ).also { confirmStrategyByPriceMap[priceId] = it }
                    }
                }
            }
        }
        return priceConfig
    }

    fun getRenewalMemo(priceId: String?) : String {
        // Prices without a configured memo get an empty string rather than null.
        return renewalMemoMap[priceId] ?: ""
    }

    /**
     * 是否需要弹遮罩: 查看对应的资费是否使用完次数
     */
    fun isNeedBlockPayQRCode(productId: Int?, priceId: String?) : Boolean {
        val usedCnt = confirmUsedCountCache[priceId]
        val configCnt = getPayConfirmStrategyByPriceId(productId, priceId)
        // getOrPut also stores the 0, so the price gets an in-page counter even when this returns
        // false.
        val innerUsedCnt = innerConfirmCountCache.getOrPut(priceId, { 0 })

        //若某个资费的校验已使用过 >= 其次数, 则不弹了
        if (usedCnt == null || configCnt == null) {
            // A null used count means the price was never seeded, so the overlay is not shown.
            return false
        } else if (usedCnt < configCnt.confirmCount) {
            val configInnerCnt = configCnt.innerConfirmCount
            // Example: confirmCount 3, used 1, innerConfirmCount 2 and innerUsedCnt 2 gives false;
            // with innerConfirmCount 0 or null it gives true.
            val need = configInnerCnt == null || configInnerCnt <= 0 || innerUsedCnt < configInnerCnt
            TvLogHelper.info("$TAG", "当前资费id=$priceId, usedCnt=$usedCnt, configCnt=${configCnt.confirmCount}, innerUsedCnt=$innerUsedCnt, configInnerCnt=${configCnt.innerConfirmCount} 次数未使用完")
            return need
        } else {
            TvLogHelper.info("$TAG", "当前资费id=$priceId, usedCnt=$usedCnt, configCnt=${configCnt.confirmCount}, innerUsedCnt=$innerUsedCnt, configInnerCnt=${configCnt.innerConfirmCount} 次数已使用完毕")
            return false
        }
    }

    /**
     * 若距离上次与现在隔天了, 则重置已使用次数
     */
    fun resetConfirmUserCountIfNecessary() {
        TvLogHelper.info("$TAG", "resetConfirmUserCountIfNecessary, 按需将各资费的已使用次数重置")
        // Only the calendar dates are compared, in the default time zone. For example, 23:50 on
        // one day and 00:10 on the next day count as different days.
        val oldTime = getTimeStamp()
        val newTime = DateFormatter.getInstance().time
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val oldDate: String = sdf.format(Date(oldTime))
        val newDate: String = sdf.format(Date(newTime))

        TvLogHelper.info("$TAG", "oldTime = $oldDate, newTime = $newDate")
        if (newDate != oldDate) {
            // Both the persisted counts and the in-memory counts are wiped, so the next seeding
            // reads 0.
            Libs.get().getContext().getSharedPreferences(Constant.FILE_PAY_CONFIRM_COUNT_RECORDER, Context.MODE_PRIVATE).edit().clear().commit()
            confirmUsedCountCache.clear()
            TvLogHelper.info("tag", "reset 二次确认使用次数")
        }
        // The in-page counts are cleared on every call, whether or not the day changed.
        innerConfirmCountCache.clear()
    }

    fun savePayConfirmCountEveryPrice() {
        val editor = Libs.get().getContext().getSharedPreferences(Constant.FILE_PAY_CONFIRM_COUNT_RECORDER, Context.MODE_PRIVATE).edit()
        // Every cached price is written, and each put is committed at once, so the file mirrors
        // the whole cache.
        confirmUsedCountCache.forEach { (key, value) ->
            editor.putInt(key, value).commit()
            TvLogHelper.info("$TAG", "存 ${key} 的资费, 其次数已使用 ${value} 次")
        }
    }

    fun saveTimeStamp() {
        TvLogHelper.info("$TAG", "退出收银台, 保存时间戳")
        Libs.get().getContext()
            .getSharedPreferences("config", Context.MODE_PRIVATE)
            .edit()
            .putLong(Constant.LAST_TIME_STAMP, DateFormatter.getInstance().time)
            .commit()
    }

    /**
     * 设置对应的资费已使用过的次数, 若缓存中没有则读取sp配置
     */
    fun setPayConfirmUsedCountByPriceId(priceId: String?) {
        priceId?.let { key ->
            if (confirmUsedCountCache[key] == null) {
                val usedCount = Libs.get().getContext().getSharedPreferences(Constant.FILE_PAY_CONFIRM_COUNT_RECORDER, Context.MODE_PRIVATE).getInt(key, 0)
                confirmUsedCountCache[key] = usedCount
                TvLogHelper.info("$TAG", "读取sp配置, 设置当前资费已用次数为 ${usedCount} 次")
            }
        }
    }

}
