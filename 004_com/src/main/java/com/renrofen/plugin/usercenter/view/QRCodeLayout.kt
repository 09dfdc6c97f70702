package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout

import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.v2.QRCodeResultCallback
import com.renrofen.plugin.usercenter.v2.QRCodeTask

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

    fun setQRUrl(url: String) {

        TvLogHelper.d("QRCodeLayout", "url:$url")
        // Starts a new task on every call and uses qrCodeWidth as it is at call time.
        QRCodeTask(qrCodeWidth, this).execute(url)
    }
}
