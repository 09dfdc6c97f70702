/*
 * Drives a small VIP panel on the main page whose look follows the user's login state. setData
 * stores the Page and loads its background, and onLoginStateChange later reads that Page to fill
 * the two poster views and pick the product key. It then toggles between the login button and the
 * user card, the coupon area and the second poster. The nested UserLoginView fills the user card
 * and asks GradePresenter for the grade icon, which arrives later through a callback. The
 * login-state listener is added on attach and removed on detach, and focus and key handling keep
 * D-pad focus inside the block.
 */
package tv.newtv.cboxtv.v2.widget.block.vip

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.UserCenter
import com.renrofen.cms.bean.Page
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.presenter.GradeCallback
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenterImpl
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.libs.callback.LoadCallback
import org.json.JSONArray
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

/**
 * Block view that swaps between a logged-out layout (login button) and a logged-in layout (user
 * card, VIP label, coupon count), reacting to UserProvider login callbacks while attached to a
 * window.
 */
@NBSInstrumented
class SmallVipBlock : SwapRelativeLayout, MainPageView,
    UserProvider.LoginStateListener, View.OnClickListener, LifecycleObserver, View.OnFocusChangeListener {

    companion object {
        const val TAG = "SmallVipBlock"
    }

    /**
     * Last state passed to onLoginStateChange; 1 and 0 are the only values that change the layout.
     */
    private var mLoginState: Int = 0
    /**
     * Page given to setData; onLoginStateChange reads its layoutCode, programs, productInfo and
     * prdKey, so setData must run first for those to take effect.
     */
    private var mPage:Page? = null

    private var mLifeCycle:Lifecycle? = null

    /**
     * Child that held focus when the window lost focus, restored and cleared once window focus
     * returns.
     */
    private var mKeepFocusView: View? = null
    /**
     * Set to null by onDestroy, after which login updates no longer touch the user card.
     */
    private var mUserInfoView:UserLoginView? = null

    /**
     * Receives every focus change from the login button, both posters and the coupon area.
     */
    private var mListener:OnItemFocusChangeListener? = null

    interface OnItemFocusChangeListener {
        fun onVipItemFocusChange(view: View?, hasFocus: Boolean)
    }

    /**
     * Wraps the logged-in card inside login_complete. Every view lookup is nullable, so a missing
     * view or a null root just skips that update.
     */
    class UserLoginView(view: View?) : GradeCallback {
        private val userNickName = view?.findViewById<TextView>(R.id.user_nick_name)
        private val userHead = view?.findViewById<ImageView>(R.id.user_head)
        private val userTime = view?.findViewById<TextView>(R.id.vip_user_time)
        private val weChatIcon = view?.findViewById<View>(R.id.wechat_icon)
        private val qqIcon = view?.findViewById<View>(R.id.qq_icon)
        private val vipIcon = view?.findViewById<View>(R.id.vip_member)
        private val userLevel = view?.findViewById<ImageView>(R.id.user_level)
        private val mPresenter: GradePresenter = GradePresenterImpl(this)

        /**
         * Grade data is requested only when a stored token exists; the answer comes back
         * asynchronously in onUserIncreaseSuccess.
         */
        private fun getUserIncrease() {
            val userToken = StorageManager.getEditor().getToken()
            if (userToken.isNotEmpty()) {
                mPresenter.loadUserIncrease(userToken)
            }
        }

        /**
         * A null gradeIcon leaves the level image as it was, an empty one hides it, and any other
         * value shows it and loads that icon.
         */
        override fun onUserIncreaseSuccess(userIncrease: UserIncrease) {
            super.onUserIncreaseSuccess(userIncrease)
            val gradeIcon = userIncrease.data?.gradeIcon
            if (gradeIcon != null) {
                if (gradeIcon.isEmpty()) {
                    userLevel?.visibility = View.GONE
                } else {
                    userLevel?.run {
                        visibility = View.VISIBLE
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(
                            this,
                            this.context,
                            gradeIcon
                        ))
                    }
                }
            }
        }

        override fun userOffline(message: String) {
        }


        @SuppressLint("SetTextI18n")
        fun updateUserInfo(d1: UserProvider.UserInfo2?, e1: UserProvider.VipInfoEntity2?) {
            getUserIncrease()
            if (d1 != null) {
                val info = d1.info
                userNickName?.text = info?.nickName

                val userHeadBuilder = IImageLoader.Builder<Drawable>(userHead, userHead?.context, d1.info?.avatar)
                        .setPlaceHolder(R.drawable.vip_user_head).setErrorHolder(R.drawable.vip_user_head)

                ImageLoader.loadImage(userHeadBuilder)

                // INVISIBLE rather than GONE keeps the VIP badge's space in the layout when the
                // user has no VIP entries.
                if(d1.getVipInfoList().size > 0) {
                    vipIcon?.visibility = View.VISIBLE
                } else {
                    vipIcon?.visibility = View.INVISIBLE
                }

                // With no matched VIP entry or no end time, the expiry line is hidden and cleared
                // so an earlier user's date cannot remain.
                if (e1 == null || e1.endDatetime == null) {
                    TvLogHelper.d(TAG, "not vip")
                    userTime?.visibility = View.GONE
                    userTime?.text = ""
                } else {
                    val time = e1.endDatetime ?: ""
                    userTime?.visibility = View.VISIBLE
                    userTime?.text = "有效期: ${DateUtils.formatDateOnly(time)}"
                }

                // The info type picks the account icon: "11" shows WeChat, "7" shows QQ, and any
                // other value hides both.
                if (TextUtils.equals(d1.info?.type, "11")) {
                    weChatIcon?.visibility = View.VISIBLE
                    qqIcon?.visibility = View.GONE
                } else if (TextUtils.equals(d1.info?.type, "7")) {
                    weChatIcon?.visibility = View.GONE
                    qqIcon?.visibility = View.VISIBLE
                } else {
                    weChatIcon?.visibility = View.GONE
                    qqIcon?.visibility = View.GONE
                }
            }
        }
    }

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    /**
     * All constructors end here, so the layout is inflated and the listeners are wired exactly
     * once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * Restores the no-coupon layout: the second poster is shown but not focusable, and the coupon
     * area is hidden with its click listener removed.
     */
    private fun dismissCoupon(){
        findViewById<StandardPosterView>(R.id.id_module_252_view2)?.apply {
            visibility = View.VISIBLE
            setFocusVisible(View.VISIBLE)
            isFocusable = false
        }
        findViewById<View>(R.id.coupon_area)?.apply {
            visibility = View.GONE
            setOnClickListener(null)
        }
    }

    private fun bindData() {

    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Inflates with attachToRoot true, so the findViewById calls below search the inflated
        // children of this block.
        LayoutInflater.from(context).inflate(R.layout.small_vip_block_layout, this, true)

        mUserInfoView = UserLoginView(findViewById(R.id.login_complete))
        // Click flow: first copy panel info into the sensor target's public values, then open the
        // member center when logged in, or track the click and open the login screen otherwise.
        findViewById<View>(R.id.login_btn)?.setOnClickListener {
            val target: ISensorTarget? = SensorDataSdk.getSensorTarget(context)

            // Panel values are recorded only when a sensor target exists and the context is
            // MainActivity.
            if (target != null && context is MainActivity) {
                var recommendPanelID: String = target.findValue("firstLevelPanelID", "") .toString()
                var recommendPanelName: String = target.findValue("firstLevelPanelName", "") .toString()
                try {
                    // A non-empty second-level panel ID replaces the first-level ID and name; for
                    // example, a first level "A" and second level "B" records "B" with its name.
                    if (!TextUtils.isEmpty(target.findValue("secondLevelPanelID","").toString())){
                        recommendPanelID = target.findValue("secondLevelPanelID","").toString()
                        recommendPanelName = target.findValue("secondLevelPanelName","").toString()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                target.setPubValue(SensorDataSdk.PubData("rePageID", recommendPanelID))
                target.setPubValue(SensorDataSdk.PubData("rePageName", recommendPanelName))
                target.setPubValue(SensorDataSdk.PubData("pageType", "推荐位"))
                target.setPubValue(SensorDataSdk.PubData("codePageID", recommendPanelID))
                target.setPubValue(SensorDataSdk.PubData("codePageName", recommendPanelName))
                target.setPubValue(SensorDataSdk.PubData("codePageType", "推荐位"))
            }

            if (UCUtils.isLogined()) {
                UserCenter.sendEvent("com.renrofen.user.v2.MemberCenterActivity", null)
            } else {
                // The same login message string goes into the tracking JSON and into the bundle
                // sent to the login screen under "param_login_msg".
                val bundle = Bundle()
                val loginMsg = LoginMsg(
                    1,
                    1,
                    "panel_vip"
                ).toLoginString()
                // Tracking runs only when a sensor target was found; the login screen opens either
                // way.
                target?.run {
                    this.putValue("ClickType", "按钮")
                    this.putValue("substanceid", "")
                    this.putValue("contentType", "")
                    this.putValue("recommendPosition", "")
                    this.putValue("tacticMsg", "")
                    this.putValue("dataMsg", "")
                    this.putValue("substancename", "立即登录")
                    this.trackEvent("contentClick")

                    val obj = JSONObject()
                    obj.put("original_substanceid",this.findValue("firstLevelPanelID",""))
                    obj.put("original_substancename",this.findValue("firstLevelPanelName",""))
                    obj.put("original_Secsubstanceid",this.findValue("secondLevelPanelID",""))
                    obj.put("original_Secsubstancename",this.findValue("secondLevelPanelName",""))

                    obj.put("topicID",this.findValue("topicID",""))
                    obj.put("topicName",this.findValue("topicName",""))
                    obj.put("topicPosition",this.findValue("topicPosition",""))
                    obj.put("actiontype",this.findValue("actiontype",""))

                    obj.put("ClickType",this.findValue("ClickType","按钮"))
                    obj.put("buttonName","立即登录")
                    obj.put("loginMsg",loginMsg)
                    context?.run {
                        try {
                            // The tracker is built by reflection inside a try, so a failure is
                            // only logged and does not block the login screen.
                            val tracker = ContentClickTracker::class.java.newInstance()
                            tracker.substanceId = ""
                            tracker.substanceName = "立即登录"
                            tracker.contentType = ""
                            tracker.recommendPosition = ""
                            tracker.subRecommendPosition = ""
                            tracker.pageType = "推荐位"
                            TvLogHelper.d(ContentClickTracker::class.java.simpleName, "track: $tracker")
                            tracker.trackEvent(this, obj)
                        } catch (e: Exception) {
                            TvLogHelper.error("TClass.java", "track: ", e)
                        }
                    }
                }

                bundle.putString("param_login_msg", loginMsg)
                UserCenter.sendEvent("com.renrofen.user.v2.LoginActivity", bundle)
            }
        }
        // The posters and the coupon area share this block as their focus listener, which passes
        // every change on to mListener.
        findViewById<View>(R.id.login_btn).setOnFocusChangeListener(this)

        findViewById<StandardPosterView>(R.id.id_module_252_view1).setBlockOnFocusListener(this)

        findViewById<StandardPosterView>(R.id.id_module_252_view2).setBlockOnFocusListener(this)

        findViewById<View>(R.id.coupon_area).setOnFocusChangeListener(this)

    }

    /**
     * Returns true, so the caller can consume the event, only when focus is inside this block, the
     * key maps to D-pad down, and FocusFinder finds no next view below the focused one within this
     * block.
     */
    fun interruptDownKeyEvent(event: KeyEvent?): Boolean {
        event ?: return false
        val key = SystemConfig.getKeyMapper().mapKeyEvent(event)
        if (hasFocus() && key == KeyEvent.KEYCODE_DPAD_DOWN && FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_DOWN) == null) {
            return true
        }
        return false
    }


    /**
     * Any D-pad left press is consumed while focus is inside the block, whatever child holds it.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        event ?: return false
        val key = SystemConfig.getKeyMapper().mapKeyEvent(event)
        if (hasFocus() && key == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true
        }
        return false
    }

    /**
     * Attach and detach pair the listener registration, so login callbacks reach only a block that
     * is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val userService = HostProviders.getProvider(UserProvider::class.java)
        userService?.addListener(this)
    }

    /**
     * Only the coupon area gets this block as its click listener, and only while coupons are
     * shown.
     */
    override fun onClick(v: View?) {
        UserCenter.sendEvent("com.renrofen.user.v2.CouponActivity", null)
    }

    /**
     * Removes this block from the lifecycle set in setAppLifeCycle and drops the page and user
     * card references.
     */
    fun onDestroy() {
        mPage = null
        mUserInfoView = null
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val userService = HostProviders.getProvider(UserProvider::class.java)
        userService?.removeListener(this)
    }

    /**
     * Passes focus changes from the wired children on to the registered listener, if any.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        mListener?.onVipItemFocusChange(view, hasFocus)
    }

    /**
     * Rebuilds the login-dependent parts of the block. For layout_285 pages the two posters take
     * the first two sub-programs of the first program. State 1 shows the user card and VIP info,
     * state 0 shows the login button, and any other state changes only the posters.
     */
    override fun onLoginStateChange(state: Int, userInfo2: UserProvider.UserInfo2?) {
        mLoginState = state
        if (mPage?.layoutCode == "layout_285") {
            findViewById<StandardPosterView>(R.id.id_module_252_view1)
                ?.setData(mPage?.programs?.get(0)?.subPrograms?.get(0))

            findViewById<StandardPosterView>(R.id.id_module_252_view2)
                ?.setData(mPage?.programs?.get(0)?.subPrograms?.get(1))
        }

        var label = findViewById<TextView>(R.id.update_newtv_vip)
        when(state) {
            // logged in
            1 -> {
                TvLogHelper.i(TAG,"LOGIN_STATE_LOGINED")
                (findViewById<StandardPosterView>(R.id.id_module_252_view1))?.run {
                    // The focus rect takes its left and right from this block's global visible
                    // rect, with top 0 and bottom set to the first poster's measured height.
                    var p = Rect()
                    this@SmallVipBlock.getGlobalVisibleRect(p)
                    p.top = 0
                    p.bottom = measuredHeight
                    setFocusRect(p)
                }
                var loginBtn = findViewById<View>(R.id.login_btn)
                loginBtn?.visibility = View.GONE
                val view = findViewById<View>(R.id.login_complete)
                view?.visibility = View.VISIBLE
                // 获取产品包数据
                var prodKey = ""
                try {
                    // The product key comes from the prdKey of the first object in productInfo;
                    // for example, productInfo [{"prdKey":"A"}] gives "A". A parse failure is
                    // logged and leaves the key empty.
                    if (mPage?.productInfo != null && mPage?.productInfo?.isNotEmpty()!!) {
                        prodKey = JSONArray(mPage?.productInfo.toString()).getJSONObject(0)?.getString("prdKey") ?: ""
                    }
                } catch (e: java.lang.Exception) {
                    TvLogHelper.e(TAG, "prdkey error = ${e.message}")
                }
                // With no key from productInfo, the page's own prdKey is used, or an empty string
                // if there is none.
                if (prodKey.isEmpty()) {
                    prodKey = mPage?.prdKey ?: ""
                }
                TvLogHelper.d(TAG, "prdkey = $prodKey")
                // The first VIP entry that is active and whose prdAliasValue equals the key
                // supplies the label text; with no match the label is cleared and a null entry is
                // passed on.
                var vipInfo2 = userInfo2?.vipTimeInfo?.vipInfoList?.find {
                    it.isVip && it.prdAliasValue == prodKey
                }
                if (vipInfo2 != null) {
                    TvLogHelper.i(TAG, "find vipInfoEntity $vipInfo2")
                    label?.text = vipInfo2.name
                } else {
                    label?.text = ""
                }

                // 更新 vip 信息
                mUserInfoView?.updateUserInfo(userInfo2, vipInfo2)


                // A null userInfo2 leaves the coupon area and the second poster as they were.
                if (userInfo2 != null) {
                    val couponCnt: Int = userInfo2.couponCount
                    // With coupons, the coupon area replaces the second poster and shows the
                    // count, and clicking it opens the coupon screen.
                    if (couponCnt > 0) {
                        findViewById<StandardPosterView>(R.id.id_module_252_view2)?.apply {
                            visibility = View.GONE
                            setFocusVisible(View.GONE)
                            isFocusable = false
                        }
                        findViewById<View>(R.id.coupon_area)?.apply {
                            visibility = View.VISIBLE
                            setOnClickListener(this@SmallVipBlock)
                        }

                        (findViewById<TextView>(R.id.coupon_text))?.text = couponCnt.toString()
                    } else {
                        dismissCoupon()
                    }
                }

            }
            // not logged in
            0 -> {
                TvLogHelper.i(TAG,"LOGIN_STATE_UNLOGIN")
                (findViewById<StandardPosterView>(R.id.id_module_252_view1))?.run {
                    // Clearing the focus rect undoes the rect set in the logged-in branch.
                    setFocusRect(null)
                }
                var loginBtn = findViewById<View>(R.id.login_btn)
                loginBtn?.visibility = View.VISIBLE
                val view = findViewById<View>(R.id.login_complete)
                view?.visibility = View.GONE
                label?.text = ""
                dismissCoupon()
            }
            else -> {
                // nothing
            }
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        // When the window loses focus, the focused child is remembered and KeepFocusUtil is
        // called, but only if focus was inside this block.
        if (!hasWindowFocus) {
            if (hasFocus()) {
                mKeepFocusView = findFocus()
                KeepFocusUtil.keepActivityFocusFor(context, -1)
            }
        } else if (mKeepFocusView != null) {
            // On regaining window focus, the remembered child gets focus back if it is still
            // visible; otherwise the block itself takes focus.
            if (mKeepFocusView!!.visibility == View.VISIBLE) {
                mKeepFocusView?.requestFocus()
            } else {
                requestFocus()
            }
            mKeepFocusView = null
        }
    }

    override fun requestDefaultFocus(): Boolean {
        // getFirstFocusView returns this block, so the default focus request goes to the block
        // itself.
        return firstFocusView.requestFocus()
    }

    override fun getFirstFocusView(): View {
        return this
    }

    override fun setAppLifeCycle(lifeCycleHolder: LifecycleStoreHolder?) {
        // Registers this block as an observer of the holder's lifecycle, if there is one;
        // onDestroy removes it.
        mLifeCycle = lifeCycleHolder?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    override fun setData(page: Page?) {
        // The page is stored even when null, and a null page skips the background load.
        mPage = page

        page?.run {
            ImageLoader.loadImage {
                context = this@SmallVipBlock.context
                source = this@run.backgroundImage

                // The background is set only when the image load succeeds; a failure is just
                // logged and the current background stays.
                setCallback(object : LoadCallback<Drawable> {
                    override fun onFailed(result: Drawable?) {
                        TvLogHelper.i(TAG,"bg onFailed")
                    }

                    override fun onSuccess(resource: Drawable?) {
                        TvLogHelper.i(TAG,"bg onSuccess")
                        background = resource
                    }
                })
            }
        }
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
    }

    override fun setMenuStyle(style: PageConfig?) {
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }

    /**
     * Replaces any earlier listener, since a single one is kept.
     */
    fun setOnItemFocusChangeListener(listener: OnItemFocusChangeListener) {
        mListener = listener
    }
}
