package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.v2.QRCodeResultCallback
import com.renrofen.plugin.usercenter.v2.QRCodeTask
import com.renrofen.utils.ToastUtil
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import tv.newtv.plugin.mainpage.R

class QRCodeLayout(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs), QRCodeResultCallback {


    /**
     * Pixel size handed to QRCodeTask. It is 0 when the attribute is absent.
     */
    var qrCodeWidth = 0

    init {
        initalized(attrs)
    }

    fun initalized(attrs: AttributeSet?) {

        LayoutInflater.from(context).inflate(R.layout.qr_code_layout, this, true)

        context.resources.obtainAttributes(attrs, R.styleable.QRCodeLayout)?.run {
            qrCodeWidth = this.getDimensionPixelOffset(R.styleable.QRCodeLayout_qr_layout_width, 0)
        }
    }

    /**
     * A null bitmap clears the image.
     */
    override fun onResult(value: Bitmap?) {
        findViewById<ImageView>(R.id.qr).setImageBitmap(value)
    }

    /** Polls the pay state of the order shown by setPayCode; replaced by the next code. */
    private var payTimer: Timer? = null

    /**
     * Shows the pay QR code of a pre-order and watches it: every 3 s (first after 3 s) the order's
     * pay state is asked, and PAY_SUCCESS tells the login observers that the content is paid. A
     * failed pre-order shows its message and opens the pay page of the content instead. Polling
     * stops on the next code and when this layout leaves the window.
     */
    fun setPayCode(payCode: PreScanEntity?, any: Any?, trySeeEnd: Boolean, bundle: Bundle?, view: View?) {
        payTimer?.cancel()
        payTimer = null
        val orderCode = payCode?.response?.code
        val url = payCode?.response?.qrCodeUrl
        if (payCode == null || payCode.errorCode != 0 || url.isNullOrEmpty() || orderCode.isNullOrEmpty()) {
            val context = view?.context ?: context
            if (!payCode?.errorMessage.isNullOrEmpty()) {
                ToastUtil.showToastText(context, payCode?.errorMessage)
            }
            LoginInterceptor.openPage(context, obj = any, trySee = trySeeEnd, fromWhere = null,
                isLive = bundle?.getBoolean("isLive") ?: false)
            return
        }
        setQRUrl(url)
        val timer = Timer()
        payTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                MainScope().launch(CoroutineExceptionHandler { _, e ->
                    TvLogHelper.e("QRCodeLayout", "queryPayResult: $e")
                }) {
                    val result = UserCenterRequest.queryPayResult(orderCode)
                    if (payTimer === timer && "PAY_SUCCESS" == result.response?.status) {
                        timer.cancel()
                        payTimer = null
                        LoginUtil.loginObservable.notifyPaid()
                    }
                }
            }
        }, 3000, 3000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        payTimer?.cancel()
        payTimer = null
    }

    fun setQRUrl(url: String) {

        TvLogHelper.d("QRCodeLayout", "url:$url")
        // Starts a new task on every call and uses qrCodeWidth as it is at call time.
        QRCodeTask(qrCodeWidth, this).execute(url)
    }
}
