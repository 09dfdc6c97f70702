/*
 * Shows a full-screen popup for re-paying an existing order. It asks the server for a new payment
 * on the order's code and, if that succeeds, shows the returned QR code and checks the payment
 * status every three seconds until it reads PAY_SUCCESS. One Timer per popup is shared by the
 * polling task, the key handler and the dismiss listener, so closing the popup stops the polling.
 * The PayResultListener gets true on a confirmed payment, and false on an exception or on most
 * error codes.
 */
package com.renrofen.plugin.usercenter.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.renrofen.common.log.Logger
import com.renrofen.common.toast.ToastUtil
import com.renrofen.plugin.usercenter.bean.OrderInfoBean
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.v2.listener.PayResultListener
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import tv.newtv.plugin.mainpage.R

object PayUtil {
    @JvmStatic
    @SuppressLint("SetTextI18n")
    fun showRePayPopup(
        context: Context,
        view: View,
        mResultListBean: OrderInfoBean.OrdersBean,
        iRePayListener: PayResultListener
    ) {
        // Each call makes its own Timer, because a cancelled java.util.Timer can never be
        // scheduled again.
        val timer = Timer()
        val pView: View =
            LayoutInflater.from(context).inflate(R.layout.layout_pay_view_pop, null)
        // The last argument makes the popup focusable, which lets the key listener below receive
        // remote-control keys.
        val pWindow = PopupWindow(pView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,  true)
        pWindow.setBackgroundDrawable(BitmapDrawable())
        pWindow.setOnDismissListener { cancelTimer(timer) }
        val qrCodeLayout = pView.findViewById<QRCodeLayout>(R.id.qrCodeLayout)
        val flQrCodeLayout = pView.findViewById<FrameLayout>(R.id.flQrCodeLayout)
        val returnView = pView.findViewById<TextView>(R.id.return_view)
        val fragmet = pView.findViewById<FrameLayout>(R.id.fragment_container)
        // Key handling runs on the fragment container, and handleKeyEvent consumes every key it
        // gets.
        fragmet.setOnKeyListener { v, keyCode, event ->
            handleKeyEvent(pWindow, timer, v, keyCode, event)
        }
        val hint = pView.findViewById<ColorTextView>(R.id.hint)
        // If the re-pay request throws, the timer stops, the popup closes and failure is reported.
        MainScope().launch(CoroutineExceptionHandler{coroutineContext, throwable ->
            Logger.e("PayUtilPersenterK", "exception->$throwable")
            cancelTimer(timer)
            pWindow.dismiss()
            iRePayListener.onPayResult(false)
        }) {
            val code = mResultListBean.code
            val orderList = UserCenterRequest.rePay(code)
            if ("0" == orderList.errorCode) {
                // The popup is shown only after the server returns error code "0". On any other
                // code it is never displayed.
                pWindow.showAtLocation(view, Gravity.NO_GRAVITY,0,0)
                flQrCodeLayout.visibility = View.VISIBLE
                returnView.visibility = View.VISIBLE
                val data = orderList.response
                if (data != null) {
                    val qrUrl = data.qrCodeUrl
                    if (qrUrl != null){
                        qrCodeLayout.setQRUrl(qrUrl)
                    }
                }
                //启动定时轮询
                startSplash(timer, mResultListBean.code, pWindow, iRePayListener)
                hint.text = "请扫码支付"
            } else {
                ToastUtil.showToast(context, orderList.errorMessage)
                pWindow.dismiss()
                cancelTimer(timer)
                // For codes 60010, 60011 and 60026 only the toast appears and the listener is not
                // called. Any other non-"0" code reports false.
                if ("60010" != orderList.errorCode
                    && "60011" != orderList.errorCode
                    && "60026" != orderList.errorCode
                ) {
                    iRePayListener.onPayResult(false)
                }
            }
        }
    }

    private fun cancelTimer(timer: Timer) {
        timer.cancel()
    }

    /**
     * Returns true for every key, so no key passes on to other handlers. Only back, D-pad center
     * and enter close the popup.
     */
    private fun handleKeyEvent(
        pWindow: PopupWindow, timer: Timer,
        view: View?, keyCode: Int, event: KeyEvent?,
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            pWindow.dismiss()
            timer.cancel()
        }
        return true
    }

    private fun startSplash(
        timer: Timer?, code: String, window: PopupWindow,
        iRePayListener: PayResultListener
    ) {
        Logger.e("devuser","splash:")
        // The first query runs 3000 ms after scheduling and then every 3000 ms. Each tick starts a
        // new coroutine on the main dispatcher, so several queries can overlap if a request is
        // slow.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // An exception in one poll is only logged, and the timer keeps going, so the next
                // tick tries again.
                val handler = CoroutineExceptionHandler{coroutineContext, throwable ->
                    Logger.e("devuser","exception->$throwable")
                }
                Logger.e("devuser","splash122")
                MainScope().launch(handler) {
                    val createOrder = UserCenterRequest.queryPayResult(code)
                    Logger.e("devuser","splash133")
                    // A null response or any status other than PAY_SUCCESS leaves the timer
                    // running.
                    createOrder.response?.let {
                        if ("PAY_SUCCESS" == it.status) {
                            window.dismiss()
                            timer.cancel()
                            iRePayListener.onPayResult(true)
                        }
                    }
                }
            }
        }, 3000, 3000)
    }

}
