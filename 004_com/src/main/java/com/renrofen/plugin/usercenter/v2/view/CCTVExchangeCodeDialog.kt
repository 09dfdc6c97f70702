/*
 * A full-screen-style dialog that shows a title, card number, exchange code, tip text and a QR
 * code built from a URL, all filled in once from the constructor values. The optional listener is
 * told when the dialog is shown, when the back button is pressed and when it is dismissed. The
 * window is sized and centred each time show() runs.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import tv.newtv.plugin.mainpage.R

class CCTVExchangeCodeDialog @JvmOverloads constructor(
        private val mContext: Context,
        private val title: String,
        private val cardNumber: String,
        private val exchangeCode: String,
        private val tipMessage: String,
        private val qr_url: String,
        private val listener: IExchangeCodeDialogListener? = null) : Dialog(mContext, R.style.search_dialog) {

    companion object {
        private const val TAG = "CCTVExchangeCodeDialog"
    }

    private var mQRCodeLayout: QRCodeLayout? = null
    private var mTitle: TextView? = null
    private var mCardNumber: TextView? = null
    private var mExchangeCode: TextView? = null
    private var mTipMessage: TextView? = null
    private var mBack: TextView? = null

    /**
     * Views are inflated and filled during construction, so the content is ready before the first
     * show().
     */
    init {
        setCCTVExchangeCodeDialog()
    }

    @SuppressLint("InflateParams")
    private fun setCCTVExchangeCodeDialog() {
        TvLogHelper.debug("$TAG", "setCCTVExchangeCodeDialog")
        val root = LayoutInflater.from(mContext).inflate(R.layout.cctv_exchange_code_dialog, null)
        super.setContentView(root)
        mTitle = root.findViewById(R.id.title)
        mCardNumber = root.findViewById(R.id.card_number)
        mExchangeCode = root.findViewById(R.id.exchange_code)
        mTipMessage = root.findViewById(R.id.tip_message)
        mQRCodeLayout = root.findViewById(R.id.qrCodeLayout)
        mBack = root.findViewById(R.id.back)
        // Focus starts on the back button, so the remote's confirm key closes the dialog.
        mBack?.requestFocus()
        mTitle?.text = title
        // append keeps any text the layout already gives these views and adds the value after it.
        mCardNumber?.append(cardNumber)
        mExchangeCode?.append(exchangeCode)
        mTipMessage?.text = tipMessage
        TvLogHelper.debug("$TAG", "qr_url: $qr_url")
        mQRCodeLayout?.setQRUrl(qr_url)
        //事件监听
        mBack?.setOnClickListener {
            dismiss()
            listener?.show()
        }
        setOnDismissListener {
            TvLogHelper.debug(TAG, "onDismiss: ")
            listener?.dismiss()
        }

    }

    override fun show() {
        super.show()
        // Width and height come from dimension resources and are applied on every show(), after
        // super.show().
        val layoutParams = window?.attributes
        //设置对话框框的大小
        layoutParams?.width = mContext.resources.getDimensionPixelOffset(R.dimen.width_1163px)
        layoutParams?.height = mContext.resources.getDimensionPixelOffset(R.dimen.width_815px)
        //设置dialog显示位置
        layoutParams?.gravity = Gravity.CENTER
        //将属性设置给窗体
        window?.attributes = layoutParams
        listener?.show()
    }
}
