/*
 * A header layout shows the signed-in user's avatar, nickname, login-type badge, VIP mark and
 * grade icon. It registers with UserProvider as a login-state listener. State 1 stores the user
 * info and fills the views, and state 0 resets them to the signed-out look. The "rule" button
 * opens a full-screen popup that shows a zoomable rule image from the url given to setImage. The
 * "details" button launches GradeRecordActivity with the current grade.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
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
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.utils.FocusScaleAnimator as FocusManager
import com.renrofen.utils.ScreenUtils2 as ScreenUtils
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.plugin.usercenter.v2.GradeRecordActivity
import com.renrofen.plugin.usercenter.v2.listener.RuleListener
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.log.TvLogHelper as Logger
import java.io.File
import tv.newtv.plugin.mainpage.R

/**
 * 头部的成长值view
 */
@NBSInstrumented
class GradeHeadLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context,attrs,defStyleAttr), UserProvider.LoginStateListener, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Set by setIncrease; holds -1 until then.
     */
    private var increase = -1;
    private var mUserInfo : UserProvider.UserInfo2? = null
    private var userProvider: UserProvider? = null
    /**
     * True after onDetachedFromWindow has unregistered this view, so onAttachedToWindow knows to
     * register it again.
     */
    private var listenerRemoved = false
    private var ruleListener: RuleListener? = null
    private var mImageUserGrade: ImageView? = null
    private var mGrade: String? = null
    private var mPopupWindow : PopupWindow? = null
    private var mPopupView:View? = null
    /**
     * Zoomable image view inside the popup layout, filled by imageLoader.
     */
    private var ruleImg:SubsamplingScaleImageView? = null

    init {
        initalized();
    }
    /**
     * Rule image url from setImage. When it is null or empty, showRule notifies ruleListener
     * instead of loading.
     */
    private var url : String? = null
    private fun initalized(){
        LayoutInflater.from(context).inflate(R.layout.layout_grade_head, this,true)
        mPopupView = LayoutInflater.from(context).inflate(R.layout.layout_grade_rule_pop,null)
        // The popup is created once, focusable and match-parent in both directions, and reused on
        // every showRule.
        mPopupWindow = PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        ruleImg = mPopupView?.findViewById(R.id.rule_img)
        mImageUserGrade = findViewById(R.id.img_user_grade_group)
        findViewById<TextView>(R.id.rule).setOnClickListener(this)
        findViewById<TextView>(R.id.details).setOnClickListener(this)
        findViewById<TextView>(R.id.rule).onFocusChangeListener = this
        findViewById<TextView>(R.id.details).onFocusChangeListener = this

        // 获取用户信息
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        // The first registration happens here. onDetachedFromWindow and onAttachedToWindow then
        // remove and re-add the listener.
        userProvider?.addListener(this)

        findViewById<TextView>(R.id.tv_increase)?.text ="我的成长值"

    }

    /**
     *   会员等级点击
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.rule->{
               showRule(v)
            }
            R.id.details->{
                val bundle = Bundle()
                // mGrade stays null until setIncrease has been called.
                bundle.putString("grade",mGrade)
                ActivityLauncher.navigate(GradeRecordActivity::class.java.name, bundle)
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        v?.apply {
            if(hasFocus){
                // Focused buttons are enlarged and restored on focus loss, with the flag false in
                // both calls.
                FocusManager.getInstance().enlargeView(v, false)
            }else{
                FocusManager.getInstance().resetView(v, false)
            }
        }
    }

    override fun onLoginStateChange(state: Int, userInfo: UserProvider.UserInfo2?) {
        Logger.debug(TAG, "onLoginStateChange: state:${state}")
        // Any state other than 0 or 1 leaves the views unchanged.
        when(state){
            0->{
                unLoginUI()
            }
            1->{
                mUserInfo = userInfo;
                setUserInfo()
            }
        }
    }

    fun setImage(url: String) {
        this.url = url
        // The image is loaded straight into ruleImg only while the popup is open and the url is
        // non-empty. Otherwise the stored url is used the next time showRule runs.
        if(mPopupWindow?.isShowing == true && url.isNotEmpty()){
            imageLoader()
        }else{
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(null, context, url)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER)

            )
        }
    }

    /**
     * Scale that fits the image's width to the screen: a 1920px screen and a 960px image give 2.0.
     * If decoding throws, 1.0 is returned.
     */
    fun getInitImageScale(imagePath:String):Float{
        var minScaleType:Float = 1.0f;
        try {
            val bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath)
            minScaleType = ScreenUtils.getScreenWidth() * 1.0f /bitmap.width
        }catch (e : Exception){
           e.printStackTrace()
        }
        return  minScaleType;
    }

    fun imageLoader(){
        ruleImg?.setMinimumScaleType(3)
        ruleImg?.maxScale = 3.0f;
        // Glide downloads the image to a file, because the image view is given a file uri. The
        // initial view state uses the width-fitting scale at point (0,0) with orientation 0.
        Glide.with(this).load(url)
            .downloadOnly(object : SimpleTarget<File>(){
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    ruleImg?.setImage(ImageSource.uri(Uri.fromFile(resource)),
                        ImageViewState(getInitImageScale(resource.absolutePath),PointF(0f,0f),0))
                }
            })
    }

    /**
     * 设置成长值、等级和等级图标
     */
    fun setIncrease(increase: Int,grade:String?,gradeIcon:String?) {
        this.increase = increase;
        mGrade = grade
        // The icon is loaded only when the view, the grade and the icon string are all non-null.
        // Otherwise only the fields are stored.
        if (mImageUserGrade != null&&grade!=null&&gradeIcon!=null) {
            Logger.info(TAG, "setIncrease: run$gradeIcon")
            try {
                // The icon string is split on commas and only the first entry is loaded, so
                // "a.png,b.png" loads "a.png".
                var split = gradeIcon.split(",");
                Glide.with(this)
                    .load(split.getOrNull(0))
                    .into(mImageUserGrade!!)
                mImageUserGrade!!.visibility = View.VISIBLE
            }catch (e:Exception){
                e.printStackTrace()
            }

        }
    }

    fun setIncreaseHint(des:String){
        findViewById<TextView>(R.id.tv_increase_hint).text = des
    }

    fun setListener(ruleListener: RuleListener) {
        this.ruleListener = ruleListener
    }

    fun setUserInfo() {
        // This path only ever makes the VIP mark visible; unLoginUI is what hides it.
        if(userProvider?.hasActiveVip() == true){
            findViewById<ImageView>(R.id.vipImg).visibility = View.VISIBLE
        }
        updateUI()
    }

    /**
     * 显示规则说明
     */
    fun showRule(v: View) {
        mPopupWindow?.setBackgroundDrawable(BitmapDrawable())
        // The popup is shown over the whole window at offset (0,0), anchored to the clicked view's
        // window.
        mPopupWindow?.showAtLocation(v,0,0,0)
        if(url.isNullOrEmpty()){
            ruleListener?.onRuleEmpty()
        }else{
            imageLoader()
        }
    }


    private fun updateUI() {
        try {
            // Nothing is shown until a login with state 1 has stored user info. Exceptions here
            // are caught and only printed.
            if(mUserInfo!=null){
                val userInfo = mUserInfo?.info
                if(userInfo!=null){
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            findViewById<CircleImageView>(R.id.avatar),
                            findViewById<CircleImageView>(R.id.avatar).context,
                            userInfo.avatar
                        )
                    )
                    findViewById<TextView>(R.id.userName).text = userInfo.nickName
                    // "11" and "7" choose the badge image. Any other type hides the badge.
                    when (userInfo.type) {
                        "11" -> {
                            // 微信
                            findViewById<ImageView>(R.id.weixinQQImg).setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                            findViewById<ImageView>(R.id.weixinQQImg).visibility = View.VISIBLE
                        }
                        "7" -> {
                            // QQ
                            findViewById<ImageView>(R.id.weixinQQImg).setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                            findViewById<ImageView>(R.id.weixinQQImg).visibility =
                                View.VISIBLE
                        }
                        else -> {
                            // 其他
                            findViewById<ImageView>(R.id.weixinQQImg).visibility =
                                View.INVISIBLE
                       }
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Restores the signed-out look: grade icon, badge and VIP mark hidden, the avatar cleared to a
     * default background, texts emptied, and the prompt placed in the name field.
     */
    fun unLoginUI(){
        mImageUserGrade?.visibility = View.INVISIBLE
        findViewById<CircleImageView>(R.id.avatar).setImageDrawable(null)
        findViewById<CircleImageView>(R.id.avatar).setBackgroundResource(R.drawable.points_avatar)
        findViewById<ImageView>(R.id.weixinQQImg).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.vipImg).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_increase).text = ""
        findViewById<TextView>(R.id.tv_increase_hint).text = ""
        findViewById<TextView>(R.id.userName).text = "登录账号可同步成长信息"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check prevents a second registration on the first attach, since init already added
        // the listener.
        if (listenerRemoved) {
            userProvider?.addListener(this)
            listenerRemoved = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering here stops login callbacks from reaching a view that is off screen.
        userProvider?.removeListener(this)
        listenerRemoved = true
    }


    companion object{
        private const val TAG = "GradeHeadLayout"
    }
}
