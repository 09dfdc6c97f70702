/*
 * Shows a main-page block that offers a login button when the user is signed out, and shows the
 * user's profile, VIP tip and coupon count when signed in. The block registers with the host
 * UserProvider when attached to a window and unregisters when detached, and each login-state
 * callback decides which child views are visible. Clicking the login button first fills the sensor
 * target's page fields from the hosting activity. It then opens the member center, or tracks a
 * click and opens the login screen. Most MainPageView data setters only forward to MainPageEvents.
 * The nested UserLoginView fills in nickname, avatar, expiry and account icons, and fetches a
 * grade icon through GradePresenter.
 */
package tv.newtv.cboxtv.v2.widget.block.vip

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.UserCenter
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.n1.storage.StorageManager
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.presenter.GradeCallback
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenterImpl
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.KeepFocusUtil
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.SubNavActivity
import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView
import tv.newtv.plugin.mainpage.R

/**
 * 会员信息定制化效果
 *
 */
@NBSInstrumented
class VipBlock @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle:Int=0)
    : SwapRelativeLayout(ctx, attrs, defStyle), Destroyable, MainPageView, LifecycleObserver,
        View.OnClickListener, UserProvider.LoginStateListener {
    /**
     * Page from the last setData(Page) call; cleared in onDestroy.
     */
    private var mPage: Page? = null

    /**
     * Wraps the login_complete subtree and receives the user info on each logged-in state change.
     */
    private var mUserInfoView: UserLoginView? = null
    /**
     * Marquee text holding the user's simple tip; emptied on logout.
     */
    private var mUserVipInfoView: MarqueeTextView? = null
    /**
     * Child that held focus when the window lost focus; it is refocused and cleared when window
     * focus returns.
     */
    private var mKeepFocusView: View? = null
    /**
     * Lifecycle from setAppLifeCycle; this block observes it until onDestroy removes the observer.
     */
    private var mLifeCycle: Lifecycle? = null

    init {

        initialize(context, attrs)
    }

    /**
     * Inflates with this block as the attached root, so the findViewById calls here and in the
     * state handler search this block's own children.
     */
    private fun initialize(ctx: Context, attrs: AttributeSet?) {
        LayoutInflater.from(ctx).inflate(R.layout.vip_block_layout,this,true)
        mUserInfoView = UserLoginView(findViewById(R.id.login_complete))
        mUserVipInfoView = findViewById(R.id.update_newtv_vip)
        // The listener works in two steps: it rewrites the sensor target's public page fields,
        // then branches on UCUtils.isLogined to pick a destination.
        findViewById<View>(R.id.login_btn)?.setOnClickListener {

            // When this is null all tracking is skipped, but navigation still happens.
            var sensorTarget = SensorDataSdk.getSensorTarget(ctx)
            if(sensorTarget != null){
                var lastLevelPanelID = ""
                var lastLevelPanelName = ""
                var panelType = ""
                // For these activities, the second-level panel id and name replace the first-level
                // ones whenever the second-level id is non-empty; e.g. first "A" with second ""
                // keeps "A", second "B" replaces it.
                if(ctx is MainActivity || ctx is SubNavActivity){
                    lastLevelPanelID = sensorTarget.getValue("firstLevelPanelID","")
                    lastLevelPanelName = sensorTarget.getValue("firstLevelPanelName","")
                    // An exception here is printed and ignored, so the first-level values stay.
                    try {
                        if(!TextUtils.isEmpty(sensorTarget.getValue("secondLevelPanelID","").toString())){
                            lastLevelPanelID = sensorTarget.getValue("secondLevelPanelID","")
                            lastLevelPanelName = sensorTarget.getValue("secondLevelPanelName","")
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    panelType = when(ctx){
                        is MainActivity-> {
                            "推荐位"
                        }
                        is SubNavActivity->{
                            "副panel"
                        }
                        else ->{
                            ""
                        }
                    }
                }
                // In a SpecialActivity context the special subject id and name are used, with
                // "专题页" as the type; in any other context the three values stay empty strings.
                if(ctx is SpecialActivity){
                    lastLevelPanelID = sensorTarget.getValue("specialSubjectID","")
                    lastLevelPanelName = sensorTarget.getValue("specialSubjectName","")
                    panelType = "专题页"
                }

                // The same id, name and type are written twice, once as the re-page fields and
                // once as the code-page fields.
                sensorTarget.setPubValue(SensorDataSdk.PubData("rePageID",lastLevelPanelID))
                sensorTarget.setPubValue(SensorDataSdk.PubData("rePageName",lastLevelPanelName))
                sensorTarget.setPubValue(SensorDataSdk.PubData("pageType",panelType))
                sensorTarget.setPubValue(SensorDataSdk.PubData("codePageID",lastLevelPanelID))
                sensorTarget.setPubValue(SensorDataSdk.PubData("codePageName",lastLevelPanelName))
                sensorTarget.setPubValue(SensorDataSdk.PubData("codePageType",panelType))
            }
            // Logged-in users go straight to the member center with no extras, and no click is
            // tracked in this branch.
            if (UCUtils.isLogined()) {
                UserCenter.sendEvent("com.renrofen.user.v2.MemberCenterActivity", null)
            } else {
                // Built once, so the tracked click data and the login Bundle carry the same login
                // message string.
                val loginMsg = LoginMsg(1, 1, "panel_vip").toLoginString()
                if(null != sensorTarget){
                    // These properties are put on the sensor target before
                    // trackEvent("contentClick") so that the event carries them; content ids are
                    // blank and the name is the button label "立即登录".
                    sensorTarget.putValue("ClickType","按钮")
                    sensorTarget.putValue("substanceid", "")//被点击内容id
                    sensorTarget.putValue("contentType", "")//被点击内容类型
                    sensorTarget.putValue("recommendPosition", "")//点击位推荐点击位置
                    sensorTarget.putValue("tacticMsg", "")//点击位策略
                    sensorTarget.putValue("dataMsg", "")//点击位策略数据源

                    sensorTarget.putValue("substancename","立即登录")//被点击内容名称


                    sensorTarget.trackEvent("contentClick")

                    // Extra payload for ContentClickTracker: panel and topic fields copied from
                    // the sensor target, each defaulting to an empty string when absent.
                    val itemClickData = JSONObject()
                    itemClickData.put("original_substanceid",  sensorTarget.findValue("firstLevelPanelID",""))
                    itemClickData.put("original_substancename",sensorTarget.findValue("firstLevelPanelName",""))
                    itemClickData.put("original_Secsubstanceid", sensorTarget.findValue("secondLevelPanelID",""))
                    itemClickData.put("original_Secsubstancename",sensorTarget.findValue("secondLevelPanelName",""))
                    itemClickData.put("topicID",  sensorTarget.findValue("topicID",""))
                    itemClickData.put("topicName",sensorTarget.findValue("topicName",""))
                    itemClickData.put("topicPosition", sensorTarget.findValue("topicPosition",""))

                    itemClickData.put("actiontype", "")
                    // Reads back the ClickType just set above, with the same value as the
                    // fallback.
                    itemClickData.put("ClickType", sensorTarget.findValue("ClickType","按钮"))
                    itemClickData.put("loginMsg",loginMsg)

                    ctx?.let {
                        // report the click through a freshly created tracker
                        try {
                            // A failure to create or fire the tracker is logged and swallowed, so
                            // the login screen still opens below.
                            val target = ContentClickTracker::class.java.newInstance()
                            target.substanceId = ""
                            target.substanceName = "立即登录"
                            target.contentType = ""
                            target.recommendPosition = ""
                            target.subRecommendPosition = ""
                            TvLogHelper.d(ContentClickTracker::class.java.simpleName, "track: $target")
                            target.trackEvent(it, itemClickData)
                        } catch (e: Exception) {
                            TvLogHelper.e("TClass.java", "track: ", e)
                        }
                    }
                }

                // The login activity receives the message under "param_login_msg".
                val mBundle = Bundle()
                mBundle.putString("param_login_msg", loginMsg)
                UserCenter.sendEvent("com.renrofen.user.v2.LoginActivity", mBundle)
            }
        }
    }

    /**
     * The key is first mapped through the system key mapper, and a null event becomes
     * KEYCODE_UNKNOWN and returns false. DPAD_LEFT is consumed only while focus is inside this
     * block.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {

        val keyCode = event?.run { SystemConfig.getKeyMapper().mapKeyEvent(event) }?: KeyEvent.KEYCODE_UNKNOWN
        if (hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return  true
        }
        return false
    }

    /**
     * Registration follows window attachment and is undone in onDetachedFromWindow, so the
     * provider holds this listener only while the block is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        HostProviders.getProvider(UserProvider::class.java)?.addListener(this)
    }

    /**
     * Set as the click listener of coupon_area only when the coupon count is positive; it opens
     * the coupon screen with no extras.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        UserCenter.sendEvent("com.renrofen.user.v2.CouponActivity", null)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Drops references and stops observing the lifecycle; removal from UserProvider is handled
     * separately on detach.
     */
    fun onDestroy() {
        mPage = null
        mUserInfoView = null
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HostProviders.getProvider(UserProvider::class.java)?.removeListener(this)
    }

    /**
     * Last login state received from the provider.
     */
    private var mLoginState = 0
    /**
     * States other than 1 and 0 leave every view as it was.
     */
    override fun onLoginStateChange(loginState: Int, userInfo2: UserProvider.UserInfo2?) {
        mLoginState = loginState
        when (loginState) {
            // logged in
            1 -> {
                // The focus rect takes this block's global horizontal extent and runs from 0 to
                // the poster's measured height. For example, a block visible at
                // (100,300)-(500,600) with a poster 250 tall gives (100,0)-(500,250).
                findViewById<StandardPosterView>(R.id.id_module_193_view1)?.run {
                    val rect = Rect()
                    this@VipBlock.getGlobalVisibleRect(rect)
                    rect.top = 0
                    rect.bottom = this.measuredHeight
                    setFocusRect(rect)
                }
                findViewById<View>(R.id.login_btn)?.visibility = View.GONE
                findViewById<View>(R.id.login_complete)?.visibility = View.VISIBLE
                mUserInfoView?.updateUserInfo(userInfo2)
                // Null user info or tip message gives empty text.
                mUserVipInfoView?.text = userInfo2?.tipMessage?.simpleTips?:""
                mUserVipInfoView?.setMarqueeEnable(true)

                // A null couponCount runs neither branch, so the coupon views keep whatever state
                // they had before.
                userInfo2?.couponCount?.run {
                    if (this > 0) {
                        // With coupons, the third poster is hidden and coupon_area takes its
                        // place, showing the count as text; e.g. 3 shows "3".
                        findViewById<StandardPosterView>(R.id.id_module_193_view3)?.run {
                            visibility = View.GONE
                            setFocusVisible(View.GONE)
                            isFocusable = false
                        }
                        findViewById<View>(R.id.coupon_area)?.apply {
                            visibility = View.VISIBLE
                            setOnClickListener(this@VipBlock)
                        }
                        findViewById<TextView>(R.id.coupon_text)?.text = this.toString()
                    } else {
                        dismissCoupon()
                    }
                }
            }
            // logged out
            0 -> {
                // Clearing the focus rect undoes the one set on login.
                findViewById<StandardPosterView>(R.id.id_module_193_view1)?.setFocusRect(null)
                findViewById<View>(R.id.login_btn)?.visibility = View.VISIBLE
                findViewById<View>(R.id.login_complete)?.visibility = View.GONE
                mUserVipInfoView?.text = ""
                dismissCoupon()
            }
        }
    }

    /**
     * Shows the third poster again, and hides coupon_area with its click listener removed; the
     * poster stays non-focusable both here and in the coupon case.
     */
    private fun dismissCoupon() {
        findViewById<StandardPosterView>(R.id.id_module_193_view3)?.run {
            visibility = View.VISIBLE
            setFocusVisible(View.VISIBLE)
            isFocusable = false
        }
        findViewById<View>(R.id.coupon_area)?.run {
            visibility = View.GONE
            setOnClickListener(null)
        }
    }

    /**
     * On losing window focus while holding focus, the block remembers the focused child and calls
     * KeepFocusUtil with -1. On regaining focus it refocuses that child if it is still visible,
     * otherwise the block itself, then forgets the child.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (!hasWindowFocus) {
            if (hasFocus()) {
                mKeepFocusView = findFocus()
                KeepFocusUtil.keepActivityFocusFor(context, -1);
            }
        } else {
            mKeepFocusView?.run {
                if (visibility == View.VISIBLE) {
                    mKeepFocusView?.requestFocus()
                } else {
                    this@VipBlock.requestFocus()
                }
                mKeepFocusView = null
            }
        }
    }

    /**
     * getFirstFocusView returns this block, so default focus lands on the block itself.
     */
    override fun requestDefaultFocus(): Boolean {
        return getFirstFocusView().requestFocus()
    }

    /**
     * A null holder or owner sets mLifeCycle to null and adds no observer.
     */
    override fun setAppLifeCycle(holder: LifecycleStoreHolder?) {
        mLifeCycle = holder?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    override fun setBlockBuilder(p0: IBlockBuilder<*>?) {}

    /**
     * These setters only forward to MainPageEvents with this block; none of them change the views
     * shown here, which change only on login-state callbacks.
     */
    override fun setData(p0: Page?, p1: AutoBlock?) {
        MainPageEvents.reportAutoBlock(this, p0, p1)
    }

    override fun setData(p0: Page?, p1: AutoSuggest?) {
        MainPageEvents.reportAutoSuggest(this, p0, p1)
    }

    override fun setData(p0: Page?, p1: AutoThemeSuggest?) {
        MainPageEvents.reportAutoThemeSuggest(this, p0, p1)
    }

    override fun setData(p0: Page?, p1: ReservationDataBean?) {
        MainPageEvents.reportReservation(this, p0, p1)
    }

    override fun setData(p0: Page?, p1: SensorAutoData?) {
        MainPageEvents.reportSensorAuto(this, p0, p1)
    }

    override fun setData(p0: Page?, p1: List<TencentSubContent>?) {
        MainPageEvents.reportPageBlocks(this, p0, p1)
    }

    override fun setData(p0: SensorAutoData?) {
        MainPageEvents.reportSensorData(this, p0)
    }

    override fun setExtends(p0: HashMap<*, *>?) {
        MainPageEvents.applyExtends(this, p0)
    }

    override fun setItemClickListener(p0: MainPageView.ItemClickListener?) {
        MainPageEvents.bindItemClickListener(this, p0)
    }

    private fun bindData() {
    }

    override fun setMenuStyle(p0: PageConfig?) {
    }

    override fun setPageData(p0: Page?, p1: List<Program>?) {
        MainPageEvents.reportPagePrograms(this, p0, p1)
    }

    /**
     * Ready when MainPageEvents reports no data loading for this block.
     */
    override fun isPageReady(): Boolean {
        return !MainPageEvents.isDataLoading(this)
    }

    override fun getFirstFocusView(): View {
        return this
    }

    override fun getTopMarginSpace(): Int {
        return MainPageEvents.getDefaultIndex(this)
    }

    override fun isAllowShakeRight(): Boolean {
        return MainPageEvents.isShakeEnabled(this)
    }

    /**
     * The only setter that keeps its argument.
     */
    override fun setData(p0: Page?) {
       mPage = p0
    }

    override fun setPageUUID(p0: String?, p1: String?, p2: String?) {
    }

    /**
     * Looks up the logged-in views once from the given subtree; with a null view every field is
     * null and every update becomes a no-op. It also serves as the GradePresenter callback.
     */
    class UserLoginView(view: View?) : GradeCallback {
        /**
         * Splits on the literal delimiter and returns the piece at index, or "" when there are too
         * few pieces; e.g. "a-b".safeSplit("-", 2) gives "".
         */
        private fun String.safeSplit(reg: String, index: Int): String {
            return split(reg).run {
                if (this.size > index) {
                    this[index]
                } else {
                    ""
                }
            }
        }

        private val userNickName = view?.findViewById<TextView>(R.id.user_nick_name)
        private val userHead = view?.findViewById<ImageView>(R.id.user_head)
        private val userTime = view?.findViewById<TextView>(R.id.vip_user_time)
        private val weChatIcon = view?.findViewById<View>(R.id.wechat_icon)
        private val qqIcon = view?.findViewById<View>(R.id.qq_icon)
        private val vipIcon = view?.findViewById<View>(R.id.vip_member)
        private val userLevel = view?.findViewById<ImageView>(R.id.user_level)

        /**
         * Created with this object as callback, so grade results come back to
         * onUserIncreaseSuccess.
         */
        private val mPresenter: GradePresenter = GradePresenterImpl(this)

        /**
         * Requests grade data only when the stored user id is non-null and non-empty.
         */
        fun getUserIncrease() {
            val ucid = StorageManager.getEditor().getUserId()
            if (!ucid.isNullOrEmpty()) {
                mPresenter.loadUserIncrease(ucid)
            }
        }

        override fun userOffline(message: String) {
        }

        /**
         * An empty grade icon hides the level image and a non-empty one is loaded into it; null
         * data or a null icon leaves the image untouched.
         */
        override fun onUserIncreaseSuccess(userIncrease: UserIncrease) {
            super.onUserIncreaseSuccess(userIncrease)
            userIncrease.data?.gradeIcon?.let { gradeIcon ->
                if (gradeIcon.isEmpty()) {
                    userLevel?.visibility = View.GONE
                } else {
                    userLevel?.run {
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this, this.context, gradeIcon))
                    }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun updateUserInfo(userInfo2: UserProvider.UserInfo2?) {
            getUserIncrease()
            userInfo2?.run {
                userNickName?.text = this.info?.nickName
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(userHead, userHead?.context, this.info?.avatar)
                        .setPlaceHolder(R.drawable.vip_user_head)
                        .setErrorHolder(R.drawable.vip_user_head))
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                if (this.getVipInfoList().isNotEmpty()) {
                    vipIcon?.visibility = View.VISIBLE
                } else {
                    vipIcon?.visibility = View.INVISIBLE
                }
                // Expiry shows as "有效期:" followed by the formatted date; an empty expiry string
                // clears the text.
                if (this.tipMessage.expTime.isNotEmpty()) {
                    userTime?.text = "有效期:" + DateUtils.formatChineseDate(userInfo2.tipMessage.expTime)
                } else {
                    userTime?.text = ""
                }
                // Account type "11" shows only the WeChat icon, "7" shows only the QQ icon, and
                // any other value hides both.
                if (TextUtils.equals(this.info?.type, "11")) {
                    weChatIcon?.visibility = View.VISIBLE
                    qqIcon?.visibility = View.GONE
                } else if (TextUtils.equals(this.info?.type, "7")) {
                    weChatIcon?.visibility = View.GONE
                    qqIcon?.visibility = View.VISIBLE
                } else {
                    weChatIcon?.visibility = View.GONE
                    qqIcon?.visibility = View.GONE
                }
            }
        }
    }
}
