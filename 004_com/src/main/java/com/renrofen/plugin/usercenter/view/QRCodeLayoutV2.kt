/*
 * A FrameLayout that inflates a QR-code layout and sizes the QR image, its container and the
 * caption from styleable attributes. It can also make itself focusable, with a scale animation on
 * focus. generateQrCode shows the loading view and starts a QRCodeTask with this view as its
 * callback. onResult hands a non-null bitmap to the listener, hides loading and shows the image.
 * The same call may report a code-view event, built from loginExtension's page info or else the
 * stored login info.
 */
package com.renrofen.plugin.usercenter.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.v2.QRCodeResultCallback
import com.renrofen.plugin.usercenter.v2.QRCodeTask
import com.renrofen.sensor.LoginPageInfo
import com.renrofen.sensor.events.CodeViewEvent
import com.renrofen.sensor.getPropertyStore
import com.renrofen.utils.FocusScaleAnimator
import tv.newtv.plugin.mainpage.R
import java.util.Locale

class QRCodeLayoutV2 constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs), QRCodeResultCallback {

    //二维码宽度
    var qrCodeWidth = 0
    private var holderResId = 0

    /**
     * qrCodeWidth and holderResId are declared above this block, so they are set to 0 before
     * initAttributes fills them; declared below it, their initializers would reset them to 0.
     */
    init {
        initAttributes(attrs)
    }

    /**
     * Receives each non-null bitmap that onResult gets; setQRListener assigns the same field.
     */
    var mListener: BitmapListener? = null

    /**
     * Read by reportSensorData and qrCodeView; while null, page info comes from the property
     * store.
     */
    var loginExtension: LoginExtension? = null

    @SuppressLint("Recycle")
    fun initAttributes(set: AttributeSet?) {

        //inflate布局
        val view = LayoutInflater.from(context).inflate(R.layout.qr_code_layout_v2, this, true)
        val text = view.findViewById<TextView>(R.id.text)
        val qrLoadingView = view.findViewById<ViewGroup>(R.id.qr_loading)
        val imageView = view.findViewById<ImageView>(R.id.qr)
        val flContainer = view.findViewById<FrameLayout>(R.id.fl_container_layout)

        // apply returns the TypedArray so it can be recycled once read; missing size attributes
        // default to 0 px, which leaves the image and container zero-sized.
        context.resources.obtainAttributes(set, R.styleable.QRCodeLayout)?.apply {
            holderResId = getResourceId(R.styleable.QRCodeLayout_qr_holder, 0)
            qrCodeWidth = getDimensionPixelOffset(R.styleable.QRCodeLayout_qr_layout_width, 0)

            val fl_qrWidth = getDimensionPixelOffset(R.styleable.QRCodeLayout_qr_fl_layout_width, 0)
            // The container is a square of fl_qrWidth on each side, with an attribute-driven top
            // margin.
            val flp = LinearLayout.LayoutParams(fl_qrWidth, fl_qrWidth)
            flp.topMargin = getDimensionPixelOffset(R.styleable.QRCodeLayout_qr_layout_qr_magrgin_top, 0)
            flContainer.layoutParams = flp

            // LayoutParams here is FrameLayout's, so the square QR image is centred inside its
            // container.
            val lp = LayoutParams(qrCodeWidth, qrCodeWidth)
            lp.gravity = Gravity.CENTER
            imageView.layoutParams = lp
            val tlp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            // Both defaults are raw pixels: a 28 px top margin, and a 28 px text size because
            // COMPLEX_UNIT_PX is used.
            tlp.topMargin = getDimensionPixelOffset(R.styleable.QRCodeLayout_qr_layout_text_magrgin_top, 28)
            text.layoutParams = tlp
            val fontSize = getDimension(R.styleable.QRCodeLayout_qr_layout_text_size, 28f)
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
            text.text = getString(R.styleable.QRCodeLayout_qr_layout_text)

            val qrFocus = this.getBoolean(R.styleable.QRCodeLayout_qr_focus, false)
            // Only a focusable layout gets the state background and the focus scale animation;
            // otherwise it stays unfocusable on a grey background.
            if (qrFocus) {
                isFocusable = true
                setBackgroundResource(R.drawable.qrcode_radius_state_bg)
                onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
                    animateScale(v, hasFocus)
                }
            } else {
                isFocusable = false
                setBackgroundResource(R.drawable.qrcode_radius_gary_16_bg)
            }

            // A resource id of 0 means no placeholder; otherwise the placeholder is inflated into
            // the loading view.
            if (holderResId > 0) {
                LayoutInflater.from(context).inflate(holderResId, qrLoadingView, true)
            }
        }?.recycle()
    }

    private fun dispatchClick(listener: OnClickListener, view: View?) {
        listener.onClick(view)
    }

    fun setQRListener(listener: BitmapListener) {
        this.mListener = listener
    }

    fun setQRUrl(url: String) {
        // Passing an empty default makes reportSensorData return early, so this path never tracks
        // an event.
        generateQrCode(url, "")
    }

    fun setQrBitmap(bitmap: Bitmap?) {
        findViewById<ImageView>(R.id.qr).setImageBitmap(bitmap)
    }

    fun generateQrCode(url: String?, defaultValue: String? = "") {

        // Loading is shown before the null check, so a null url leaves it visible and starts no
        // task.
        findViewById<View>(R.id.qr_loading)?.isVisible = true
        TvLogHelper.d("QRCodeLayout", "url:$url")
        if (url == null) return
        val qrCodeTask = QRCodeTask(qrCodeWidth, this)
        qrCodeTask.execute(url)
        reportSensorData(defaultValue)
    }

    /**
     * A null bitmap is not passed to the listener but still clears the image and hides loading.
     */
    override fun onResult(bitmap: Bitmap?) {
        if (bitmap != null) {
            mListener?.setBitmap(bitmap)
        }
        hideLoading()
        findViewById<ImageView>(R.id.qr).setImageBitmap(bitmap)
    }

    fun setImageDrawable(drawable: Drawable?) {
        findViewById<ImageView>(R.id.qr)?.setImageDrawable(drawable)
        // Setting a drawable directly also ends the loading state.
        hideLoading()
    }

    /**
     * 隐藏loading
     */
    private fun hideLoading() {
        findViewById<View>(R.id.qr_loading)?.isVisible = false
    }

    /**
     * 放大缩小动画
     * @param v
     * @param focus
     */
    private fun animateScale(v: View, focus: Boolean) {
        // Focus scales the view to 1.1 over 400 ms; losing focus returns it to 1.0 with the same
        // timing.
        if (focus) {
            v.animate().scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(400)
                    .setInterpolator(FocusScaleAnimator.getInstance().interpolator)
                    .start()
        } else {
            v.animate().scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(400)
                    .setInterpolator(FocusScaleAnimator.getInstance().interpolator)
                    .start()
        }
    }

    fun setRootViewClickListener(listener: OnClickListener) {
        // Making the root clickable lets it take the click, which is forwarded with the clicked
        // view.
        isClickable = true
        setOnClickListener {
            dispatchClick(listener, it)
        }
    }

    private fun reportSensorData(defaultValue: String?) {

        // Only an explicit false stops reporting; a null extension or page info still lets the
        // event through.
        if (loginExtension?.qrCodeView?.allowRegister == false) {
            TvLogHelper.d("QRCodeLayout", "enableAutoCodeView is false")
            return
        }

        if (defaultValue.isNullOrEmpty()) {
            return
        }

        val codeViewEvent = CodeViewEvent(SensorDataSdk.getSensorTarget(context))
        val loginType = context.getPropertyStore()?.loginInfo?.loginType
        // For loginType "Login", scene becomes "Login_semacode", and the check below then blanks
        // the substance fields.
        codeViewEvent.scene = loginType?.let { "${it}_semacode" }
        // The page id wins over defaultValue; for example, pageId "p1" with default "d" gives
        // "p1".
        codeViewEvent.codeCategory = qrCodeView?.pageId ?: defaultValue ?: ""
        // Optional fields are set only when present, so absent ones keep the event's own values.
        if (qrCodeView?.contentId != null) {
            codeViewEvent.codePageId = qrCodeView?.contentId
        }
        if (qrCodeView?.contentTitle != null) {
            codeViewEvent.codePageName = qrCodeView?.contentTitle
        }
        if (qrCodeView?.pageName != null) {
            codeViewEvent.codePageType = qrCodeView?.pageName
        }

        if (codeViewEvent.scene?.lowercase(Locale.ROOT)?.contains("login") == true) {
            codeViewEvent.substanceId = ""
            codeViewEvent.substanceName = ""
        }

        codeViewEvent.track(context)
    }

    /**
     * Recomputed on every read, so each use in reportSensorData queries the extension and then the
     * property store again.
     */
    private val qrCodeView: LoginPageInfo?
        get() = loginExtension?.qrCodeView ?: context.getPropertyStore()?.loginInfo
}
