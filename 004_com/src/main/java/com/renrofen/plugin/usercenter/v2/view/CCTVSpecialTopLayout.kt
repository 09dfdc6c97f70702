/*
 * A top bar with a splash SelectorView, plus a full-screen PopupWindow built from a separate
 * layout that shows two QR code images and a hint text. init inflates both layouts, loads the
 * popup background from a URL that BootGuide supplies, and finds the popup's children. showRule
 * shows the popup and schedules it to dismiss itself after five minutes, using a runnable posted
 * on wxImg, and release cancels that runnable and drops the popup. A click on splash is forwarded
 * to the SplashCallback. DPAD down or left from splash moves focus to the list given through
 * setListView, and showImage loads the QR URLs with Glide and records a view event.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.AppContext
import com.renrofen.cms.BootGuide
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.usercenter.QRCodeEntity
import com.renrofen.plugin.usercenter.v2.listener.SplashCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.ShakeUtil
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class CCTVSpecialTopLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnClickListener {
    private var listView: CCTVSpecialLayout? = null
    private var listener: SplashCallback? = null

    /**
     * Created once in initalized as a focusable window that fills the screen in both dimensions.
     * release sets it to null, after which showRule and disMissPopu do nothing.
     */
    private var mPopupWindow: PopupWindow? = null
    private var mPopupView: View? = null
    private var hint: TextView? = null
    private var showPopuCctv: View? = null

    init {
        initalized(attrs);
    }

    private var wxImg: ImageView? = null
    private var appImg: ImageView? = null

    fun initalized(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.cctv_special_top_layout, this, true)
        // Inflated with no parent, because the PopupWindow takes this view as its content.
        mPopupView = LayoutInflater.from(context).inflate(R.layout.layout_cctv_special_pop, null)
        mPopupWindow = PopupWindow(mPopupView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, true)
        showPopuCctv = mPopupView?.findViewById(R.id.show_popu_cctv)


        var uri = BootGuide.getBaseUrl("CMS_IMG_CCTV_POPU_BG")
        // The load is asynchronous and failure is ignored, so the popup keeps whatever background
        // the layout gives it.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, AppContext.getContext(), uri)
                .setCallback(object : LoadCallback<Drawable> {
                    override fun onSuccess(resource: Drawable?) {
                        showPopuCctv?.setBackgroundDrawable(resource)
                    }

                    override fun onFailed(error: Drawable?) {

                    }

                }))

        wxImg = mPopupView?.findViewById(R.id.wxImg)
        appImg = mPopupView?.findViewById(R.id.appImg)
        hint = mPopupView?.findViewById(R.id.hint)
        mPopupWindow?.animationStyle = R.style.anim_x_side
        // If the layout has no R.id.splash, the lookup returns null and this call throws.
        findViewById<SelectorView>(R.id.splash).setOnClickListener(this)
    }

    /**
     * A single instance is kept so that removeCallbacks can cancel the exact runnable that
     * postDelayed scheduled.
     */
    private val runnable: Runnable = Runnable {
        disMissPopu()
    }

    fun showRule() {
        // Removing any pending runnable first means that calling showRule again restarts the timer
        // instead of adding a second one.
        wxImg?.removeCallbacks(runnable)
        // A new background drawable is set on every show, before showAtLocation.
        mPopupWindow?.setBackgroundDrawable(BitmapDrawable())
        mPopupWindow?.showAtLocation(findViewById<SelectorView>(R.id.splash), Gravity.NO_GRAVITY, 0, 0)
        // 5 * 60 * 1000L = 300000 ms, which is five minutes. This is posted on wxImg, so nothing
        // is scheduled if wxImg was not found.
        wxImg?.postDelayed(runnable, 5 * 60 * 1000L)

    }

    fun disMissPopu() {
        // A local copy lets the mutable property be smart-cast to non-null for both the isShowing
        // check and the dismiss call.
        val popupWindow = mPopupWindow
        if (popupWindow != null && popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // This runs before the null check, so a null event is passed straight to ShakeUtil.
        ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(this, this, event, true, false, false, false)

        val keyCode = SystemConfig.getInstance().getKeyCode(event)
        if (event != null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    val splashTemp = findViewById<SelectorView>(R.id.splash)
                    // Returns true even when setListView was never called, so the event is
                    // consumed with no change of focus.
                    if (splashTemp != null && splashTemp.hasFocus()) {

                        listView?.requestFocus()
                        return true
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    val splashTemp = findViewById<SelectorView>(R.id.splash)
                    if (splashTemp != null && splashTemp.hasFocus()) {

                        listView?.requestFocus()
                        return true
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    fun setHint(l: String) {
        hint?.setText(l)
    }

    fun setSplashListener(backListener: SplashCallback) {
        this.listener = backListener
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.splash -> {
                // Does nothing until setSplashListener has been called.
                listener?.splash()
            }
        }
    }

    fun setListView(lis: CCTVSpecialLayout) {
        this.listView = lis
    }

    fun release() {
        // Cancels the auto-dismiss timer before dismissing, so the runnable cannot fire later
        // against a popup that is set to null here.
        wxImg?.removeCallbacks(runnable)
        mPopupWindow?.dismiss()
        mPopupWindow = null

    }


    fun showImage(result: QRCodeEntity?) {
        if (null != wxImg) {
            // Safe calls pass a null URL to Glide when result or its data is null.
            Glide.with(wxImg!!).load(result?.data?.wxa_qrcode_url).into(wxImg!!)
        }

        if (null != appImg) {
            Glide.with(appImg!!).load(result?.data?.app_qrcode_url).into(appImg!!)
        }
        // Tracking runs after both image loads have started, and its exceptions are caught and
        // printed so they cannot reach the caller.
        try {
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            sensorTarget?.putValue("entrance", "我的央视频道页面")
            sensorTarget?.trackEvent("mycctvchannelcodeView")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
