/*
 * Keeps a live item's playback window current by fetching time parameters and pushing them to
 * registered listeners. Each refresh() polls the Tencent source when the last CMS reply set
 * pullStream to "1" and the item has a liveId; otherwise it asks the CMS for the item's
 * parameters. Because pullStream starts null, the first refresh always goes to the CMS. Both paths
 * store the parameter list on liveInfo, hand it to refreshData2, then report the refresh time or
 * an error. stopRefresh schedules the next refresh, and cancel invalidates it.
 */
package com.renrofen.live

import android.text.TextUtils
import com.renrofen.MainThreadPoster
import com.renrofen.TimeUtils2 as TimeProvider
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.LiveParam
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.RefreshInfo
import com.renrofen.cms.bean.TencentLiveData
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.TimeUtils2
import kotlin.math.abs

class LivePollingRefresh<T>(
    val liveInfo: LiveInfo,
    val param: String?,
    val converter: LiveParamConverter<T>? = null
) : BaseLiveRefresh() {
    companion object Marker {
        private const val TAG = "AnyParamRefresh"
    }

    private var executor: Executor? = null
    //是否启用腾讯源
    private var pullStream: String? = null
    /**
     * Replaced on every polling reply; its pollingInterval throttles the next pollLive call.
     */
    private var liveData: TencentLiveData? = null
    //最后一次网络请求时间 毫秒
    private var lastPollTime = 0L
    //开始时间的偏移量 秒
    private val pollInterval = 30L
    //每次取消时递增，用于丢弃取消前安排的刷新
    private var cancelGeneration = 0

    override fun stopRefresh(manual: Boolean) {
        super.stopRefresh(manual)
        // Captures the generation so that a cancel() before the delay ends turns the posted
        // refresh into a no-op. The delay is abs(bufferEndTime) seconds in milliseconds, so a
        // bufferEndTime of -5 waits 5000 ms.
        val generation = cancelGeneration
        MainThreadPoster.getInstance().postDelayed(
            { if (generation == cancelGeneration) refresh() },
            abs(liveInfo.bufferEndTime) * 1000
        )
        TvLogHelper.error(TAG, "准备刷新:${abs(liveInfo.bufferEndTime) * 1000}")
    }

    override fun cancel() {
        super.cancel()
        cancelGeneration++
        executor?.cancel()
        executor = null
    }

    override fun refresh() {
        // Tencent polling needs both the CMS flag and a non-empty liveId; without a liveId it
        // falls through to the CMS request below.
        if (TextUtils.equals("1", pullStream) && liveInfo.tencentSource()) {
            val liveId = liveInfo.multipleLiveUrl?.liveId
            if (!TextUtils.isEmpty(liveId)) {
                pollLive(liveId)
                return
            } else {
                TvLogHelper.error(TAG, "liveId == null")
            }
        }

        TvLogHelper.error(TAG, "pullStream:$pullStream")
        executor = CmsRequests.getLiveParam(liveInfo.contentType, param, object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                TvLogHelper.error(TAG, result)
                try {
                    val result1 =
                        JsonUtil.fromJsonType(result, RefreshInfoType().type) as ModelResult<RefreshInfo>?
                    if (result1 != null) {
                        val data = result1.data
                        if (data != null) {
                            pullStream = data.pullStream
                            if (!data.liveParam.isNullOrEmpty()) {
                                liveInfo.liveParamList = data.liveParam
                                refreshData2(data.liveParam?.toMutableList())
                            }
                        }
                    }
                    notifyRefreshTime(
                        liveInfo.startTimeMills,
                        liveInfo.endTimeMills
                    )
                } catch (e: Exception) {
                    // Any exception while parsing or dispatching ends as a refresh error instead
                    // of a refresh time.
                    e.printStackTrace()
                    notifyRefreshError()
                }
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                super.onCmsError(reqId, code, desc)
                notifyRefreshError()
            }
        })
    }

    /**
     * 请求腾讯源直播
     */
    fun pollLive(liveId: String?) {
        // A missing or non-numeric interval counts as 0, so the first poll is never throttled. For
        // example, with an interval of "10" and the previous reply 4 s ago, 4 < 10, so the poll is
        // skipped and reported as an error.
        val pollingInterval = liveData?.data?.pollingInterval?.toIntOrNull() ?: 0
        if ((TimeProvider.currentTimeMillis() - lastPollTime) / 1000 < pollingInterval) {
            TvLogHelper.error(TAG, "未到达刷新间隔时间，暂不请求")
            notifyRefreshError()
            return
        }
        executor = CmsRequests.livePolling(liveId, object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                lastPollTime = System.currentTimeMillis()
                TvLogHelper.error(TAG, result)
                liveData = JsonUtil.fromJson(result, TencentLiveData::class.java)
                val startTime = TimeUtils2.formatSecondsTimestamp(
                    liveData?.data?.startTime
                )
                val endTime = TimeUtils2.formatSecondsTimestamp(
                    liveData?.data?.endTime
                )
                // Parameters are built only when both start and end format; otherwise
                // liveParamList keeps its old value while the refresh time is still reported.
                if (startTime != null && endTime != null) {
                    val list = mutableListOf<LiveParam>()
                    // The single entry starts pollInterval seconds after the reply's start time,
                    // so a start of 1000 becomes 1030 before formatting. If that arithmetic
                    // throws, the formatted start time is kept.
                    var pollEndTime: String? = startTime
                    try {
                        liveData?.data?.startTime?.let {
                            pollEndTime = TimeUtils2.formatSecondsTimestamp(
                                it.toLong().plus(pollInterval).toString()
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        TvLogHelper.error(TAG, "e: $e")
                    }
                    list.add(LiveParam("", pollEndTime, endTime))
                    TvLogHelper.error(TAG, "list:$list")
                    liveInfo.liveParamList = list
                    refreshData2(list)
                }
                notifyRefreshTime(
                    liveInfo.startTimeMills,
                    liveInfo.endTimeMills
                )
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                super.onCmsError(reqId, code, desc)
                TvLogHelper.error(TAG, "onCmsError desc:$desc")
                notifyRefreshError()
            }
        })
    }

    private fun refreshData2(list: MutableList<LiveParam>?) {
        // With a converter, the list is converted once and the same result goes to every listener;
        // without one, the raw list is passed. When listeners is null, nothing is sent.
        listeners?.let { listeners ->
            if (converter != null) {
                val converted = converter.convert(list)
                for (any in listeners) {
                    any.refreshData(converted)
                }
            } else {
                for (any in listeners) {
                    any.refreshData(list)
                }
            }
        }
    }
}
