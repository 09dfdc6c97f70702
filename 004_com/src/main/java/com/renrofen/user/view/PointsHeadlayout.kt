/*
 * Shows the points header: the user's avatar, nickname, account-type mark, VIP mark and usable
 * points, plus login, rule and details buttons. Construction inflates the layout, wires the click
 * and focus listeners, asks the points presenter for points and registers with the user provider
 * for login-state changes. Login events either fill the header from the stored user and the
 * provider's UserInfo2 or reset it to the logged-out look. Points results come back through the
 * PointsView callbacks. The rule button opens a full-screen popup whose image comes from the URL
 * given to setImage, downloaded by Glide and shown in a zoomable view, and child views are looked
 * up once and kept in viewCache.
 */
package com.renrofen.user.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.presenter.PointsPresenter
import com.renrofen.plugin.usercenter.v2.presenter.PointsPresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.PointsView
import com.renrofen.plugin.usercenter.view.CircleImageView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.v2.PointsDetailsActivity
import com.renrofen.user.v2.listener.RefreshListener
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.view.TypeFaceTextView

import java.io.File

import tv.newtv.plugin.mainpage.R

/**
 * Implements the login, click, points and focus callbacks itself, so it is the listener registered
 * in initView and the view handed to the presenter.
 */
@NBSInstrumented
class PointsHeadlayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), UserProvider.LoginStateListener, View.OnClickListener,
        PointsView, View.OnFocusChangeListener {
    companion object {
        private const val TAG = "PointsHeadlayout"
    }

    /**
     * Last UserInfo2 received with a state-1 login event; updateUserInfo reads its info, and a
     * null info shows the logged-out state.
     */
    private var loginInfo: UserProvider.UserInfo2? = null
    /**
     * Created lazily by getPoint with this layout as its callback target.
     */
    private var pointPresenter: PointsPresenter? = null
    private var popupView: View? = null
    private var rulePopup: PopupWindow? = null
    /**
     * Zoomable image inside the rule popup, filled by loadRuleImage.
     */
    private var ruleImage: SubsamplingScaleImageView? = null
    /**
     * Rule image URL set through setImage; while it is null or empty, opening the popup asks
     * ruleListener to refresh instead of loading an image.
     */
    private var imageUrl: String? = null
    private var userProvider: UserProvider? = null

    private var ruleListener: RefreshListener? = null

    /**
     * Child views keyed by resource id and filled by getCachedView; entries stay until
     * clearViewCache is called.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        initView()
    }

    private fun initView() {
        // Attached to this layout, so the ids looked up below resolve under it.
        LayoutInflater.from(context).inflate(R.layout.points_head_layout, this, true)

        // The popup content is inflated without a parent; the final true makes the full-screen
        // popup focusable.
        popupView = LayoutInflater.from(context).inflate(R.layout.layout_point_rule_pop, null)
        rulePopup = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        ruleImage = popupView?.findViewById(R.id.rule_img)

        (getCachedView(com.renrofen.user.R.id.login) as TextView).setOnClickListener(this)
        (getCachedView(com.renrofen.user.R.id.rule) as TextView).setOnClickListener(this)
        (getCachedView(com.renrofen.user.R.id.details) as TextView).setOnClickListener(this)

        (getCachedView(com.renrofen.user.R.id.login) as TextView).onFocusChangeListener = this
        (getCachedView(com.renrofen.user.R.id.rule) as TextView).onFocusChangeListener = this
        (getCachedView(com.renrofen.user.R.id.details) as TextView).onFocusChangeListener = this

        // Runs before the login listener is registered, so points for a user id already in storage
        // load during construction.
        getPoint()

        userProvider = HostProviders.getProvider(UserProvider::class.java)
        // From here on, onLoginStateChange keeps the header in step with login events.
        userProvider?.addLoginStateListener(this)
    }

    /**
     * Restores the logged-out look: the login button is shown and focused, the avatar request is
     * cleared before the default drawable is set, both marks and the points are hidden, and a
     * prompt replaces the user name.
     */
    private fun resetToLoggedOut() {
        (getCachedView(com.renrofen.user.R.id.login) as TextView).visibility = View.VISIBLE
        (getCachedView(com.renrofen.user.R.id.login) as TextView).setText("立即登录")
        (getCachedView(com.renrofen.user.R.id.login) as TextView).requestFocus()
        val ctx: Context = (getCachedView(com.renrofen.user.R.id.avatar) as CircleImageView).context
        ImageLoader.clear(ctx, getCachedView(com.renrofen.user.R.id.avatar) as CircleImageView)
        (getCachedView(com.renrofen.user.R.id.avatar) as CircleImageView).setImageDrawable(null)
        (getCachedView(com.renrofen.user.R.id.avatar) as CircleImageView).setBackgroundResource(R.drawable.points_avatar)

        (getCachedView(com.renrofen.user.R.id.weixinQQImg) as ImageView).visibility = View.INVISIBLE
        (getCachedView(com.renrofen.user.R.id.vipImg) as ImageView).visibility = View.INVISIBLE

        (getCachedView(com.renrofen.user.R.id.points) as TypeFaceTextView).setText("")
        (getCachedView(com.renrofen.user.R.id.points) as TypeFaceTextView).visibility = View.INVISIBLE

        (getCachedView(com.renrofen.user.R.id.pointsHint) as TextView).visibility = View.INVISIBLE
        (getCachedView(com.renrofen.user.R.id.userName) as TextView).setText("登录账号可同步积分信息")
    }

    /**
     * Fills the name, avatar and account mark from loginInfo. The avatar loads only for a
     * non-empty URL, so otherwise the previous image stays. Any exception is printed and can leave
     * the header partly updated.
     */
    private fun updateUserInfo() {
        try {
            val info = loginInfo?.info
            if (info == null) {
                resetToLoggedOut()
            } else {

                if (!info.avatar.isNullOrEmpty()) {
                    ImageLoader.loadImage(
                            IImageLoader.Builder<Drawable>(
                                    getCachedView(com.renrofen.user.R.id.avatar) as CircleImageView,
                                    (getCachedView(com.renrofen.user.R.id.avatar) as CircleImageView).context, info.avatar))
                }
                (getCachedView(com.renrofen.user.R.id.userName) as TextView).text = info.nickName

                // Type "11" and type "7" each pick their own mark drawable; any other type hides
                // the mark.
                if (info.type == "11"){
                    (getCachedView(com.renrofen.user.R.id.weixinQQImg) as ImageView).setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                    (getCachedView(com.renrofen.user.R.id.weixinQQImg) as ImageView).visibility = View.VISIBLE
                }
                else if (info.type == "7"){ // QQ
                    (getCachedView(com.renrofen.user.R.id.weixinQQImg) as ImageView).setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                    (getCachedView(com.renrofen.user.R.id.weixinQQImg) as ImageView).visibility = View.VISIBLE
                }
                else{
                    (getCachedView(com.renrofen.user.R.id.weixinQQImg) as ImageView).visibility = View.INVISIBLE
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The presenter is created once and reused. Points load, with the stored token, only for a
     * non-null, non-empty stored user id; otherwise the points view keeps what it shows.
     */
    fun getPoint() {
        if (pointPresenter == null) {
            pointPresenter = PointsPresenterImpl(this)
        }
        val userId = StorageManager.getEditor().getUserId()
        userId?.let {
            if (it.isNotEmpty()) {
                pointPresenter?.loadPoints(StorageManager.getEditor().getToken())
            }
        }
    }

    /**
     * Returns the scale that fits the image width to the width_1260px dimension: with that
     * dimension at 1260 px and a 2520 px wide file, 1260 / 2520 = 0.5. If decoding or reading the
     * width fails, the exception is printed and 1 is returned.
     */
    fun computeImageScale(imagePath: String): Float {
        var scale = 1f
        try {
            scale = 1.0f * resources.getDimensionPixelOffset(R.dimen.width_1260px) /
                    NBSBitmapFactoryInstrumentation.decodeFile(imagePath).width
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return scale
    }

    @SuppressLint("CheckResult")
    fun loadRuleImage() {
        ruleImage?.setMinimumScaleType(3)
        ruleImage?.maxScale = 3.0f
        // Glide only downloads the file; once it is ready, the file is shown from its URI starting
        // at the fitted scale, with the view state centred on (0, 0) and no rotation.
        Glide.with(this).load(imageUrl).downloadOnly(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                ruleImage?.apply {
                    setImage(ImageSource.uri(Uri.fromFile(resource)),
                            ImageViewState(computeImageScale(resource.absolutePath), PointF(0f, 0f), 0))
                }
            }
        })
    }

    /**
     * Sets the login button from the stored user id and shows the VIP mark when the provider
     * reports an active VIP. It then reloads points and refreshes the user info. The VIP mark is
     * only ever made visible here; resetToLoggedOut is what hides it.
     */
    fun refreshLoginState() {
        if (TextUtils.isEmpty(StorageManager.getEditor().getUserId())) {
            (getCachedView(com.renrofen.user.R.id.login) as TextView).visibility = View.VISIBLE
            (getCachedView(com.renrofen.user.R.id.login) as TextView).setText("立即登录")
            (getCachedView(com.renrofen.user.R.id.login) as TextView).requestFocus()
        } else {
            (getCachedView(com.renrofen.user.R.id.login) as TextView).visibility = View.INVISIBLE
            (getCachedView(com.renrofen.user.R.id.login) as TextView).setText("")
        }

        if (userProvider?.hasActiveVip() == true){
            (getCachedView(com.renrofen.user.R.id.vipImg) as ImageView).visibility = View.VISIBLE
        }

        getPoint()
        updateUserInfo()
    }

    /**
     * Shows the popup at the top-left of v's window. With no image URL yet, ruleListener is asked
     * to refresh; otherwise the rule image loads at once.
     */
    fun showRulePopup(v: View) {
        rulePopup?.setBackgroundDrawable(BitmapDrawable())
        rulePopup?.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)

        if (imageUrl.isNullOrEmpty()) {
            ruleListener?.onRefresh()
        } else {
            loadRuleImage()
        }
    }

    /**
     * When usable points are present, they are shown as an integer with the hint, and the login
     * button is hidden. When data or the value is null, the points and hint are cleared and
     * hidden, but the login button keeps its current state.
     */
    override fun onPointsSuccess(t: UserPoints) {
        t.data?.integralUsable?.let {
            val point = it.toInt()
            (getCachedView(com.renrofen.user.R.id.points) as TypeFaceTextView).setText(point.toString())
            (getCachedView(com.renrofen.user.R.id.points) as TypeFaceTextView).visibility = View.VISIBLE
            (getCachedView(com.renrofen.user.R.id.pointsHint) as TextView).visibility = View.VISIBLE
            (getCachedView(com.renrofen.user.R.id.login) as TextView).visibility = View.INVISIBLE
        } ?: kotlin.run {
            (getCachedView(com.renrofen.user.R.id.points) as TypeFaceTextView).setText("")
            (getCachedView(com.renrofen.user.R.id.points) as TypeFaceTextView).visibility = View.INVISIBLE
            (getCachedView(com.renrofen.user.R.id.pointsHint) as TextView).visibility = View.INVISIBLE
        }

    }


    /**
     * Wrapped in the instrumentation enter and exit calls. Login and details open their screens
     * through LoginInterceptor, and rule opens the popup anchored to the clicked view.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.login -> {
                LoginInterceptor.openTarget("com.renrofen.user.v2.LoginActivity", null)
            }
            R.id.rule -> {
                showRulePopup(v!!)
            }
            R.id.details -> {
                LoginInterceptor.openTarget(PointsDetailsActivity::class.java.name, null)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * No handling here: a failed points load leaves the last shown points in place.
     */
    override fun onPointsError(code: String, msg: String) {
    }

    /**
     * Offline notices are ignored by this view.
     */
    override fun userOffline(message: String) {
    }

    /**
     * Enlarges a button when it gains focus and restores it when focus leaves; a null view is
     * ignored.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        v ?: return
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(v, false)
        } else {
            FocusScaleAnimator.getInstance().resetView(v, false)
        }
    }

    /**
     * State 1 stores the info and runs the full refresh, state 0 resets to the logged-out look,
     * and any other state is only logged.
     */
    override fun onLoginStateChange(state: Int, info: UserProvider.UserInfo2?) {
        TvLogHelper.debug(PointsHeadlayout.TAG, "onLoginStateChange: state:$state")
        when (state) {
            1 -> {
                loginInfo = info
                refreshLoginState()
            }
            0 -> {
                resetToLoggedOut()
            }
        }
    }

    /**
     * Reloads points each time the window becomes visible, using the same stored-user check as
     * getPoint.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            getPoint()
        }
    }

    /**
     * Stores the URL. If the popup is already open and the URL is non-empty, the rule image loads
     * now; otherwise the URL is passed to ImageLoader as a bitmap request with no target view.
     */
    fun setImage(url: String) {
        this.imageUrl = url
        if (rulePopup?.isShowing == true && !url.isEmpty()) {
            loadRuleImage()
        } else {
            ImageLoader.loadBitmap(IImageLoader.Builder<Bitmap>(null, context, url).setScaleType(ImageView.ScaleType.FIT_CENTER))
        }
    }

    fun setListener(ruleListener: RefreshListener) {
        this.ruleListener = ruleListener
    }


    /** 清除view缓存 */
    fun clearViewCache() {
        // After clearing, each id is looked up again with findViewById on its next getCachedView
        // call.
        viewCache.clear()
    }

    /** 获取view */
    fun getCachedView(viewResId: Int): View? {
        // Returns the cached view or else finds it and caches it. An id that is not found returns
        // null and is not cached, so later calls search for it again.
        val view = viewCache[viewResId] ?: findViewById<View>(viewResId)
        viewCache[viewResId] = view ?: return null
        return view
    }
}
