/*
 * Fetches one "flow" ad for a playlist slot and writes the first returned ad into that slot's
 * entry. A single AdRequest is kept in the object's shared state: a new request, like release,
 * first calls send on the previous one and drops it. requestFlowAd builds the request from the
 * sensor data store values and the slot's sort, then on a result patches the source (Content,
 * TencentContent or RaceEpisodeSource) and tells the caller whether a usable ad came back. The
 * callback and view are held weakly, so results that arrive after either is collected are dropped.
 */
package com.renrofen.plugin.player.player.tencent

import android.text.TextUtils
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.TencentContent
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.race.RaceEpisodeSource
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdRequest
import com.renrofen.pub.ad.AdResultListener
import com.renrofen.utils.JsonUtil
import java.lang.ref.WeakReference

object FlowAdManager {
    const val TAG = "FlowAdClass"

    /**
     * The one request held across calls; requestFlowAd replaces it, and getFlowAd/setFlowAd read
     * and overwrite it directly.
     */
    private var flowAd: AdRequest? = null

    @JvmStatic
    fun release(){
        // Same send-then-clear step that requestFlowAd runs before building a new request.
        flowAd?.send()
        flowAd = null
    }

    @JvmStatic
    fun requestFlowAd(source: Any?, position: Int, playerView: NewTVLauncherPlayerView, callback: FlowAdCallback) {
        // A null source returns without calling the callback.
        source ?: return
        try {
            val sort = getSort2(source, position)
            // Used only when the view's context is a SpecialActivity; otherwise the topic is sent
            // empty.
            var pageUUid = SensorDataSdk.getSensorTarget(playerView.context)?.dataStore?.get("topic_ad_id") as? String ?: ""
            val seriesId = SensorDataSdk.getSensorTarget(playerView.context)?.dataStore?.get("series_ad_id") as? String ?: ""
            val isSpecial = playerView.context is SpecialActivity
            TvLogHelper.debug(
                TAG,
                "getFlowAd: isSpecial = $isSpecial" +
                        " ,pageUUid = $pageUUid" +
                        " ,seriesId = $seriesId" +
                        " ,sort = $sort"
            )
            // The previous request is sent and cleared so that only one request is ever held.
            flowAd?.send()
            flowAd = null
            flowAd = AdDispatcher.createRequest()
                .putAt("flow")
                .putTopic(if (isSpecial) pageUUid else "")
                .putProgramSet(seriesId)
                .putIndex(sort)
                .putVtt("0")
                .putDisplayType(2)
                .putApiVersion()
            // Weak references so a pending ad request does not keep the player or caller alive
            val weakCallback = WeakReference(callback)
            val weakView = WeakReference(playerView)
            flowAd?.request(object : AdResultListener {
                override fun onAdError(code: String?, desc: String?) {
                    // If the callback has been collected, the error is dropped without logging.
                    val adCallback = weakCallback.get() ?: return
                    TvLogHelper.debug(TAG, "getFlowAd onAdError code = $code ,desc = $desc")
                    adCallback.onAdError(code, desc)
                }

                override fun onAdResult(result: String?) {
                    val adCallback = weakCallback.get() ?: return
                    val view = weakView.get() ?: return
                    TvLogHelper.debug(TAG, "getFlowAd onAdResult result = $result")
                    val v = JsonUtil.fromJson(result, AdBeanV2::class.java)
                    TvLogHelper.error(TAG, "onAdResult: $v")
                    // For Content the view's programSeriesInfo is set to the source even when the
                    // slot is not a FLOW-AD item or no ad came back.
                    if (source is Content) { //父集
                        // Only a slot whose contentType is FLOW-AD receives the ad, and only the
                        // first flow entry is used.
                        if (TextUtils.equals(source.data?.get(position)?.contentType, "FLOW-AD")) {
                            if (v?.adspaces?.flow?.isNotEmpty() == true)
                                source.data?.get(position)?.ad = v.adspaces?.flow?.get(0)

                        }
                        view.defaultConfig.programSeriesInfo = source
                        TvLogHelper.error(TAG, "getFlowAd: contentId${source.contentID}")
                    }

                    if (source is TencentContent && source.subData != null) {
                        if (TextUtils.equals(source.subData[position].contentType, "FLOW-AD")) {
                            if (v?.adspaces?.flow?.isNotEmpty() == true)
                                source.subData[position].ad = v.adspaces?.flow?.get(0)

                        }
                        TvLogHelper.error(TAG, "getFlowAd: seriessubId${source.seriessubId}")
                    }

                    // RaceEpisodeSource slots are filled like the others, but getSort2 always
                    // gives them sort 0.
                    if (source is RaceEpisodeSource) {
                        val collectionData = source.collectionContent?.data
                        if (TextUtils.equals(
                                collectionData?.get(position)?.contentType,
                                "FLOW-AD"
                            )
                        ) {
                            if (v?.adspaces?.flow?.isNotEmpty() == true)
                                collectionData?.get(position)?.ad = v.adspaces?.flow?.get(0)

                        }
                        TvLogHelper.error(TAG, "getFlowAd: MultiContent txProgramCollectionContent = ${source.collectionContent}")
                    }
                    // isEmptyAd is false only when the first flow ad has a non-empty filePath; an
                    // empty flow list or a blank filePath reports true.
                    if (v?.adspaces?.flow?.isNotEmpty() == true) {
                        if (!v.adspaces?.flow?.get(0)?.filePath.isNullOrEmpty()) {
                            adCallback.onAdResult(result, false)
                            return
                        }
                    }
                    adCallback.onAdResult(result, true)
                }
            })
        } catch (e: Exception) {
            // A failure while building the request is logged and the callback is not called.
            TvLogHelper.error(TAG, "getFlowAd e = ${e.message}")
        }
    }

    /**
     * A Content sort is a string, so non-numeric text gives 0; a TencentContent sort is used
     * as-is; any other source gives 0.
     */
    private fun getSort2(source: Any?, position: Int): Int {
        when (source) {
            is Content -> {
                return source.data?.get(position)?.sort?.toIntOrNull() ?: 0
            }
            is TencentContent -> {
                return source.subData?.get(position)?.sort ?: 0
            }
            else -> {
                return 0
            }
        }
    }


    fun getFlowAd(): AdRequest? {
        return flowAd
    }

    fun setFlowAd(request: AdRequest?) {
        flowAd = request
    }


    /**
     * Result receiver; isEmptyAd is true when no playable ad file was returned.
     */
    interface FlowAdCallback {
        fun onAdError(code: String?, desc: String?)
        fun onAdResult(result: String?, isEmptyAd: Boolean)
    }

}
