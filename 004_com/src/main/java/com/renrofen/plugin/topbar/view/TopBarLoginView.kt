/*
 * Shows a top-bar login entry whose layout depends on VersionUtils.isHuawei(). One layout has a
 * focusable login button that asks UserCenter to open the login page. The other shows a QR code
 * drawn by a QrCodeUtil in setLoginOr. show makes the view visible and sends a code-view event and
 * a page-exposure event, and bind supplies the TopBarMyView under which button focus is forwarded
 * to the ItemFocusListener. Child views come from findCachedViewById's per-id cache.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.UserCenter
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.Logger2
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.events.PageExposureEvent
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.VersionUtils
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class TopBarLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG ="TopBarLoginView"
    }

    //点击登录按钮后置为 1
    var loginJump: Int = -1

    //二维码生成工具
    private var loginProvider: QrCodeUtil? = null

    //右上角导航栏View
    private var topBarMyView: TopBarMyView? = null

    //焦点监听
    private var focusListener: ItemFocusListener? = null

    //埋点对象
    private var sensorTarget: ISensorTarget? = null

    //按 id 缓存已查找的子 View，需在 init 之前初始化
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * On the Huawei branch loginProvider stays null, so setLoginOr skips loadQrCodeAsync. On the
     * other branch no click or focus listeners are attached.
     */
    init {
        if (VersionUtils.isHuawei()) {
            LayoutInflater.from(context)
                .inflate(R.layout.layout_top_bar_login_view_huawei, this, true)
            (findCachedViewById(R.id.top_bar_login_btn) as TextView).setOnClickListener {
                openLogin(this, it)
            }
            (findCachedViewById(R.id.top_bar_login_btn) as TextView).setOnFocusChangeListener { v, hasFocus ->
                onLoginFocusChange(this, v, hasFocus)
            }
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_top_bar_login_view, this, true)
            loginProvider = QrCodeUtil()
        }
    }

    /**
     * Uses the sensorTarget set through setSensorTarget and sends nothing while it is null.
     */
    private fun reportCodeView() {
        val paramsObj = JSONObject()
        paramsObj.put("codeategory", "登录")
        paramsObj.put("codePageID", "")
        paramsObj.put("codePageName", "副导航")
        paramsObj.put("codePageType", "副导航")
        sensorTarget?.trackEvent("codeView", paramsObj)
    }

    private fun reportPageShow() {
        // Unlike reportCodeView, this gets its target from SensorDataSdk for the context rather
        // than from the sensorTarget field.
        val iPageExposureEvent = PageExposureEvent(SensorDataSdk.getSensorTarget(context))
        iPageExposureEvent.scene = ""
        iPageExposureEvent.pageId = ""
        iPageExposureEvent.pageName = "无账号记忆登录页"
        iPageExposureEvent.loginInfo = LoginMsg(3, 1, "panel_topBar").toLoginString()
        iPageExposureEvent.track(context)
    }

    fun clearQrCode() {
        (findCachedViewById(R.id.login_qr_code_image) as ImageView).setImageDrawable(null)
    }

    fun hide() {
        // Returns early when the view is already INVISIBLE or GONE, so only a visible view is
        // switched to GONE.
        if (visibility != View.VISIBLE) {
            Logger2.TvLogHelper.debug(TAG, "onInvisible: visibility!= VISIBLE return")
            return
        }
        visibility = View.GONE
    }

    fun show() {
        // Both reports are sent on every call, even if the view was already visible.
        visibility = View.VISIBLE
        reportCodeView()
        reportPageShow()
    }


    fun bind(topBarMyView: TopBarMyView, focusListener: ItemFocusListener?) {
        this.focusListener = focusListener
        this.topBarMyView = topBarMyView
    }

    fun setBackGround(url: String?) {
        Logger2.TvLogHelper.debug(TAG, "setBackGround: url=$url")
        // Uses the same fallback rules as the history view, but the background is applied to this
        // whole view.
        if (url == null || url.isEmpty()) {
            setBackgroundResource(R.drawable.top_bar_item_bg)
            return
        }
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(null, context, url)
                .setCallback(object : LoadCallback<Drawable> {
                    override fun onFailed(t: Drawable?) {
                        Logger2.TvLogHelper.debug(TAG, "setBackGround onFailed: ")
                        setBackgroundResource(R.drawable.top_bar_item_bg)
                    }

                    override fun onSuccess(t: Drawable?) {
                        Logger2.TvLogHelper.debug(TAG, "setBackGround onSuccess: ")
                        background = t
                    }
                })
        )
    }

    fun setLoginOr(loginEntity: LoginEntity?) {
        val verificationUri = loginEntity?.verification_uri
        // A null entity and an empty verification_uri are treated alike and show the failure image
        // instead of a QR code.
        if (verificationUri.isNullOrEmpty()) {
            (findCachedViewById(R.id.login_qr_code_image) as ImageView).setImageResource(R.drawable.top_bar_login_qr_code_fail)
            Logger2.TvLogHelper.info(TAG, "setLoginOr: verificationUri==null ")
            return
        }
        // Draws the QR code for the URI asynchronously into the image view, sized from the 202px
        // width and height dimensions.
        loginProvider?.loadQrCodeAsync(
            verificationUri,
            resources.getDimensionPixelOffset(R.dimen.width_202px),
            resources.getDimensionPixelOffset(R.dimen.height_202px),
            null,
            findCachedViewById(R.id.login_qr_code_image) as ImageView
        )
    }

    fun setSensorTarget(sensorTarget: ISensorTarget?) {
        this.sensorTarget = sensorTarget
    }

    private fun openLogin(view: TopBarLoginView, v: View) {
        UserCenter.sendEvent("com.renrofen.user.v2.LoginActivity", null)
        view.loginJump = 1
    }


    /**
     * The button is enlarged on focus and reset on blur. Focus is forwarded as an item of
     * topBarMyView, so nothing is reported before bind has run.
     */
    private fun onLoginFocusChange(view: TopBarLoginView, v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(v, false)
        } else {
            FocusScaleAnimator.getInstance().resetView(v, false)
        }
        if (v != null) {
            view.topBarMyView?.let {
                view.focusListener?.onItemFocus(it, v, hasFocus)
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only non-null results are cached, so an id that is not in the inflated layout is searched
     * again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
