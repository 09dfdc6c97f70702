/*
 * Shows a QR code image with a caption in a frame whose sizes, text and focus style come from
 * QRCodeLayout XML attributes read at construction. loadQrCode shows the loading holder, starts a
 * QRCodeTask with qrCodeWidth and this view as the callback, and reports an exposure event. The
 * onResult callback then hides the loading holder, sets the bitmap and passes any non-null bitmap
 * on to mListener. Exposure details come from the LoginExtension when one is set, and otherwise
 * from the context's property store, so setLoginExtension must be called before loadQrCode to
 * change the report.
 */
package com.renrofen.plugin.usercenter.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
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
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.v2.QRCodeResultCallback
import com.renrofen.plugin.usercenter.v2.QRCodeTask
import com.renrofen.sensor.LoginPageInfo
import com.renrofen.sensor.events.CodeViewEvent
import com.renrofen.sensor.getPropertyStore
import com.renrofen.utils.FocusScaleAnimator
import tv.newtv.plugin.mainpage.R

class AwardQRLayout(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs), QRCodeResultCallback {

    /**
     * Layout inflated into the loading container as a placeholder; 0 means none.
     */
    private var qrHolderResId: Int = 0
    /**
     * Pixel side length used both for the image's layout params and for the bitmap size asked of
     * QRCodeTask.
     */
    var qrCodeWidth: Int = 0
    var mListener: BitmapCallback? = null

    init {
        // Runs during construction, so the child views exist before any load or setter call.
        initView(attrs)
    }

    @SuppressLint("Recycle")
    fun initView(attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.award_code_layout_v2, this, true)
        val textView = view.findViewById<TextView>(R.id.text)
        val qrLoading = view.findViewById<ViewGroup>(R.id.qr_loading)
        val qrCode = view.findViewById<ImageView>(R.id.qr)
        val container = view.findViewById<FrameLayout>(R.id.fl_container_layout)


        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.QRCodeLayout)
        if (typedArray != null) {
            qrHolderResId = typedArray.getResourceId(R.styleable.QRCodeLayout_qr_holder, 0)
            qrCodeWidth = typedArray.getDimensionPixelOffset(R.styleable.QRCodeLayout_qr_layout_width, 0)
            val qrFlLayoutWidth = typedArray.getDimensionPixelOffset(R.styleable.QRCodeLayout_qr_fl_layout_width, 0)

            // The container is a square of qr_fl_layout_width; a missing attribute gives 0 by 0.
            container.layoutParams = LinearLayout.LayoutParams(qrFlLayoutWidth, qrFlLayoutWidth).apply {
                topMargin = typedArray.getDimensionPixelOffset(R.styleable.QRCodeLayout_qr_layout_qr_magrgin_top, 0)
            }

            qrCode.layoutParams = FrameLayout.LayoutParams(qrCodeWidth, qrCodeWidth).apply {
                gravity = Gravity.CENTER
            }

            textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Defaults to 28 px when the attribute is absent; the text size default of 28f is
                // also in pixels because COMPLEX_UNIT_PX is used.
                topMargin = typedArray.getDimensionPixelOffset(R.styleable.QRCodeLayout_qr_layout_text_magrgin_top, 28)
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.QRCodeLayout_qr_layout_text_size, 28f))
            textView.text = typedArray.getString(R.styleable.QRCodeLayout_qr_layout_text)

            // qr_focus picks between a focusable frame that scales on focus and a non-focusable
            // frame with a grey background.
            val focus = typedArray.getBoolean(R.styleable.QRCodeLayout_qr_focus, false)
            if (focus) {
                this.isFocusable = true
                setBackgroundResource(R.drawable.qrcode_radius_state_bg)
                setOnFocusChangeListener { v, hasFocus ->
                    scaleView(v, hasFocus)
                }
            } else {
                this.isFocusable = false
                setBackgroundResource(R.drawable.qrcode_radius_gary_16_bg)
            }

            // Inflates the placeholder only for a real resource id; the default 0 adds nothing.
            if (qrHolderResId > 0) {
                LayoutInflater.from(context).inflate(qrHolderResId, qrLoading, true)
            }
        }

        typedArray.recycle()

    }

    /**
     * Grows to 1.1× on focus and returns to 1.0× on blur, each over 400 ms with the shared focus
     * interpolator.
     */
    private fun scaleView(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(400)
                    .setInterpolator(FocusScaleAnimator.getInstance().interpolator).start()
        } else {
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(400)
                    .setInterpolator(FocusScaleAnimator.getInstance().interpolator).start()
        }
    }

    /**
     * Makes the frame clickable and routes each click through dispatchClick to the given listener.
     */
    fun setRootViewClickListener(listener: OnClickListener) {
        this.isClickable = true
        this.setOnClickListener {
            dispatchClick(listener, it)
        }
    }

    private var loginExtension: LoginExtension? = null

    fun setLoginExtension(extension: LoginExtension?) {
        this.loginExtension = extension
    }

    private fun getQrCodeView(): LoginPageInfo? {

        // Prefers the extension's page info and falls back to the login info in the context's
        // property store.
        return loginExtension?.qrCodeView
                ?: context.getPropertyStore()?.loginInfo
    }

    private fun dispatchClick(listener: OnClickListener, it: View?) {
        listener.onClick(it)
    }

    fun loadQrCode(url: String?, code: String? = "") {
        // The loading holder is shown before the null check, so a null url leaves it visible,
        // starts no task and reports nothing.
        findViewById<View>(R.id.qr_loading)?.visibility = View.VISIBLE
        TvLogHelper.debug("QRCodeLayout", "url:$url")
        if (url == null) {
            return
        }
        QRCodeTask(qrCodeWidth, this).execute(url)

        reportQrCode(code)
    }


    /**
     * A null bitmap still hides the loading holder and clears the image, but the listener is not
     * told.
     */
    override fun onResult(bitmap: Bitmap?) {
        if (bitmap != null) {
            mListener?.onBitmapLoaded(bitmap)
        }
        hideLoading()
        findViewById<ImageView>(R.id.qr).setImageBitmap(bitmap)
    }

    private fun hideLoading() {
        findViewById<View>(R.id.qr_loading)?.visibility = View.GONE
    }

    fun setImageDrawable(drawable: Drawable?) {
        findViewById<ImageView>(R.id.qr)?.setImageDrawable(drawable)
        hideLoading()
    }

    /**
     * Unlike setImageDrawable, this leaves the loading holder as it is.
     */
    fun setQrBitmap(bitmap: Bitmap?) {
        findViewById<ImageView>(R.id.qr).setImageBitmap(bitmap)
    }


    fun setQRListener(listener: BitmapCallback) {
        this.mListener = listener
    }

    fun setQRUrl(url: String) {
        // Passes an empty code, so reportQrCode returns before tracking anything.
        this.loadQrCode(url, "")
    }


    // 上报二维码曝光

    private fun reportQrCode(code: String?) {
        val property = loginExtension?.qrCodeView
        // Reporting is skipped only when an extension is set and its page info disallows
        // registration.
        if (loginExtension != null && property != null && !property.allowRegister) {
            TvLogHelper.debug("QRCodeLayout", "enableAutoCodeView is false")
            return
        }

        if (code == null || code.isEmpty()) {
            return
        }
        val codeViewEvent = CodeViewEvent(SensorDataSdk.getSensorTarget(context))

        val store = context.getPropertyStore()
        var s = store?.loginInfo?.loginType
        // Example: loginType "login" becomes scene "login_semacode"; with no loginType the scene
        // is null.
        s = if (null != s) "${s}_semacode" else null

        codeViewEvent.scene = s // 场景
        val contentId = getQrCodeView()?.pageId
        // The category is the resolved page info's pageId when present, otherwise the code, which
        // is non-empty at this point.
        val codeCategory = if (getQrCodeView() != null && contentId != null) {
            contentId
        } else if (code != null) {
            code
        } else {
            ""
        }
        codeViewEvent.codeCategory = codeCategory // 二维码类别

        // Each page field is copied only when present, so absent values leave the event's defaults
        // in place.
        if (getQrCodeView() != null && getQrCodeView()?.contentId != null) {
            codeViewEvent.codePageId = getQrCodeView()?.contentId
        }

        if (getQrCodeView() != null && getQrCodeView()?.contentTitle != null) {
            codeViewEvent.codePageName = getQrCodeView()?.contentTitle
        }

        if (getQrCodeView() != null && getQrCodeView()?.pageName != null) {
            codeViewEvent.codePageType = getQrCodeView()?.pageName
        }
        codeViewEvent.scene?.let {

            // The match ignores case, so a scene such as "Login_semacode" also clears the
            // substance id and name.
            val lowerCase = it.lowercase()
            val login = lowerCase.contains("login")
            // 登录页面 清空id与名字
            if (login) {
                val empty = ""
                codeViewEvent.substanceId = empty
                codeViewEvent.substanceName = empty
            }
        }

        // Sends the assembled exposure event through the sensor target obtained for this context.
        codeViewEvent.track(context)
    }
}
