/*
 * Shows the user-center points header: login button, avatar, nickname, account mark, usable points
 * and a full-screen rule popup. Construction inflates the views, fetches points and registers this
 * view with the host UserProvider as a login-state listener. Login changes then run through
 * refreshLoginState or showLoggedOutState. Points arrive through the PointsView callbacks of a
 * lazily created presenter. setImage supplies the rule image URL, which the popup loads with Glide
 * into a zoomable view scaled to the panel width, or reports to the RuleListener when no URL is
 * set.
 */
package com.renrofen.plugin.usercenter.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.utils.FocusScaleAnimator as FocusManager
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.PointsDetailsActivity
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.listener.RuleListener
import com.renrofen.plugin.usercenter.v2.presenter.PointsPresenter
import com.renrofen.plugin.usercenter.v2.presenter.PointsPresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.PointsView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.view.TypeFaceTextView

import java.io.File

import kotlin.jvm.JvmOverloads

import tv.newtv.plugin.mainpage.R

class PointsHeadlayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), UserProvider.LoginStateListener,
    View.OnClickListener, PointsView, View.OnFocusChangeListener {
    /**
     * Login info saved by onLoginStateChange when state is 1; refreshUserInfo reads its info and
     * shows the logged-out state when it is null.
     */
    private var loginState: UserProvider.UserInfo2? = null
    private var pointsPresenter: PointsPresenter? = null
    private var ruleView: View? = null
    private var ruleImage: SubsamplingScaleImageView? = null
    /**
     * Built once in initView around ruleView and reused by every showRulePopup call.
     */
    private var rulePopup: PopupWindow? = null
    /**
     * Set only by setImage; while it is null or empty, showRulePopup notifies ruleListener instead
     * of loading an image.
     */
    private var imageUrl: String? = null
    private var userProvider: UserProvider? = null
    private var ruleListener: RuleListener? = null
    /**
     * True from onDetachedFromWindow until the next onAttachedToWindow, so reattaching registers
     * the listener again exactly once. The first attach adds nothing because initView has already
     * registered it.
     */
    private var listenerRemoved = false

    /**
     * The header layout must be inflated into this view before the findViewById calls. The popup
     * content is inflated separately with no parent.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.points_head_layout, this, true)
        ruleView = LayoutInflater.from(context).inflate(R.layout.layout_point_rule_pop, null)
        // The fourth argument makes the popup focusable, so it takes key input while shown.
        rulePopup = PopupWindow(ruleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        ruleImage = ruleView?.findViewById(R.id.rule_img)
        findViewById<TextView>(R.id.login).setOnClickListener(this)
        findViewById<TextView>(R.id.rule).setOnClickListener(this)
        findViewById<TextView>(R.id.details).setOnClickListener(this)
        findViewById<TextView>(R.id.login).onFocusChangeListener = this
        findViewById<TextView>(R.id.rule).onFocusChangeListener = this
        findViewById<TextView>(R.id.details).onFocusChangeListener = this
        getPoint()
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addListener(this)
    }

    /**
     * The presenter is created on first use and gets this view as its PointsView. Points are
     * requested only when the stored token is non-null and non-empty, so a logged-out user
     * triggers no request.
     */
    fun getPoint() {
        if (pointsPresenter == null) {
            pointsPresenter = PointsPresenterImpl(this)
        }
        AccountManager.getInstance().getToken()?.let {
            if (it.isNotEmpty()) {
                pointsPresenter?.loadPoints(it)
            }
        }
    }

    /**
     * Resets every user field: the login button is shown and focused, the avatar load is cleared
     * and replaced by the default background, and the marks, points and hint are hidden.
     */
    private fun showLoggedOutState() {
        findViewById<TextView>(R.id.login).visibility = View.VISIBLE
        findViewById<TextView>(R.id.login).text = "立即登录"
        findViewById<TextView>(R.id.login).requestFocus()
        findViewById<CircleImageView>(R.id.avatar).apply {
            // Clearing the pending load first keeps a late avatar request from overwriting the
            // default picture.
            ImageLoader.clear(context, this)
            setImageDrawable(null)
            setBackgroundResource(R.drawable.points_avatar)
        }
        findViewById<ImageView>(R.id.weixinQQImg).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.vipImg).visibility = View.INVISIBLE

        findViewById<TypeFaceTextView>(R.id.points).text = ""
        findViewById<TypeFaceTextView>(R.id.points).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.pointsHint).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.userName).text = "登录账号可同步积分信息"
    }

    /**
     * Any exception while filling the views is printed and swallowed, so a bad UserInfo2 cannot
     * crash the header.
     */
    private fun refreshUserInfo() {
        try {
            val userInfo = loginState?.info
            userInfo?.apply {
                // With no avatar URL the avatar view is left as it was.
                if (!avatar.isNullOrEmpty()) {
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            findViewById<CircleImageView>(R.id.avatar),
                            findViewById<CircleImageView>(R.id.avatar).context, avatar
                        )
                    )
                }
                findViewById<TextView>(R.id.userName).text = nickName
                // Types "11" and "7" choose a mark; any other type hides it.
                when (type) {
                    "11" -> {
                        findViewById<ImageView>(R.id.weixinQQImg).setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                        findViewById<ImageView>(R.id.weixinQQImg).visibility = View.VISIBLE
                    }
                    "7" -> {
                        findViewById<ImageView>(R.id.weixinQQImg).setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                        findViewById<ImageView>(R.id.weixinQQImg).visibility = View.VISIBLE
                    }
                    else -> {
                        findViewById<ImageView>(R.id.weixinQQImg).visibility = View.INVISIBLE
                    }
                }
            } ?: run {
                showLoggedOutState()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login -> {
                ActivityLauncher.startActivity(LoginActivity::class.java.name, null)
            }
            R.id.rule -> {
                showRulePopup(v)
            }
            R.id.details -> {
                ActivityLauncher.startActivity(PointsDetailsActivity::class.java.name, null)
            }
        }
    }

    fun showRulePopup(v: View) {
        // An empty BitmapDrawable is set as the background before showing, and the popup covers
        // the screen from the top-left corner.
        rulePopup?.setBackgroundDrawable(BitmapDrawable())
        rulePopup?.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
        if (imageUrl.isNullOrEmpty()) {
            ruleListener?.onRuleImageMissing()
        } else
            showRuleImage()
    }

    // Scale that makes the image as wide as the rule panel.
    fun getImageScale(imagePath: String): Float {
        // Stays 1.0 when decoding fails: a null bitmap throws on width, and the catch keeps the
        // default. Example: a 1260px panel and a 630px-wide image give 1260 / 630 = 2.0.
        var scale = 1.0f
        try {
            val bitmap = BitmapFactory.decodeFile(imagePath)
            scale = this.resources.getDimensionPixelOffset(R.dimen.width_1260px) * 1.0f / bitmap.width

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return scale
    }

    /**
     * Glide downloads the URL to a local file, then the file is handed to the subsampling view.
     * The minimum scale type is the constant 3, and zooming is capped at three times.
     */
    @SuppressLint("CheckResult")
    fun showRuleImage() {
        ruleImage?.setMinimumScaleType(3)
        ruleImage?.maxScale = 3f
        Glide.with(this)
            .load(imageUrl)
            .downloadOnly(object : SimpleTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    ruleImage?.apply {
                        // The initial state uses the panel-fit scale, center point (0,0) and
                        // orientation 0. The whole file is decoded once only to read its width.
                        setImage(
                            ImageSource.uri(Uri.fromFile(resource)),
                            ImageViewState(getImageScale(resource.absolutePath), PointF(0f, 0f), 0)
                        )
                    }
                }
            })
    }

    /**
     * Only states 1 and 0 are handled, and any other value is ignored. The login info is stored
     * only for state 1, so state 0 leaves the previous loginState in place.
     */
    override fun onLoginStateChange(state: Int, loginInfo: UserProvider.UserInfo2?) {
        Logger.debug("PointsHeadlayout", "onLoginStateChange: state:$state")
        when (state) {
            1 -> {
                loginState = loginInfo
                refreshLoginState()
            }
            0 -> {
                showLoggedOutState()
            }
        }
    }

    /**
     * The token, not loginInfo, decides whether the login button shows. The VIP mark is only ever
     * made visible here; only showLoggedOutState hides it. Points are then fetched again and the
     * user fields refreshed.
     */
    fun refreshLoginState() {
        if (TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
            findViewById<TextView>(R.id.login).visibility = View.VISIBLE
            findViewById<TextView>(R.id.login).text = "立即登录"
            findViewById<TextView>(R.id.login).requestFocus()
        } else {
            findViewById<TextView>(R.id.login).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.login).text = ""
        }
        if (userProvider?.hasActiveVip() == true) {
            findViewById<ImageView>(R.id.vipImg).visibility = View.VISIBLE
        }
        getPoint()
        refreshUserInfo()
    }

    /**
     * Points are fetched again each time the window becomes visible, for example on return from
     * the details or login screen.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            getPoint()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (listenerRemoved) {
            userProvider?.addListener(this)
            listenerRemoved = false
        }
    }

    /**
     * Removing the listener keeps the provider from calling into a detached view. The flag lets
     * onAttachedToWindow restore it.
     */
    override fun onDetachedFromWindow() {
        userProvider?.removeListener(this)
        listenerRemoved = true
        super.onDetachedFromWindow()
    }

    override fun onPointsSuccess(t: UserPoints) {
        // A null data or integralUsable hides the points and hint. Otherwise the value is shown
        // after toInt, and the login button is hidden.
        t.data?.integralUsable?.toInt()?.let {
            findViewById<TypeFaceTextView>(R.id.points).text = it.toString()
            findViewById<TypeFaceTextView>(R.id.points).visibility = View.VISIBLE
            findViewById<TextView>(R.id.pointsHint).visibility = View.VISIBLE
            findViewById<TextView>(R.id.login).visibility = View.INVISIBLE
        } ?: run {
            findViewById<TypeFaceTextView>(R.id.points).text = ""
            findViewById<TypeFaceTextView>(R.id.points).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.pointsHint).visibility = View.INVISIBLE
        }
    }

    override fun onPointsError(code: String, msg: String) {
    }

    override fun userOffline(message: String) {
    }

    /**
     * Wired to the login, rule and details buttons. A focused button is enlarged, and it returns
     * to normal size when focus leaves.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null) return
        if (hasFocus) {
            FocusManager.getInstance().enlargeView(v, false)
        } else {
            FocusManager.getInstance().resetView(v, false)
        }
    }

    /**
     * A non-empty URL set while the popup is showing loads straight into the rule view. Otherwise,
     * including an empty URL during display, the URL goes to ImageLoader as a bitmap request with
     * no target view.
     */
    fun setImage(url: String) {
        imageUrl = url
        if (rulePopup?.isShowing == true && url.isNotEmpty()) {
            showRuleImage()
        } else
            ImageLoader.loadBitmap(
            IImageLoader.Builder<Bitmap>(
                null,
                context,
                url
            ).setScaleType(ImageView.ScaleType.FIT_CENTER)
        )
    }

    /**
     * Receives onRuleImageMissing from showRulePopup when no URL has been set; with no listener
     * that case does nothing.
     */
    fun setListener(ruleListener: RuleListener) {
        this.ruleListener = ruleListener
    }

    companion object {
        private const val TAG = "PointsHeadlayout"
    }

    init {
        initView()
    }
}
