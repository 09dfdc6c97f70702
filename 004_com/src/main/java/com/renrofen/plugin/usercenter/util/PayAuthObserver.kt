/*
 * Turns one payAuth reply into exactly one ResultCallback call. An offline user, a stream error, a
 * null body and a missing or unparseable response all report false with a null list. On success,
 * it reports txVip when vids were queried and isPaid otherwise, together with the paid vid list.
 */
package com.renrofen.plugin.usercenter.util

import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.utils.JsonUtil
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

class PayAuthObserver(private val vids: List<String>,private val callback: ResultCallback) : UserOfflineObserver<ResponseBody>() {
    override fun dealwithUserOffline(message: String) {
        callback.onResult(false, null)
    }

    override fun onError(e: Throwable) {
        callback.onResult(false, null)
    }

    override fun onComplete() {}
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(value: ResponseBody) {
        // The response body can be read only once, so it is consumed here into a string before
        // parsing.
        val body = value.string()
        if (body == null) {
            callback.onResult(false, null)
            return
        }
        val payAuthEntity = JsonUtil.fromJson(body, PayAuthEntity::class.java)
        val payInfo = payAuthEntity?.response
        if (payInfo == null) {
            callback.onResult(false, null)
            return
        }
        TvLogHelper.info(
            "payAuthEntity", "vids: " + vids.size + " isPaid:" + payInfo.isPaid + "," +
                    "it.txVip: " + payInfo.txVip + ", paidVids:" + payInfo.paidVids
        )
        // Entries with a null vid are dropped, and a null paidVids becomes an empty list, so a
        // successful reply never passes a null list.
        val buyList = payInfo.paidVids?.mapNotNull {
            it.vid
        } ?: emptyList()
        TvLogHelper.info("payAuthEntity", "paidVids:$buyList")
        // vids is the buyVids list filled only for Tencent content with isDyl sub-items. A
        // non-empty list means the Tencent VIP flag decides the answer, not the plain paid flag.
        if (vids.isNotEmpty()) {
            callback.onResult(payInfo.txVip, buyList)
        } else {
            callback.onResult(payInfo.isPaid, buyList)
        }
    }

}
