/*
 * Full-screen dialog that inflates the logout QR layout and adds a caller-supplied ImageView at a
 * fixed square size. Constructing it also shows it, because init runs setCustomDialog, which calls
 * addQrImageView.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import tv.newtv.plugin.mainpage.R

class LogoutDialog (private val mContext: Context, val qrImg: ImageView?) :
        Dialog(mContext, R.style.qr_dialog) {

    var mQrImg: ImageView? = null

    init {
        setCustomDialog()
    }

    @SuppressLint("InflateParams")
    private fun setCustomDialog() {
        val mView = LayoutInflater.from(mContext).inflate(R.layout.layout_logout_qr_code, null)
        super.setContentView(mView)
        addQrImageView()
    }

    /**
     * 添加二维码img
     */
    fun addQrImageView() {
        // Stores the passed view for getQrImageView and adds it to the content at the QR code size.
        mQrImg = qrImg
        // The width_420px dimension is used for both sides, truncated to whole pixels.
        val qrCodeSize = mContext.resources.getDimension(R.dimen.width_420px).toInt()
        val lp = FrameLayout.LayoutParams(qrCodeSize, qrCodeSize)
        // A null qrImg still shows the dialog, with only the inflated layout.
        qrImg?.let { addContentView(it, lp) }
        show()
        // Stretches the dialog window to match the parent in both directions once the dialog is
        // showing.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun getQrImageView(): ImageView? {
        return mQrImg
    }
}
