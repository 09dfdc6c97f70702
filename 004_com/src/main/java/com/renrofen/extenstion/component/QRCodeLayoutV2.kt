/*
 * A TV card that shows a QR code image with a caption, sized and styled at construction from
 * QRCodeLayout attributes. loadQrCode passes the URL and qrCodeWidth to QrCodeTask. The task
 * answers through onResult, which shows the bitmap and hands it to mListener. Each load with a
 * non-empty code point also sends a codeView analytics event. qrCodeWidth is read from the
 * attributes in init, so it is fixed before any load can run.
 */
package com.renrofen.extenstion.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.extensions.component.R
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.qrcode.QrCodeTask
import com.renrofen.qrcode.ResultCallback
import com.renrofen.utils.FocusScaleAnimator

class QRCodeLayoutV2(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ResultCallback {

    /**
     * Pixel size of the square QR image view, read from qr_layout_width. It is also the size given
     * to QrCodeTask, and it stays 0 when the attribute is missing.
     */
    var qrCodeWidth = 0

    /**
     * Scales the card up on focus and back down on blur, through the shared FocusScaleAnimator.
     */
    private fun applyFocusState(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(v, false)
        } else {
            FocusScaleAnimator.getInstance().resetView(v, false)
        }
    }

    init {
        initAttributes(attrs)
    }

    var mListener: BitmapCallback? = null


    /**
     * Null or empty code points are skipped. Otherwise the event is recorded with the point under
     * the codeategory key and blank page fields.
     */
    private fun trackCodeEvent(codePoint: String?) {
        if (codePoint.isNullOrEmpty()) return
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.putValue("codeategory", codePoint)
        sensorTarget?.putValue("codePageID", "")
        sensorTarget?.putValue("codePageName", "")
        sensorTarget?.putValue("codePageType", "")
        sensorTarget?.trackEvent("codeView")
    }

    @SuppressLint("Recycle")
    fun initAttributes(attrs: AttributeSet?) {
        val layout = LayoutInflater.from(context).inflate(R.layout.qr_code_layout_v2, this, true)
        val textView = layout.findViewById<TextView>(R.id.text)
        val qrView = layout.findViewById<ImageView>(R.id.qr)
        val qrContainerLayout = layout.findViewById<FrameLayout>(R.id.fl_container_layout)
        val a = context.resources.obtainAttributes(attrs, R.styleable.QRCodeLayout)
        if (a != null) {
            qrCodeWidth = a.getDimensionPixelOffset(
                R.styleable.QRCodeLayout_qr_layout_width,
                0
            )

            // The same qr_fl_layout_width attribute gives both width and height, so the container
            // is square. Its top margin comes from qr_layout_qr_magrgin_top.
            qrContainerLayout.layoutParams = LinearLayout.LayoutParams(
                a.getDimensionPixelOffset(R.styleable.QRCodeLayout_qr_fl_layout_width, 0)
                ,
                a.getDimensionPixelOffset(R.styleable.QRCodeLayout_qr_fl_layout_width, 0)
            ).apply {
                topMargin = a.getDimensionPixelOffset(
                    R.styleable.QRCodeLayout_qr_layout_qr_magrgin_top,
                    0
                )
            }

            // FrameLayout params centre the QR image in its container at qrCodeWidth by
            // qrCodeWidth.
            qrView.layoutParams = LayoutParams(qrCodeWidth, qrCodeWidth).apply {
                gravity = Gravity.CENTER
            }

            textView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The 28 fallback is used as pixels, because getDimensionPixelOffset returns the
                // default unchanged.
                topMargin =
                    a.getDimensionPixelOffset(
                        R.styleable.QRCodeLayout_qr_layout_text_magrgin_top,
                        28
                    )
            }

            // COMPLEX_UNIT_PX is used because getDimension already converts the attribute to
            // pixels. The 28f fallback is pixels too.
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                a.getDimension(R.styleable.QRCodeLayout_qr_layout_text_size, 28f)
            )
            textView.text = a.getString(R.styleable.QRCodeLayout_qr_layout_text)
            val hasFocus = a.getBoolean(R.styleable.QRCodeLayout_qr_focus, false)
            // qr_focus picks between two styles. One is a focusable card with a state background
            // and scale animation. The other is a static grey card that cannot take focus.
            if (hasFocus) {
                isFocusable = true
                setBackgroundResource(R.drawable.qrcode_radius_state_bg)
                onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
                    applyFocusState(v, hasFocus)
                }
            } else {
                isFocusable = false
                setBackgroundResource(R.drawable.qrcode_radius_gary_16_bg)
            }
        }
        // Releases the TypedArray once every attribute has been read.
        a.recycle()

    }

    /**
     * A null URL is only logged. Otherwise each call starts a new QrCodeTask, and the event is
     * tracked right away, before any bitmap arrives.
     */
    fun loadQrCode(url: String?, codePoint: String? = "") {
        TvLogHelper.d("QRCodeLayout", "url:$url")
        if (url == null) return
        QrCodeTask(qrCodeWidth, this).execute(url)
        trackCodeEvent(codePoint)
    }

    /**
     * A null bitmap is not passed to the listener, but it still clears the image view.
     */
    override fun onResult(bitmap: Bitmap?) {
        if (bitmap != null) {
            mListener?.onBitmapLoaded(bitmap)
        }
        val qrView = findViewById<ImageView>(R.id.qr)
        qrView.setImageBitmap(bitmap)
    }

    fun setQRListener(listener: BitmapCallback) {
        this.mListener = listener
    }

    /**
     * Passes an empty code point, so no analytics event is sent.
     */
    fun setQRUrl(url: String) {
        loadQrCode(url, "")
    }

    /**
     * Shows a ready bitmap directly, skipping QrCodeTask, the listener and tracking.
     */
    fun setQrBitmap(bitmap: Bitmap?) {
        val qrView = findViewById<ImageView>(R.id.qr)
        qrView.setImageBitmap(bitmap)
    }

    /**
     * Makes the whole card clickable and passes its clicks on to the listener.
     */
    fun setRootViewClickListener(listener: OnClickListener) {
        isClickable = true
        setOnClickListener { listener.onClick(it) }
    }

}
