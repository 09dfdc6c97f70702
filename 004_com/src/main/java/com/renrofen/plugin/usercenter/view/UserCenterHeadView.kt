/*
 * Renders the user-center header on a TV page: avatar, nickname, masked user ID, membership and
 * account-type marks, a grid of VIP entitlements, and focusable buttons for account, membership,
 * growth level or privileges, orders and more. Login state comes from UserProvider, which the view
 * registers with while attached. Each state change runs setLoginStatus, which either resets
 * everything to the logged-out look or fills in the avatar, marks and VIP grid, then asks the
 * grade presenter for the growth-level icon. Button clicks are reported to the sensor target
 * before an activity is opened or a local broadcast is sent, and focus changes scale the buttons.
 * The cached VIP list and the avatar view's tag let repeated refreshes skip rebuilding the grid or
 * reloading the same image.
 */
package com.renrofen.plugin.usercenter.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.BootGuide as ConfigManager
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ExterPayBean
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.n1.storage.StorageManager as LoginSession
import com.renrofen.host.utils.Host
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.lib.sensor.SensorDataSdk.PubData
import com.renrofen.libary.util.TimeFormatUtil as TimeFormatUtils
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.SystemUtils
import com.renrofen.logging.Logger
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.user.bean.VipTimeBean as VipInfoItem
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.user.v2.MemberCenterActivity
import com.renrofen.plugin.usercenter.v2.MyGradeActivity
import com.renrofen.plugin.usercenter.v2.MyOrderActivity
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.GradeView
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter as MyGradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.MyVipPresenter as VipItemPresenter
import com.renrofen.plugin.weex.Special2Activity
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.provider.impl.UserProvider.LoginStateListener
import com.renrofen.provider.impl.UserProvider.UserInfo2 as UserSessionInfo
import com.renrofen.provider.impl.UserProvider.VipInfoEntity2 as VipInfo
import com.renrofen.utils.FocusScaleAnimator as FocusScaleHelper
import com.renrofen.pub.imageloader.IImageLoader.Builder
import com.renrofen.pub.imageloader.ImageLoader
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView
import tv.newtv.cboxtv.cms.mainPage.MainPageView as BlockPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.plugin.mainpage.R

/**
 * One instance is the listener for clicks, focus, point clicks, login changes and grade results,
 * so all of them update the same cached fields.
 */
@NBSInstrumented
class UserCenterHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnFocusChangeListener, MyPointView.OnPointClickListener, LoginStateListener, GradeView, BlockPageView {

    companion object {
        const val TAG = "UserCenterHeadView"
        /**
         * These two views are found by view tag, not by id, in initView, so the layout must carry
         * these exact tag strings; otherwise the mark fields stay null and every update to them is
         * skipped.
         */
        private const val TAG_POSTER_MEMBER_MARK_IMAGE = "tag_poster_member_mark_image"
        private const val TAG_POSTER_MEMBER_MARK_IMAGE_TX = "tag_poster_member_mark_image_tx"
        /**
         * Compared with UserInfoK.type in setLoginIcon to pick the drawable for mMarkImageTx; any
         * other type hides that mark.
         */
        private const val TAG_IMAGE_QQ = "7"
        private const val TAG_IMAGE_WX = "11"
    }

    private lateinit var mHeadView: View
    private var mVgvMyVip: VerticalGridView? = null

    private var mHeadImageView: CircleImageView? = null

    private var mVipRecommend: ImageView? = null
    //开通、续费
    private var mVipOpen: ImageView? = null
    private var mLogin: TextView? = null
    private var mNickName: TextView? = null
    private var mUserID: TextView? = null
    private var mVipLogin: TextView? = null
    // 我的积分
    private var mPointView: MyPointView? = null
    /**
     * Header switch read from config in initView. Only the value "1" shows the point view and uses
     * the smaller order and more backgrounds. Debug builds force it to "1".
     */
    private var integral: String? = null
    private var mPayRecord: ImageView? = null
    private var mMore: ImageView? = null
    // 会员标志，QQ、微信标志
    private var mMarkImage: ImageView? = null
    private var mMarkImageTx: ImageView? = null

    private var mRecyclerView: AiyaRecyclerView? = null

    /**
     * Label of the last handled click, sent to uploadSensorLog as substancename.
     */
    private var mTypeName: String? = null
    /**
     * The info part of the session last passed to setLoginStatus; null when that session is null.
     */
    private var mUserInfo: UserInfoK? = null

    // 成长等级
    private var myGradePersenterK: MyGradePresenter? = null

    private var sensor: ISensorTarget? = null

    private var mArrayAdapter: ArrayObjectAdapter? = null

    //会员信息数据列表
    private var vipDataList: ArrayList<VipInfo>? = null

    private var mGrade: UserIncrease.Data? = null

    /**
     * Pixel height of one grid row. setVipInfoData multiplies it by the row count to size the
     * grid.
     */
    private var itemHeight: Int = 0


    /**
     * itemHeight is read first. initView must run before initListener, because the listeners
     * attach to views that initView looks up.
     */
    init {
        itemHeight = resources.getDimensionPixelSize(R.dimen.height_32px)
        initView(context)
        initListener()
    }

    /**
     * Creates the presenter on first use, with this view as its GradeView, so grade results come
     * back through onUserIncreaseSuccess.
     */
    private fun getMyGradePersenterK(): MyGradePresenter? {
        if (myGradePersenterK == null) {
            myGradePersenterK = GradePresenterImpl(this)
        }
        return myGradePersenterK
    }


    /**
     * Every window focus change asks the provider to reload user info. The header itself changes
     * only when the provider calls onLoginStateChange. Before the first attach userProvider is
     * null, so nothing is reloaded.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        userProvider?.reloadUserInfo(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The provider is looked up again on each attach. Registration is paired with removal in
        // onDetachedFromWindow, so a detached header gets no login updates.
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userProvider?.removeListener(this)
    }

    private fun initView(context: Context) {
        sensor = SensorDataSdk.getSensorTarget(context)
        mHeadView = LayoutInflater.from(context).inflate(R.layout.usercenter_headview, this, true)
        mHeadImageView = mHeadView.findViewById(R.id.iv_head_image)
        mLogin = mHeadView.findViewById(R.id.tv_login)
        mVipOpen = mHeadView.findViewById(R.id.iv_vip_open)
        mVipRecommend = mHeadView.findViewById(R.id.iv_vip_recommend)
        mPayRecord = mHeadView.findViewById(R.id.iv_pay_record)
        mMore = mHeadView.findViewById(R.id.iv_more)
        mNickName = mHeadView.findViewById(R.id.tv_nick_name)
        mUserID = mHeadView.findViewById(R.id.tv_user_id)
        mMarkImage = mHeadView.findViewWithTag<ImageView>(TAG_POSTER_MEMBER_MARK_IMAGE)
        mMarkImageTx = mHeadView.findViewWithTag<ImageView>(TAG_POSTER_MEMBER_MARK_IMAGE_TX)
        mVipLogin = mHeadView.findViewById(R.id.tv_vip_login)
        mPointView = mHeadView.findViewById(R.id.iv_integral)
        integral = ConfigManager.getBaseUrl("SHOW_INTEGRAL_HEADER")
        if (Libs.get().isDebug()) {
            integral = "1"
        }
        mVgvMyVip = mHeadView.findViewById(R.id.vgv_my_vip)

        // The vertical spacing uses the same dimension as vSpace in setVipInfoData, so the
        // computed grid height matches the real row gaps.
        mVgvMyVip?.horizontalSpacing = (resources.getDimensionPixelOffset(R.dimen.height_28px))
        mVgvMyVip?.verticalSpacing = (resources.getDimensionPixelOffset(R.dimen.height_10px))
        // The grid itself does not take focus; D-pad focus stays on the header buttons.
        mVgvMyVip?.isFocusable = (false)

        // The object adapter is kept in mArrayAdapter so setVipInfoData can clear and refill it;
        // the bridge adapter connects it to the grid.
        mArrayAdapter = ArrayObjectAdapter(VipItemPresenter(1))
        mVgvMyVip?.adapter = ItemBridgeAdapter(mArrayAdapter)

        Logger.debug(TAG, "integral = $integral")

        mPointView?.setOnPointClickListener(this)
        mPointView?.isFocusable = true
        if (TextUtils.equals(integral, "1")) {
            //两处开关显示我的积分
            mPointView?.visibility = View.VISIBLE
            mPayRecord?.setBackgroundResource(R.drawable.selector_pay_record_image)
            mMore?.setBackgroundResource(R.drawable.selector_open_more_image)
        } else {
            //关闭的过程直接替换背景图
            mPointView?.visibility = View.GONE
            mPayRecord?.setBackgroundResource(R.drawable.selector_pay_record_image_large)
            mMore?.setBackgroundResource(R.drawable.selector_open_more_image_large)
        }
        // The same config key is checked again in onClick, so this button's image and its action
        // stay in agreement.
        if (TextUtils.equals("1", BootGuide.getBaseUrl("MY_GROW_LEVEL_5.1"))) {
            mVipRecommend?.setBackgroundResource(R.drawable.selector_vip_level_image)
        } else {
            mVipRecommend?.setBackgroundResource(R.drawable.selector_vip_interests_image)
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun initListener() {
        mLogin?.setOnClickListener(this)
        mVipOpen?.setOnClickListener(this)
        mVipRecommend?.setOnClickListener(this)
        mPayRecord?.setOnClickListener(this)
        mMore?.setOnClickListener(this)

        mLogin?.onFocusChangeListener = this
        mVipOpen?.onFocusChangeListener = this
        mVipRecommend?.onFocusChangeListener = this
        mPayRecord?.onFocusChangeListener = this
        mMore?.onFocusChangeListener = this
    }

    /**
     * Default focus goes to the login/account button. Returns false when that view is missing.
     */
    override fun requestDefaultFocus(): Boolean {
        return mLogin?.requestFocus() ?: false
    }

    override fun getFirstFocusView(): View? {
        Logger.debug(TAG, "user center head view requestFocus......")
        return mLogin
    }

    /**
     * Each handled branch sets mTypeName and reports it before it navigates. An unknown id does
     * nothing beyond the matching instrumentation enter and exit calls.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        val intent = Intent()
        var c: Class<*>? = null
        when (v?.id) {
            R.id.tv_login -> {
                // A non-empty token means a logged-in user, so the button opens account
                // management; otherwise it opens login.
                if (!TextUtils.isEmpty(LoginSession.getInstance().getToken())) {
                    c = UserInfoActivity::class.java
                    mTypeName = "账号管理"
                } else {
                    // For login, the target gets a JSON-serialized ExterPayBean marked as coming
                    // from the user-center main page, plus the hasFoward flag.
                    val bean = ExterPayBean()
                    bean.from = ExterPayBean.From.USERCENTER_MAIN
                    intent.putExtra("payBean", GsonUtil.toJson(bean))
                    intent.putExtra("hasFoward", true)
                    c = LoginActivity::class.java
                    mTypeName = "登录"

                    // Page values for the login source are set here. uploadSensorLog then sets its
                    // own page values on the same sensor target.
                    sensor?.apply {
                        setPubValue(
                                PubData("rePageID", sensor?.getValue("firstLevelPanelID")),
                                PubData("rePageName", "用户中心"),
                                PubData("pageType", "用户中心")
                        )
                    }
                }
                uploadSensorLog(mTypeName)
                // The click is reported above, before openActivity starts the activity.
                openActivity(intent, c)
            }
            R.id.iv_vip_open -> {
                var signplace: String?
                if (userProvider!=null&&userProvider!!.hasActiveVip()) {//已是会员
                    mTypeName = "会员续费"
                }else{
                    //非会员
                    signplace = userInfo?.vipTimeInfo?.vipNameNewTv
                    if (TextUtils.isEmpty(signplace)) {
                        signplace = userInfo?.vipTimeInfo?.vipEndTimeNewTv
                        if (TextUtils.isEmpty(signplace)) {
                            //从未购买过
                            mTypeName = "开通会员"
                        } else {
                            //已过期
                            mTypeName = "会员续费"
                        }
                    } else {
                        //未过期
                        mTypeName = "会员续费"
                    }
                }
                uploadSensorLog(mTypeName)
                openActivity(intent, MemberCenterActivity::class.java)
            }
            R.id.iv_vip_recommend -> {
                // When the growth-level switch is "1", this opens the grade screen through
                // ActivityLauncher. Otherwise it opens the privilege page.
                if (TextUtils.equals("1", BootGuide.getBaseUrl("MY_GROW_LEVEL_5.1"))) {
                    mTypeName = "我的成长等级"
                    uploadSensorLog(mTypeName)
                    c = MyGradeActivity::class.java
                    ActivityLauncher.launch(c.name, null)
                } else {
                    var path = BootGuide.getBaseUrl("HTML_PATH_VIP_PRIVILEGE_YSP_WEEX")
                    var path2 = BootGuide.getBaseUrl("HTML_PATH_VIP_PRIVILEGE_YSP")
                    mTypeName = "VIP会员特权介绍"
                    // The Weex page is used only when Weex is not disabled and its path is
                    // non-empty. Both URLs get the app version and a source query. The H5 fallback
                    // uses path2 without checking it for emptiness.
                    if (!SystemUtils.isDisableWeex() && path.isNotEmpty()) {
                        intent.putExtra("weexUri", "$path?version=${SystemUtils.getVersionName(Host.getContext())}&source=其它")
                        c = Special2Activity::class.java
                    } else {
                        c = SpecialActivity::class.java
                        intent.putExtra("IS_H5", true)
                        intent.putExtra("action_uri", "$path2?version=${SystemUtils.getVersionName(Host.getContext())}&source=其它")
                    }
                    uploadSensorLog(mTypeName)
                    openActivity(intent, c)
                }
            }
            R.id.iv_pay_record -> {
                mTypeName = "消费记录"
                uploadSensorLog(mTypeName)
                c = MyOrderActivity::class.java

                // The order screen starts through ActivityLauncher by class name, so the intent
                // built above is not used on this path.
                ActivityLauncher.launch(c.name, null)
            }
            R.id.iv_more -> {
                mTypeName = "查看更多"
                // No activity is opened. A local broadcast with this action and anchor "more" is
                // sent, so only receivers in this process that are registered for the action
                // react.
                intent.action = "com.renrofen.cboxtv.anchor"
                intent.putExtra("anchor", "more")
                uploadSensorLog(mTypeName)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the view's context may not be an Activity, and
     * starting an activity from a non-Activity context requires that flag. Each caller passes the
     * class chosen in its branch.
     */
    private fun openActivity(intent: Intent, clazz: Class<*>?) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClass(context, clazz)
        context.startActivity(intent)
    }

    private var userProvider: UserProvider? = null
    private var userInfo: UserSessionInfo? = null
    /**
     * Order matters: first the session is cached, then the old grade icon is cleared, then the
     * logged-out reset runs and returns early. Only with a token do the avatar, marks and grid get
     * filled and the grade request go out. Any exception is logged, and the view may stay partly
     * updated.
     */
    private fun setLoginStatus(userInfo: UserSessionInfo?) {
        try {
            this.userInfo = userInfo
            mUserInfo = userInfo?.info
            Logger.debug(TAG, "setLoginStatus: mUserInfo =${userInfo?.toString()}")
            // Clearing first removes the icon of a previous user. onUserIncreaseSuccess adds it
            // back after the grade request finishes.
            mNickName?.setCompoundDrawables(null, null, null, null)
            if (setWithOutToken()) {
                return
            }
            setLoginIcon()

            getUserIncrease()

        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, "setLoginStatus:Exception:$e")
        }
    }

    /**
     * description: token=null时显示（去登录的处理）
     */
    private fun setWithOutToken(): Boolean {
        // With no token, every user-specific element is reset. The avatar tag becomes "" so that
        // the next login loads the avatar again. The VIP grid is replaced by the login prompt.
        if (TextUtils.isEmpty(LoginSession.getInstance().getToken())) {
            Logger.debug(TAG, "setLoginStatus:tokenString==null")
            mNickName?.text = context.resources.getString(R.string.user_center_no_login)
            ImageLoader.clear(context, mHeadImageView)
            mNickName?.setCompoundDrawables(null, null, null, null)//未登录不显示等级图标
            mUserID?.text = ""
            mHeadImageView?.setImageDrawable(null)
            mHeadImageView?.tag = ""
            mMarkImage?.visibility = View.GONE
            mVipOpen?.setBackgroundResource(R.drawable.selector_open_vip_image)
            mMarkImageTx?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_login)?.text = context.resources.getString(R.string.user_prompt_login_head)
            mVipLogin?.visibility = View.VISIBLE
            mVgvMyVip?.visibility = View.GONE
            mVipLogin?.text = context.resources.getString(R.string.login_vip_info_title)
            return true
        }
        return false
    }

    /**
     * description: 设置头像和vip标识
     *
     */
    private fun setLoginIcon() {
        val userInfoBean = mUserInfo
        val tokenString = LoginSession.getInstance().getToken()
        if (!TextUtils.isEmpty(tokenString)) {
            // The avatar's view tag holds the URL of the last image that loaded successfully. A
            // matching URL skips the reload; a failed load clears the tag, so the next refresh
            // tries again.
            if (!TextUtils.equals(mHeadImageView?.tag as CharSequence?, mUserInfo?.avatar)) {
                loadHeadView(context, mHeadImageView, mUserInfo?.avatar)
            }
        }
        // If the provider is not attached yet, the user counts as a non-VIP.
        val isVip = userProvider?.hasActiveVip() ?: false
        Logger.debug(TAG, "isVip = $isVip")
        if (isVip) {
            setVipTime(userInfo)
            mMarkImage?.setImageResource(R.drawable.uc_head_member_mark_v4)
            mMarkImage?.visibility = View.VISIBLE
            mVipOpen?.setBackgroundResource(R.drawable.selector_open_continue_image)
            mVipLogin?.visibility = View.GONE
            mVgvMyVip?.visibility = View.VISIBLE
        } else {
            val vipName = userInfo?.vipTimeInfo?.vipNameNewTv
            val vipEndTime = userInfo?.vipTimeInfo?.vipEndTimeNewTv
            // Empty vip name, end time and vipNameTx together mean the user never had a
            // membership, so the open-membership prompt replaces the grid. Otherwise the expired
            // entries are still listed and the button shows continue.
            if (TextUtils.isEmpty(vipName)
                    && TextUtils.isEmpty(vipEndTime)
                    && TextUtils.isEmpty(userInfo?.vipTimeInfo?.vipNameTx)
            ) {
                mVipLogin?.visibility = View.VISIBLE
                mVgvMyVip?.visibility = View.GONE
                mVipLogin?.text = context.resources.getString(R.string.open_vip_info_title)
                mMarkImage?.visibility = View.GONE
                mVipOpen?.setBackgroundResource(R.drawable.selector_open_vip_image)
            } else {
                setVipTime(userInfo)
                mVipOpen?.setBackgroundResource(R.drawable.selector_open_continue_image)
            }
        }
        mNickName?.text = userInfoBean?.nickName
        // Puts two spaces before each group of four digits. Example: userId 1234567890123 becomes
        // "  1234  5678  9012  3", which is 21 characters.
        val sb = StringBuilder()

        if (mUserInfo != null) {
            var userId = mUserInfo!!.userId.toString()
            var char = userId.toCharArray()
            Logger.debug(TAG, "setLoginIcon: char = ${char}")
            for (index in char.indices) {
                if (index % 4 == 0) {
                    sb.append("  ")
                }
                sb.append(char[index])
            }
        } else {
            Logger.debug(TAG, "setLoginIcon: char is null")
        }

        var uuid = ""
        // Masks characters 10 to 17 of the grouped string. The example above becomes "  1234  56**
        // ****  3". A grouped string of 18 characters or fewer, such as a 12-digit ID, leaves uuid
        // empty, so the ID text shows no digits.
        if (!TextUtils.isEmpty(sb) && sb.length > 10 + 8) {

            uuid = sb.toString().substring(0, 10) + "**" + "  " + "****" + sb.toString().substring(18, sb.length)
        }
        mUserID?.text = String.format(context.resources.getString(R.string.usercenter_id), uuid)
        findViewById<TextView>(R.id.tv_login)?.text = context.resources.getString(R.string.user_account_manager)
        // Only the two type constants show a mark; any other value, or null info, hides it.
        if (userInfoBean?.type == TAG_IMAGE_WX) {
            mMarkImageTx?.setImageResource(R.drawable.uc_head_member_mark_tx_v4)
            mMarkImageTx?.visibility = View.VISIBLE
        } else if (userInfoBean?.type == TAG_IMAGE_QQ) {
            mMarkImageTx?.setImageResource(R.drawable.uc_head_member_mark_qq_v4)
            mMarkImageTx?.visibility = View.VISIBLE
        } else {
            mMarkImageTx?.visibility = View.GONE
        }
    }

    /**
     * The grid is shown and the login prompt hidden even when sessionInfo is null; then the method
     * returns early and the grid keeps its old items.
     */
    private fun setVipTime(sessionInfo: UserSessionInfo?) {
        mVipLogin?.visibility = View.GONE
        mVgvMyVip?.visibility = View.VISIBLE
        if (sessionInfo == null) {
            return
        }
        // The list is reordered first, then cut to Constant.VIP_MAX_NUM entries, so an entry moved
        // to the end is the one dropped when the list is too long.
        val info = setVipInfo(sessionInfo.vipTimeInfo.vipInfoList)
        val vipInfos = if (info.size <= Constant.VIP_MAX_NUM) {
            info
        } else {
            info.subList(0, Constant.VIP_MAX_NUM)
        }
        // A null or empty cache is always a full rebuild. The new empty list must exist before
        // setVipInfoData, because that method fills the cache through safe calls.
        if (vipDataList.isNullOrEmpty()) {
            vipDataList = ArrayList()
            setVipInfoData(vipInfos)
        } else {
            if (vipDataList!!.size != vipInfos.size) {
                setVipInfoData(vipInfos)
            } else {
                for ((index, info) in vipInfos.withIndex()) {
                    val old = if (vipDataList.isNullOrEmpty()) {
                        null
                    } else {
                        vipDataList?.getOrNull(index)
                    }
                    // Entries are compared by position on name, end time and isVip. The first
                    // mismatch rebuilds the whole grid and stops the loop. If all match, the
                    // adapter is left as it is.
                    val isEqual = info.name == (old?.name ?: "")
                            && info.endDatetime == (old?.endDatetime ?: "")
                            && info.isVip == (old?.isVip)
                    if (!isEqual) {
                        setVipInfoData(vipInfos)
                        return
                    }
                }
            }
        }
    }

    /**
     * Moves the TX_SINGLE_VIP entry to the end and keeps the order of the others. If several
     * entries have that alias, only the last one is kept. Example: [TX_SINGLE_VIP, A, B] becomes
     * [A, B, TX_SINGLE_VIP].
     */
    private fun setVipInfo(vipInfos: List<VipInfo>): java.util.ArrayList<VipInfo> {
        var info: VipInfo? = null
        val newList = java.util.ArrayList<VipInfo>()

        vipInfos.forEach {
            if (it.prdAlias == "TX_SINGLE_VIP") {
                info = it
            } else {
                newList.add(it)
            }
        }
        info?.let { newList.add(it) }
        return newList
    }

    /**
     * Refills both the cache and the adapter from the same list, so the next setVipTime compares
     * against what is actually shown. Active entries show the formatted end date; inactive ones
     * show the expired label.
     */
    private fun setVipInfoData(vipInfos: List<VipInfo>) {
        vipDataList?.clear()
        vipDataList?.addAll(vipInfos)

        mArrayAdapter?.clear()
        vipInfos.forEach {
            val isEndTimeEarly = if (it.isVip) {
                "有效期:" + TimeFormatUtils.formatYearMonthDay(it.endDatetime)
            } else {
                "已过期"
            }
            mArrayAdapter?.add(VipInfoItem(it.name, isEndTimeEarly))
        }
        // Up to three items use one column; more use two columns. Height is rows × itemHeight +
        // (rows − 1) × vSpace. Example: 5 items give 2 columns and ceil(2.5) = 3 rows, so the
        // height is 3 × itemHeight + 2 × vSpace. With 0 items, Math.max keeps the height at 0
        // instead of −vSpace.
        val count = mArrayAdapter?.size() ?: 0
        val vSpace = resources.getDimensionPixelSize(R.dimen.height_10px)
        if (count <= 3) {
            mVgvMyVip?.setNumColumns(1)
            var layoutParams = mVgvMyVip?.layoutParams
            layoutParams?.height = Math.max(0, count * itemHeight + (count - 1) * vSpace)
            mVgvMyVip?.layoutParams = layoutParams
        } else {
            mVgvMyVip?.setNumColumns(2)
            val layoutParams = mVgvMyVip?.layoutParams
            val j = count.toDouble() / 2
            val rows = Math.ceil(j).toInt()
            layoutParams?.height = rows * itemHeight + (rows - 1) * vSpace
            mVgvMyVip?.layoutParams = layoutParams
        }
    }

    /**
     * Loads the avatar into the circle view with the logged-out image as error placeholder. The
     * callback keeps the view tag in line with what was loaded.
     */
    private fun loadHeadView(context: Context, headImageView: CircleImageView?, headAvatar: String?) {
        ImageLoader.loadImage(Builder<Drawable>(headImageView, context, headAvatar)
                .setErrorHolder(R.drawable.user_head_unlogin)
                .setIsHeadImg(true)
                .setCallback(HeadImageCallback(headImageView, headAvatar)))
    }

    /**
     * A nested, non-inner class: it holds only the target view and URL and no reference to the
     * header.
     */
    class HeadImageCallback(val imageView: CircleImageView?, val url: String?) : LoadCallback<Drawable> {
        override fun onSuccess(`object`: Drawable) {
            showHeadImage(`object`)
        }

        override fun onFailed(`object`: Drawable?) {
            clearHeadTag(`object`)
        }

        fun showHeadImage(drawable: Drawable) {
            // The tag and drawable are set inside a Runnable posted to the view, so they run on
            // the view's thread after the load returns.
            imageView?.post(object : Runnable {
                override fun run() {
                    Logger.error(TAG, "setImageDrawable:")
                    imageView?.tag = url
                    imageView?.setImageDrawable(drawable)
                }
            })
        }

        /**
         * Clearing the tag makes the next setLoginIcon call retry this URL.
         */
        fun clearHeadTag(drawable: Drawable?) {
            imageView?.tag = ""
        }
    }

    /**
     * The state code is ignored; all rendering comes from the session info.
     */
    override fun onLoginStateChange(state: Int, sessionInfo: UserSessionInfo?) {
        setLoginStatus(sessionInfo)
    }

    // 向神策上报点击
    private fun uploadSensorLog(typeName: String?) {
        // Sets the shared page values, then the values for this click, then sends a contentClick
        // event with empty topic fields. Exceptions are logged and do not reach the click handler.
        try {
            sensor?.apply {
                setPubValue(
                        PubData("topicID", ""),
                        PubData("topicName", ""),
                        PubData("topicPosition", ""),
                        PubData("masterplateid", ""),
                        PubData("recommendPosition", ""),
                        PubData("rePageID", ""),
                        PubData("rePageName", "用户中心"),
                        PubData("pageType", "用户中心"),
                        PubData("codePageID", ""),
                        PubData("codePageName", "用户中心"),
                        PubData("codePageType", "用户中心")
                )
            }
            sensor?.putValue("rePageID", "")
            sensor?.putValue("rePageName", "用户中心")
            sensor?.putValue("pageType", "用户中心")
            sensor?.putValue("codePageID", "")
            sensor?.putValue("codePageName", "用户中心")
            sensor?.putValue("codePageType", "用户中心")
            sensor?.putValue("ClickType", "按钮")
            sensor?.putValue("substanceid", "")

            sensor?.putValue("substancename", typeName)
            sensor?.putValue("contentType", "")
            val jsonObjectDetail = JSONObject()
            jsonObjectDetail.put("topicID", "")
            jsonObjectDetail.put("topicName", "")
            jsonObjectDetail.put("topicPosition", "")
            jsonObjectDetail.put("masterplateid", "")
            jsonObjectDetail.put("recommendPosition", "")
            sensor?.trackEvent("contentClick", jsonObjectDetail)
        } catch (e: Exception) {
            Logger.error(TAG, e.message)
        }
    }

    /**
     * Point-view clicks are reported with the name the point view supplies and are not navigated
     * here.
     */
    override fun onPointClick(name: String) {
        uploadSensorLog(name)
    }

    /**
     * The login button's text turns dark when focused and translucent light otherwise. Every view
     * that uses this listener is enlarged on focus and reset on blur.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        v?.apply {
            if (id == this@UserCenterHeadView.findViewById<TextView>(R.id.tv_login)?.id) {
                this@UserCenterHeadView.findViewById<TextView>(R.id.tv_login)?.setTextColor(if (hasFocus) {
                    Color.parseColor("#1a1a1a")
                } else {
                    Color.parseColor("#60e5e5e5")
                })
            }
            if (hasFocus) FocusScaleHelper.getInstance().enlargeView(v, false)
            else FocusScaleHelper.getInstance().resetView(v, false)
        }
    }

    /**
     * Caches the grade and shows its icon at the right of the nickname. An empty icon field clears
     * the icon.
     */
    override fun onUserIncreaseSuccess(t: UserIncrease) {
        val data = t.data
        data?.let {
            mGrade = data
            if (TextUtils.isEmpty(data.gradeIcon)) {
                mNickName?.setCompoundDrawables(null, null, null, null)
            } else {
                // gradeIcon may list several comma-separated URLs; only the first is used.
                val iconUrl = data.gradeIcon?.split(",")?.get(0)
                iconUrl?.apply {

                    // No target view is given, so the callback sets the loaded drawable on the
                    // nickname by hand.
                    ImageLoader.loadImage(Builder<Drawable>(null, context, iconUrl).setCallback(object : LoadCallback<Drawable> {
                        override fun onSuccess(`object`: Drawable) {
                            showGradeIcon(`object` as Drawable?)
                        }

                        override fun onFailed(`object`: Drawable?) {
                            clearGradeIcon(`object`)
                        }

                        fun showGradeIcon(drawables: Drawable?) {
                            // The token is checked again when the load returns, so a user who
                            // logged out while it loaded gets no icon.
                            val token = LoginSession.getInstance().getToken()
                            if (token.isNullOrEmpty()) {
                                mNickName?.setCompoundDrawables(null, null, null, null)
                            } else {
                                val width = context.resources.getDimensionPixelSize(R.dimen.width_74px)
                                val height = context.resources.getDimensionPixelSize(R.dimen.height_36px)
                                // setCompoundDrawables draws only within the drawable's bounds, so
                                // bounds are set to width_74px × height_36px first.
                                drawables?.setBounds(0, 0, width, height)
                                mNickName?.compoundDrawablePadding = context.resources.getDimensionPixelSize(R.dimen.width_8px)
                                mNickName?.setCompoundDrawables(null, null, drawables, null)
                            }
                        }

                        fun clearGradeIcon(drawables: Drawable?) {
                            mNickName?.setCompoundDrawables(null, null, null, null)
                        }
                    }))
                }
                        ?: mNickName?.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * After a failed request the nickname has no grade icon, as setLoginStatus cleared it.
     */
    override fun onGetDataFailed(id: String, code: String, msg: String) {

    }

    override fun userOffline(message: String) {

    }

    override fun setData(page: Page?) {

    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {

    }

    override fun setMenuStyle(config: PageConfig) {

    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {

    }

    /**
     * Without a token no request is sent. The result arrives later through onUserIncreaseSuccess.
     */
    fun getUserIncrease() {
        val token = LoginSession.getInstance().getToken()
        if (TextUtils.isEmpty(token)) {
            return
        }
        getMyGradePersenterK()?.loadUserIncrease(token)
    }

}
