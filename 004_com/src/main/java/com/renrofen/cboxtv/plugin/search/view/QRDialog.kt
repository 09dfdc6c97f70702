/*
 * Dialog using the qr_dialog style that inflates the login QR layout once, at construction. It
 * keeps the QRCodeLayoutV2 found there so a caller can later pass in a bitmap.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2
import tv.newtv.plugin.mainpage.R

class QRDialog(private val mContext: Context) : Dialog(mContext, R.style.qr_dialog) {
    private var mQrLayout: QRCodeLayoutV2? = null

    init {
        setCustomDialog()
    }

    @SuppressLint("InflateParams")
    private fun setCustomDialog() {
        val inflater = LayoutInflater.from(mContext)
        // The view is inflated without a parent, so its root layout params are ignored;
        // setQrBitmap sets the window size instead.
        val v = inflater.inflate(R.layout.layout_login_qr_code, null)
        mQrLayout = v.findViewById(R.id.dialog_qrcodelayout)
        super.setContentView(v)
    }

    override fun dismiss() {
        super.dismiss()
    }


    fun getMQrLayout(): QRCodeLayoutV2? {
        return mQrLayout
    }

    fun setMQrLayout(mQrLayout: QRCodeLayoutV2?) {
        this.mQrLayout = mQrLayout
    }

    fun setQrBitmap(bitmap: Bitmap) {
        val window = window
        // -1 is MATCH_PARENT, so the window fills both directions. If the layout has no
        // dialog_qrcodelayout, mQrLayout is null and the bitmap is dropped.
        window?.setLayout(-1, -1)
        mQrLayout?.setQrBitmap(bitmap)
    }
}
