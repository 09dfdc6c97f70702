/*
 * Asks the pay API for a payment QR code, publishes it through LiveData, then polls the order
 * status until it is paid. requestWeiLaiCode first clears any pending query, then builds a JSON
 * extra from app and user fields and sends the request. On success it posts the code and, given a
 * non-empty trade_order_no, sets polling and calls queryOrderStatus. Each status reply that is not
 * paid posts a delayed Message to the main-thread handler, which calls queryOrderStatus again with
 * the order number from the message bundle. stopPolling, or a paid status, ends the loop.
 */
package com.ximalaya.tv.sdk.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jaltalor.platform.utils.Logger
import com.jaltalor.rxcore.common.CommonObserver
import com.ximalaya.tv.sdk.helper.AppConfig
import com.ximalaya.tv.sdk.api.HttpClient2
import com.ximalaya.tv.sdk.helper.UserHelper
import com.ximalaya.tv.sdk.http.bean.payment.BaseRes
import com.ximalaya.tv.sdk.http.bean.payment.OrderStatus
import com.ximalaya.tv.sdk.http.bean.payment.WeiLaiCode
import com.ximalaya.tv.sdk.viewmodel.base.BaseViewModel
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper
import org.json.JSONObject
import java.util.UUID

/**
 *  支付相关的服务数据，统一在这里发起和获取数据
 */
class PayViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        /**
         * The same what value is used to send and to remove the delayed query, so removeMessages
         * only clears these polls.
         */
        private var QUERY_WHAT = 1
        /**
         * The delay between status queries is 3 * 1000 = 3000 ms.
         */
        private var QUERY_DELAY_TIME = 3 * 1000L
        private var KEY_ORDER = "order"
    }

    private val weiLaiCodeLiveData = MutableLiveData<StateLiveDataWrapper<WeiLaiCode>>()
    private val payStatusLiveData = MutableLiveData<StateLiveDataWrapper<String>>()
    /**
     * Checked at the start of queryOrderStatus. Clearing it ends the loop even when a message or
     * reply is already in flight.
     */
    private var polling = false

    fun getWeiLaiCode(): LiveData<StateLiveDataWrapper<WeiLaiCode>> {
        return weiLaiCodeLiveData
    }

    fun getPayStatus(): LiveData<StateLiveDataWrapper<String>> {
        return payStatusLiveData
    }

    /**
     * Runs on the main looper. It reads the order number stored under KEY_ORDER, or "" if it is
     * absent, and queries again.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val tradeOrderNo = msg.data.getString(KEY_ORDER, "")
            queryOrderStatus(tradeOrderNo)
        }
    }

    /**
     * 请求微赖支付二维码
     */
    fun requestWeiLaiCode(payType: Int, contentId: String, albumId: Long?, albumTitle: String?) {
        Logger.d(
            tag,
            "getWeiLaiCode payType: $payType, contentId: $contentId",
            "albumId: $albumId",
            "albumTitle: $albumTitle"
        )
        // Drops any query queued for an earlier order before a new code is requested.
        handler.removeMessages(QUERY_WHAT)
        var token: String
        // If reading the token throws, the request still goes out with an empty token.
        try {
            token = UserHelper.getInstance().xmToken
        } catch (e: Exception) {
            token = ""
            e.printStackTrace();
        }
        val jsonObject = JSONObject()
        jsonObject.put("appKey", AppConfig.appKey)
        jsonObject.put("chanCode", AppConfig.chanCode)
        jsonObject.put("userId", UserHelper.getInstance().userId)
        jsonObject.put("uuid", AppConfig.uuid)
        jsonObject.put("mac", AppConfig.mac)
        jsonObject.put("albumId", albumId)
        jsonObject.put("albumTitle", albumTitle)
        // Each request carries a fresh random UUID next to the client id, pay type, content id,
        // token and the JSON extra.
        HttpClient2.HttpClientBuilder.getPayApi().getWeiLaiQrCode(
            UserHelper.getClientId(),
            payType,
            contentId,
            token,
            UUID.randomUUID().toString(),
            jsonObject.toString()
        )
            .subscribeOnMainUI(
                object : CommonObserver<BaseRes<WeiLaiCode>>() {
                    override fun onNext(res: BaseRes<WeiLaiCode>) {
                        Logger.d(tag, "getWeiLaiCode onNext")
                        res.data?.let {
                            weiLaiCodeLiveData.postValue(StateLiveDataWrapper.createSuccessWithData(it))
                            // Polling starts only when the reply holds a non-empty order number. A
                            // reply with null data posts nothing at all.
                            it.trade_order_no.let { order ->
                                if (order.isNotEmpty()) {
                                    polling = true
                                    queryOrderStatus(order)
                                }
                            }
                        }
                    }

                    // On failure only the error state is posted, and no polling is started.
                    override fun onError(e: String?) {
                        Logger.d(tag, "getWeiLaiCode onError e: " + e)
                        weiLaiCodeLiveData.postValue(StateLiveDataWrapper.createError())
                    }
                })
    }

    /**
     * 3s查询轮询订单状态
     */
    private fun queryOrderStatus(tradeOrderNo: String) {
        if (!polling) {
            return
        }
        HttpClient2.HttpClientBuilder.getPayApi().getOrderStatus(tradeOrderNo).subscribeOnMainUI(
            object : CommonObserver<BaseRes<OrderStatus>>() {
                override fun onNext(response: BaseRes<OrderStatus>?) {
                    if (null != response?.data) {
                        // An order_status of 1 counts as paid. Any other value reschedules the
                        // same order after QUERY_DELAY_TIME.
                        if (1 == response.data?.order_status) {
                            Logger.d(tag, "getOrderStatus pay success")
                            //支付成功
                            stopPolling()
                            payStatusLiveData.postValue(StateLiveDataWrapper.createSuccess())
                        } else {
                            //支付中
                            val msg = Message.obtain()
                            msg.data.putString(KEY_ORDER, tradeOrderNo)
                            msg.what = QUERY_WHAT
                            handler.sendMessageDelayed(msg, QUERY_DELAY_TIME)
                        }
                    } else {
                        // A reply without data posts an error and schedules no further query,
                        // although polling stays true.
                        payStatusLiveData.postValue(StateLiveDataWrapper.createError())
                    }

                }

                // It only logs, with no retry and no error state, so polling for this order stops
                // here.
                override fun onError(message: String?) {
                    Logger.d(tag, "getOrderStatus onError message: " + message)
                }
            }
        )
    }

    /**
     * 终止轮询
     */
    fun stopPolling() {
        // Removes queued queries and clears the flag. A reply still in flight may queue one more
        // message, but its handler call returns at the polling check.
        handler.removeMessages(QUERY_WHAT)
        polling = false
    }

}
