/*
 * A header panel for the user grade screen that shows the avatar, nickname, account mark, VIP
 * badge and grade icon, and offers a rules popup and a details button. It registers with the host
 * UserProvider in its initializer, so login state changes drive it: state 1 stores the user info
 * and fills the views, and state 0 resets them. Grade data arrives from outside through
 * setIncrease and setIncreaseHint. The rule image URL arrives through setImage. When the popup is
 * open, the image is downloaded to a file and shown in a subsampling view scaled to the screen
 * width. Focus changes on the two buttons enlarge or reset them.
 */
package com.renrofen.user.view

import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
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
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.view.CircleImageView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.v2.GradeRecordActivity
import com.renrofen.user.v2.listener.RefreshListener
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.ScreenUtils2
import tv.newtv.plugin.mainpage.R
import com.renrofen.user.R as UserR

import java.io.File

@NBSInstrumented
class GradeHeadLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), UserProvider.LoginStateListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Grade badge image. It is hidden by unLoginUI and made visible only after setIncrease
     * receives both a grade and an icon.
     */
    private var mImageUserGrade: ImageView? = null
    /**
     * Most recent logged-in user info passed to onLoginStateChange. updateUI reads it and returns
     * early while it or its info is null.
     */
    private var mUserInfo: UserProvider.UserInfo2? = null

    private var userProvider: UserProvider? = null

    /**
     * Built once in the initializer with focusable set to true and full-screen size. It holds
     * mPopupView, whose rule_img is the target for imageLoader.
     */
    private var mPopupWindow: PopupWindow? = null

    private var mPopupView: View? = null

    /**
     * Rule image address stored by setImage. showRule checks it to decide between loading the
     * image now and asking ruleListener to refresh.
     */
    private var url: String? = null
    private var increase: Int = -1

    private var ruleImg: SubsamplingScaleImageView? = null

    /**
     * Called by showRule when no rule URL is known yet, so that the caller can supply one through
     * setImage.
     */
    private var ruleListener: RefreshListener? = null

    init {
        initalized()
    }

    private fun initalized() {
        // The head layout is attached to this view. The popup layout is inflated without a parent
        // because the PopupWindow owns it.
        LayoutInflater.from(context).inflate(R.layout.layout_grade_head, this, true)
        mPopupView = LayoutInflater.from(context).inflate(R.layout.layout_grade_rule_pop, null)
        mPopupWindow = PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,true)
        ruleImg = mPopupView?.findViewById(R.id.rule_img)
        mImageUserGrade = findViewById(R.id.img_user_grade_group) as ImageView
        findViewById<View>(UserR.id.rule).apply {
            setOnClickListener(this@GradeHeadLayout)
        }
        findViewById<View>(UserR.id.details).apply {
            setOnClickListener(this@GradeHeadLayout)
        }
        findViewById<View>(UserR.id.rule).setOnFocusChangeListener(this@GradeHeadLayout)
        findViewById<View>(UserR.id.details).setOnFocusChangeListener(this@GradeHeadLayout)
        // The provider lookup may give null. Every later use goes through a safe call, so the
        // login listener and VIP check are simply skipped.
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addLoginStateListener(this)

        findViewById<TextView>(UserR.id.tv_increase)?.apply {
            text = "我的成长值"
        }
    }

    fun setListener(ruleListener: RefreshListener) {
        this.ruleListener = ruleListener
    }


    /**
     * Loads the avatar through ImageLoader and sets the nickname. It then shows one of two mark
     * drawables depending on the info type. Any exception is only printed, so a missing view
     * leaves the rest of the panel unchanged.
     */
    private fun updateUI() {
        try {
            if (mUserInfo == null) {
                return
            }
            val userInfo = mUserInfo!!.info
            userInfo ?: return
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(
                    findViewById(UserR.id.avatar) as CircleImageView,
                    (findViewById(UserR.id.avatar) as CircleImageView).context,
                    userInfo.avatar
                )
            )
            (findViewById(UserR.id.userName) as TextView).text = userInfo.nickName
            val type = userInfo.type
            // Type "11" and type "7" each select their own mark drawable. Any other value,
            // including null, hides the mark.
            if ("11" ==type) {
                val iv = findViewById(UserR.id.weixinQQImg) as ImageView
                iv.setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                iv.visibility = View.VISIBLE
            } else if ("7" ==type) {
                val iv = findViewById(UserR.id.weixinQQImg) as ImageView
                iv.setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                iv.visibility = View.VISIBLE
            } else {
                (findViewById(UserR.id.weixinQQImg) as ImageView).visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setUserInfo(){
        // The VIP badge is only ever made visible here. Hiding it happens solely in unLoginUI.
        if (userProvider?.hasActiveVip() == true) {
            (findViewById(UserR.id.vipImg) as ImageView).visibility = View.VISIBLE
        }
        updateUI()
    }

    override fun onLoginStateChange(state: Int, userInfo2: UserProvider.UserInfo2?) {
        TvLogHelper.debug(TAG, "onLoginStateChange: state:$state")
        // Only states 1 and 0 are handled. Any other state leaves the panel as it is.
        when (state) {
            1 -> {
                mUserInfo = userInfo2
                setUserInfo()
            }
            0 -> {
                unLoginUI()
            }
        }
    }

    /**
     * Clears the avatar drawable and uses a placeholder background instead. It hides the grade,
     * account and VIP marks, empties both growth texts and shows a login prompt as the name.
     */
    fun unLoginUI() {
        mImageUserGrade?.visibility = View.INVISIBLE
        (findViewById(UserR.id.avatar) as CircleImageView).setImageDrawable(null)
        (findViewById(UserR.id.avatar) as CircleImageView).setBackgroundResource(R.drawable.points_avatar)
        (findViewById(UserR.id.weixinQQImg) as ImageView).visibility = View.INVISIBLE
        (findViewById(UserR.id.vipImg) as ImageView).visibility = View.INVISIBLE
        (findViewById(UserR.id.tv_increase) as TextView).text = ""
        (findViewById(UserR.id.tv_increase_hint) as TextView).text = ""
        (findViewById(UserR.id.userName) as TextView).text = "登录账号可同步成长信息"
    }

    fun setImage(url: String) {
        this.url = url
        // The image is loaded into the popup only when the popup is already open and the URL is
        // non-empty. This completes the refresh started by showRule. Otherwise the URL is passed
        // to ImageLoader with no target view.
        if (mPopupWindow?.isShowing == true && url.isNotEmpty())
            imageLoader()
        else {
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(
                    null,
                    context,
                    url
                )
                    .setScaleType(ImageView.ScaleType.FIT_CENTER)
            )
        }
    }

    /**
     * The grade is kept for the details button even when no icon is shown. The badge changes only
     * when grade and icon are both non-null.
     */
    fun setIncrease(increase: Int,grade: String?, gradeIcon: String?) {
        this.increase = increase
        mGrade = grade
        mImageUserGrade?.run {
            if (grade != null && gradeIcon != null) {
                TvLogHelper.info(TAG, "setIncrease: run$gradeIcon")
                try {
                    // The icon string may list several comma-separated URLs, and only the first is
                    // loaded. For example, "a.png,b.png" loads "a.png".
                    val urls = gradeIcon?.split(",")
                    Glide.with(this@GradeHeadLayout).load(urls?.getOrNull(0)).into(this)
                    visibility = View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun setIncreaseHint(des: String) {
        (findViewById(UserR.id.tv_increase_hint) as TextView).text = des
    }

    // Scale that fits the image width to the screen width
    fun getInitImageScale(imagePath: String): Float {
        // This stays 1.0 when decoding fails. A failed decode includes a null bitmap, whose width
        // access throws and is caught.
        var scale = 1.0f
        try {
            val bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath)

            val bWidth = bitmap.width * 1.0f
            val width = ScreenUtils2.getScreenWidth()

            // For example, a 540 px wide image on a 1080 px wide screen gives 1080 / 540 = 2.0.
            scale = width / bWidth
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return scale
    }

    fun imageLoader() {
        // The custom minimum scale type lets the scale passed in ImageViewState be used as the
        // starting zoom. The maximum scale of 1 caps further zooming.
        ruleImg?.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
        ruleImg?.setMaxScale(1f)
        Glide.with(this)
            .load(url)
            .downloadOnly(object : SimpleTarget<File?>() {
                override fun onResourceReady(resource: File, transition: Transition<in File?>?) {
                    ruleImg?.setImage(
                        ImageSource.uri(Uri.fromFile(resource)),
                        ImageViewState(getInitImageScale(resource.absolutePath), PointF(0F, 0F), 0)
                    )
                }
            })
    }


    fun showRule(v: View) {
        // A background drawable is set before showing, which PopupWindow uses to dismiss on
        // outside touch and the back key.
        mPopupWindow?.setBackgroundDrawable(BitmapDrawable())
        mPopupWindow?.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
        // With no URL yet, the listener is asked to fetch one. setImage then sees the popup
        // showing and loads the image.
        if (url.isNullOrEmpty()) {
            ruleListener?.onRefresh()
        } else
            imageLoader()
    }
    private var mGrade: String?=null
    /**
     * The details button opens GradeRecordActivity through LoginInterceptor and passes the grade
     * from setIncrease as the "grade" extra, which may be null.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.rule -> showRule(v!!)
            R.id.details -> {
                val bundle = Bundle()
                bundle.putString("grade", mGrade)
                LoginInterceptor.openTarget(GradeRecordActivity::class.java.name, bundle)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * The focused view is enlarged and the view losing focus is reset, both through the shared
     * FocusScaleAnimator instance.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        v?.run {
            if (hasFocus) {
                FocusScaleAnimator.getInstance().enlargeView(this, false)
            } else {
                FocusScaleAnimator.getInstance().resetView(this, false)
            }
        }
    }

    companion object {
        private const val TAG = "GradeHeadLayout"
    }
}
