/*
 * Shows a full-screen payment confirmation dialog that splits a price memo string into price
 * widgets, shows a QR code and its image, and sends sensor tracking events. The constructor
 * inflates one layout and caches its views. showConfirmDialog builds the AlertDialog once and
 * reuses it on later calls. syncPriceInfo stores the latest price, QR URL and coupon text, but
 * renders them only while the dialog is showing. showConfirmDialog replays the stored data when
 * the incoming price id matches the stored one, so syncPriceInfo may come before or after showing.
 * The cancel button and the back key both pass the stored price entity to the dismiss listener.
 */
package com.renrofen.user.v2.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.usercenter.v2.Pay.PricePayConfirmConfig
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.uc.service.common.UCUtils
import java.math.BigDecimal
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class PayConfirmDialog constructor(
        private val context: Context
) {

    private val TAG = PayConfirmDialog::class.java.simpleName

    private val dialogView: View

    private var priceDescTextView: TextView? = null

    private var priceDescTextView2: TextView? = null

    private var renewalPriceTextView: TextView? = null

    private var originPriceTextView: TextView? = null

    private var firstPrice: TextView? = null

    private var moneyUnitTextView: TextView? = null

    private var autoRechargeTextView: TextView? = null

    private var couponInfo: TextView? = null

    private var payTip1: TextView? = null

    private var payTip2: TextView? = null

    private var group1: LinearLayout? = null

    private var group2: LinearLayout? = null

    private var account1: TextView? = null

    private var account2: TextView? = null

    private var qrCode: QRCodeLayout? = null

    private var firstBuy: TextView? = null

    private var nextTime: TextView? = null

    private var buyTipImg: ImageView? = null

    private var productName: TextView? = null

    private var cancelBtn: TextView? = null

    private var dialog: AlertDialog? = null

    private var productEntity: ProductsEntity? = null

    private var qrCodeUrl: String? = null

    private var pricesEntity: PricesEntity? = null

    private var couponText: String? = null

    private var buyTipPrefix: String? = null

    private var config: PricePayConfirmConfig? = null

    private var priceId: String? = null

    private var listener: PayDialogDisMissListener? = null

    private var intent: Intent? = null

    /**
     * Views are looked up once here, and the same dialogView is set as content on every
     * showConfirmDialog call.
     */
    init {
        dialogView = LayoutInflater.from(context).inflate(R.layout.layout_buy_confirm_dialog, null, false)
        couponInfo = dialogView.findViewById(R.id.coupon_text)
        payTip1 = dialogView.findViewById(R.id.id_confirm_dialog_price1)
        payTip2 = dialogView.findViewById(R.id.id_confirm_dialog_price2)
        group1 = dialogView.findViewById(R.id.group1)
        group2 = dialogView.findViewById(R.id.group2)
        account1 = dialogView.findViewById(R.id.id_account_name1)
        account2 = dialogView.findViewById(R.id.id_account_name2)
        qrCode = dialogView.findViewById(R.id.id_confirm_dialog_qrcode)
        firstBuy = dialogView.findViewById(R.id.id_shou_yue)
        nextTime = dialogView.findViewById(R.id.id_next_time)
        buyTipImg = dialogView.findViewById(R.id.id_confirm_dialog_buy_tip)
        productName = dialogView.findViewById(R.id.id_confirm_dialog_product_name)
        cancelBtn = dialogView.findViewById(R.id.id_confirm_dialog_cancel)
        renewalPriceTextView = dialogView.findViewById(R.id.id_continuous_price)
        originPriceTextView = dialogView.findViewById(R.id.id_original_price)
        firstPrice = dialogView.findViewById(R.id.id_confirm_dialog_discount)
        moneyUnitTextView = dialogView.findViewById(R.id.id_confirm_dialog_unit)
        autoRechargeTextView = dialogView.findViewById(R.id.auto_recharge_tip)
    }

    /**
     * Clears every price field, so a memo that lacks a section cannot leave text from a previous
     * price. setFlags replaces all paint flags, which drops the strike-through that
     * setDialogMessage may have added.
     */
    private fun resetPriceInfoWidget() {

        priceDescTextView?.setText("")
        priceDescTextView2?.setText("")
        originPriceTextView?.setText("")
        originPriceTextView?.paint?.setFlags(Paint.ANTI_ALIAS_FLAG)
        firstPrice?.setText("")
        firstBuy?.setText("")
        moneyUnitTextView?.setText("")
        nextTime?.setText("")
        renewalPriceTextView?.setText("")
        autoRechargeTextView?.setText("")
    }

    /**
     * Parses reconfirmMemo as firstPart@renewalPart. In the first part, {x} is the struck-through
     * original price, [y] is the first price, the text before '[' is its label and the character
     * after ']' is the unit. In the renewal part, the text before '[' is the label, [z] is the
     * renewal price and the rest is the auto-recharge note. Each field is parsed in its own try,
     * so one malformed section leaves only that widget blank.
     */
    private fun setDialogMessage(productEntity: ProductsEntity?, pricesEntity: PricesEntity?) {

        resetPriceInfoWidget()

        var memo = pricesEntity?.reconfirmMemo
        var endPart = ""
        TvLogHelper.info(TAG, "reconfirmMemo = " + memo)
        // Only the first two pieces of the split are used. With no '@', endPart stays empty, every
        // renewal lookup fails or is skipped, and those widgets stay cleared.
        if (memo?.contains("@") == true) {
            val parts = memo?.split("@")
            memo = parts?.get(0) ?: ""
            endPart = parts?.get(1) ?: ""
        } else memo = memo ?: ""

        // Example: memo "A[15]Y{30}@B[25]Z" gives original "30", first price "15", label "A", unit
        // "Y", next-time "B", renewal "25" and note "Z". A missing brace makes indexOf return -1,
        // and substring then throws, so visibility and strike-through are set only on success.
        try {
            val a = memo.indexOf("{")
            val b = memo.indexOf("}")
            val s = memo.substring(a + 1, b)
            originPriceTextView?.setText(s)
            originPriceTextView?.visibility = View.VISIBLE
            originPriceTextView?.paint?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val a = memo.indexOf("[")
            val b = memo.indexOf("]")
            val s = memo.substring(a + 1, b)
            firstPrice?.setText(s)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val a = memo.indexOf("[")
            val s = memo.substring(0, a)
            firstBuy?.setText(s)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If ']' is the last character, memo[a + 1] is out of range; the exception is caught and
        // the unit stays empty.
        try {
            val a = memo.indexOf("]")
            if (a >= 0) {
                val b = memo[a + 1]
                moneyUnitTextView?.setText("" + b)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val a = endPart.indexOf("[")
            val s = endPart.substring(0, a)
            if (s != null) {
                nextTime?.setText(s)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val a = endPart.indexOf("[")
            val b = endPart.indexOf("]")
            val s = endPart.substring(a + 1, b)
            if (s != null) {
                renewalPriceTextView?.setText(s)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With no ']', a is -1 and substring(0, length) succeeds, so the a >= 0 check is what
        // keeps the whole part out of the note.
        try {
            val a = endPart.indexOf("]")
            val b = endPart.length
            val s = endPart.substring(a + 1, b)
            if (a >= 0 && s != null) {
                autoRechargeTextView?.setText(s)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        account1?.text = productEntity?.account
        account2?.text = productEntity?.account
        productName?.text = productEntity?.name.toString() + pricesEntity?.name.toString()
        productName?.isSelected = true

        // Amounts are treated as hundredths: the coupon is subtracted, the result is clamped at 0
        // and then divided by 100. Example: priceDiscount 2500 and couponAmount 500 give "20".
        // Dividing by 100 always terminates, so BigDecimal.divide without a scale does not throw.
        val priceDiscount = pricesEntity?.couponAmount ?: 0
        var p = pricesEntity?.priceDiscount
        var price = if (p != null) {
            val  checkPrice = p!! -  priceDiscount
            BigDecimal.valueOf(Math.max(checkPrice,0).toLong()).divide(BigDecimal(100)).toString()
        } else {
            null
        }

        val text = "$buyTipPrefix $price 元"
        val html = SpannableStringBuilder(text)
        if (null != buyTipPrefix) {
            // The span runs from the end of the prefix up to "元", so only the amount and its
            // surrounding spaces get the red color and the larger size.
            val start = html.indexOf(buyTipPrefix!!) + buyTipPrefix!!.length
            val end = html.indexOf("元")
            html.setSpan(ForegroundColorSpan(Color.parseColor("#FF4949")), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            html.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.width_55px)), start, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            payTip1?.text = html
            payTip2?.text = html
        }
    }

    private fun tranPrices(price: Int): String {
        return BigDecimal.valueOf(price.toLong()).divide(BigDecimal(100)).toString()
    }

    //上传埋点
    private fun upLoadQrCodeView(pricesEntity: PricesEntity?) {
        val sensorSdk = SensorDataSdk.getSensorTarget(context)
        val jsonObject = JSONObject()
        jsonObject.put("scene", "cashierPage_semacode")
        jsonObject.put("codeategory", if (UCUtils.isLogined()) "付费" else "登录")
        jsonObject.put("codePageType", intent?.getStringExtra("pageType"))
        jsonObject.put("codePageID", intent?.getStringExtra("rePageID"))
        jsonObject.put("codePageName", intent?.getStringExtra("rePageName"))
        if (UCUtils.isLogined()) {
            //  contentID:拼接的时候，检查contentID是否存在；如果不存在，contentID给空
            jsonObject.put("substanceid", "2|${pricesEntity?.prdId}|${pricesEntity?.id}||${intent?.getStringExtra("contentId") ?: ""}|")
            jsonObject.put("substancename", "2|${pricesEntity?.prdName}|${pricesEntity?.name}||${intent?.getStringExtra("title") ?: ""}|")
        }


        sensorSdk?.trackEvent("codeView", jsonObject)
    }

    fun closeConfirmDialog() {
        if (dialog != null) {
            dialog?.dismiss()
        }
    }

    /**
     * Returns false until showConfirmDialog has built the dialog at least once.
     */
    fun isShowing(): Boolean {
        return null != dialog && dialog!!.isShowing
    }

    /**
     * Switches between the plain layout group and the coupon group; syncPriceInfo later updates
     * couponInfo's text without changing which group is visible.
     */
    fun setCouponInfo(text: String?) {
        if (text.isNullOrEmpty()) {
            group1?.visibility = View.VISIBLE
            group2?.visibility = View.GONE
        } else {
            group1?.visibility = View.GONE
            group2?.visibility = View.VISIBLE
            couponInfo?.text = text
        }
    }

    fun setIntent(intent: Intent?) {
        this.intent = intent
    }


    fun setOnPayDialogDisMiss(listener: PayDialogDisMissListener) {
        this.listener = listener
    }


    /**
     * The prefix, product and config are stored before display, so a later syncPriceInfo can
     * rebuild the message from them.
     */
    fun showConfirmDialog(pricesEntity: PricesEntity?,
                          buyTipPrefix: String,
                          productEntity: ProductsEntity?,
                          config: PricePayConfirmConfig?,
                          onDismiss: () -> Unit) {
        this.productEntity = productEntity
        this.buyTipPrefix = buyTipPrefix
        this.config = config


        // The dismiss callback and the cancel click handler are bound only on the first call, so
        // an onDismiss passed on later calls is never invoked.
        if (null == dialog) {
            dialog = AlertDialog.Builder(context, R.style.update_dialog).create().apply {
                setOnDismissListener {
                    onDismiss.invoke()
                }
            }

            // The cancel button notifies the listener before dismissing; the back key below does
            // the reverse.
            cancelBtn?.setOnClickListener {
                listener?.disMissListener(this.pricesEntity)
                dialog?.dismiss()
            }
        }
        // The key listener is replaced on every call and consumes the back key's ACTION_DOWN, so
        // the default back handling does not also run.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface: DialogInterface?, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
                dialogInterface?.dismiss()
                listener?.disMissListener(this.pricesEntity)
                return@OnKeyListener true
            }
            false
        })
        // Content and window attributes are applied after show() on every call, filling the screen
        // over a translucent black background.
        dialog?.show()
        dialog?.setContentView(dialogView)
        val window = dialog?.window
        if (null != window) {
            val params: WindowManager.LayoutParams = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#CC000000")))
        }

        // This replays data stored by an earlier syncPriceInfo, because that data was not rendered
        // while the dialog was hidden. If the price id differs, the widgets keep their old content
        // until syncPriceInfo is called again. Two null ids also count as a match.
        if (pricesEntity?.id == this.pricesEntity?.id) {
            syncPriceInfo(pricesEntity, qrCodeUrl, couponText)
        }

        // With no config, the URL is empty; onFailed, or a null bitmap from onSuccess, shows the
        // bundled tip drawable instead.
        val url = if (config != null) config.memoPic else ""
        ImageLoader.loadBitmap(IImageLoader.Builder<Bitmap>(buyTipImg, context, url)
                .setCallback(object : LoadCallback<Bitmap> {
                    override fun onFailed(result: Bitmap?) {
                        buyTipImg?.setImageResource(R.drawable.price_buy_tip_popu)
                    }

                    override fun onSuccess(result: Bitmap?) {
                        if (result == null) {
                            buyTipImg?.setImageResource(R.drawable.price_buy_tip_popu)
                        } else {
                            buyTipImg?.setImageBitmap(result)
                        }
                    }

                }
                ))
    }

    /**
     * Values are always stored, even while hidden, so a later showConfirmDialog can render them.
     * While the dialog is showing, each call with a non-null QR URL also sends a tracking event.
     * Any exception is swallowed.
     */
    fun syncPriceInfo(pricesEntity: PricesEntity?, qrCodeUrl: String?, couponText: String?) {
        try {
            this.couponText = couponText
            this.pricesEntity = pricesEntity
            this.qrCodeUrl = qrCodeUrl

            if (isShowing()) {
                couponInfo?.text = couponText
                if (null != qrCodeUrl) {
                    qrCode?.setQRUrl(qrCodeUrl)
                    // The detailed event needs the intent's page extras; without an intent, only
                    // the login-based category is sent.
                    if (intent != null) {
                        upLoadQrCodeView(pricesEntity)
                    } else {
                        //上传埋点
                        val sensorSdk = SensorDataSdk.getSensorTarget(context)
                        sensorSdk?.putValue("codeategory", if (UCUtils.isLogined()) "付费" else "登录")
                        sensorSdk?.trackEvent("codeView")
                    }

                }
                setDialogMessage(productEntity, pricesEntity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
