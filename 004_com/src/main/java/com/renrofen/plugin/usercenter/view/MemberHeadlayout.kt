/*
 * Renders a member-center header: avatar, nickname, login-type badge, VIP badge, a grid of
 * membership end dates, and four buttons that open the login, redeem-code, coupon and order pages.
 * It registers with the UserProvider as a login-state listener and calls refreshProduct on the
 * dialog listener only when the login state changes. setProducts stores the product list and
 * starts a Timer that asks the presenter for VIP info every 10 seconds; results come back through
 * onVipInfo. onVipInfo compares each end date with a remembered baseline to decide when to open a
 * payment-success dialog and when to rebuild the grid. resetVipState drops those baselines and
 * pauses polling, while release undoes what initView and getVipInfo set up.
 */
package com.renrofen.plugin.usercenter.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.renrofen.plugin.usercenter.ActivityLauncher as PageRouter
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libary.util.TimeFormatUtil
import com.renrofen.libs.Constant
import com.renrofen.user.bean.VipTimeBean
import com.renrofen.plugin.usercenter.v2.CouponActivity
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.OrderInfoActivity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.ProductLayoutListener
import com.renrofen.plugin.usercenter.v2.RedeemCodeActivity
import com.renrofen.plugin.usercenter.v2.TimeUtil as VipDateHelper
import com.renrofen.plugin.usercenter.v2.presenter.MemberHeadPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.IntentCallback as MemberHeadPresenter
import com.renrofen.plugin.usercenter.v2.presenter.VipInfoCallback as MemberHeadView
import com.renrofen.plugin.usercenter.v2.presenter.MyVipPresenter
import com.renrofen.plugin.usercenter.v2.presenter.VipInfoEntity
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import kotlinx.android.synthetic.main.member_head_layout.view.*
import java.util.Timer
import java.util.TimerTask
import tv.newtv.plugin.mainpage.R

/**
 * Implements LoginStateListener so the provider can push login changes, and MemberHeadView so the
 * presenter created in initView can deliver query results to onVipInfo.
 */
class MemberHeadlayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr), UserProvider.LoginStateListener, MemberHeadView {

    /**
     * URL of the avatar last loaded; updateUserInfo skips reloading when the same URL arrives
     * again, and showLoggedOut resets it to null so the next login reloads it.
     */
    private var avatarUrl: String? = null

    /**
     * User info from the last state-1 login callback; updateUserInfo reads it and does nothing
     * while it is null.
     */
    private var loginInfo: UserProvider.UserInfo2? = null


    private var userProvider: UserProvider? = null

    private var vipAdapter: ArrayObjectAdapter? = null

    /**
     * Set to null in release, so any later timer tick reaches no presenter.
     */
    private var presenter: MemberHeadPresenter? = null

    /**
     * Host intent given through setDialogListener; each click handler copies its extras into the
     * Bundle it passes on, and a null intent means the page starts with a null bundle.
     */
    private var intent: Intent? = null

    /**
     * Replaced on every getVipInfo call after the previous timer is cancelled, so at most one
     * polling timer is held.
     */
    private var timer: Timer? = null

    private var timerTask: TimerTask? = null

    /**
     * End dates last seen for the CMGM_UNITE_PKG and TX_SINGLE_VIP entries; null means no
     * baseline, so the next value is only stored, while any other value is compared with the next
     * result and a difference opens a dialog.
     */
    private var yspEndDate: String? = null
    private var txEndDate: String? = null

    /**
     * Baseline used only when a result holds a single entry whose alias is none of the four named
     * in onVipInfo.
     */
    private var otherEndDate: String? = null

    /**
     * End date per prdAlias for every other entry; null means no baseline, so the next result
     * fills it without opening a dialog.
     */
    private var endDateMap: HashMap<String?, String>? = null

    private var dialogListener: ProductLayoutListener? = null

    /**
     * While true, the timer task returns without querying; resetVipState sets it.
     */
    private var pending = false

    private var product: ProductsEntity? = null

    /**
     * Read by the timer task on each tick, so a new list from setProducts changes the next query
     * without restarting the timer.
     */
    private var products: List<ProductsEntity>? = null

    /**
     * Starts at -1, so the first callback of either state counts as a change and triggers
     * refreshProduct.
     */
    private var loginState = -1

    /**
     * Comma-joined product keys built in setProducts and put under PRODUCT_KEY in the bundle of
     * each page opened from the header.
     */
    private var productKey: String = ""

    /**
     * Size of one grid cell; setVipInfoData multiplies them by the row and column counts to size
     * the grid.
     */
    private val itemHeight = resources.getDimensionPixelOffset(R.dimen.height_32px)
    private val itemWidth = resources.getDimensionPixelOffset(R.dimen.width_540px)

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.member_head_layout, this, true)

        // The provider may be absent, in which case no login callbacks arrive and updateVipIcon
        // always hides the VIP badge.
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.run {
            addListener(this@MemberHeadlayout)
        }
        vgv_member_vip.horizontalSpacing = resources.getDimensionPixelOffset(R.dimen.width_80px)
        vgv_member_vip.verticalSpacing = resources.getDimensionPixelOffset(R.dimen.height_10px)
        // The grid itself does not take focus.
        vgv_member_vip.isFocusable = false

        // The presenter gets this view as its callback, so query results arrive in onVipInfo.
        presenter = MemberHeadPersenterK(this)
        vipAdapter = ArrayObjectAdapter(MyVipPresenter(2))
        // The bridge adapter connects vipAdapter to the grid, so the clear and add calls in
        // setVipInfoData redraw it.
        vgv_member_vip.adapter = ItemBridgeAdapter(vipAdapter)


        login.setOnClickListener {
            onLoginClick(it)
        }

        redeemCode.setOnClickListener {
            onRedeemCodeClick(it)
        }

        coupon.setOnClickListener {
            onCouponClick(it)
        }
        purchase_history.setOnClickListener {
            onOrderClick(it)
        }
    }

    /**
     * 登录
     */
    private fun onLoginClick(view: View) {
        // Cloning gives the login page its own Bundle carrying PRODUCT_KEY; with a null intent the
        // bundle is null and PRODUCT_KEY is not sent.
        val bundle = intent?.extras?.clone() as? Bundle
        bundle?.putString("PRODUCT_KEY", productKey)
        PageRouter.start(LoginActivity::class.java.name, bundle)
        // Tracks the click with its label and the current product's name and id, or empty strings
        // when setProduct has not been called.
        MemberCenterSensorUtils.trackHeadClick(context, "登录", true, product?.name ?: "", product?.id ?: "")
    }

    /**
     * 兑换码
     */
    private fun onRedeemCodeClick(view: View) {
        // Unlike login, this flag is put on the held intent itself, so it stays set for every
        // later click and also lands in the cloned bundle.
        intent?.putExtra("isJumpInvoke", true)
        val bundle = intent?.extras?.clone() as? Bundle
        bundle?.putString("PRODUCT_KEY", productKey)
        PageRouter.start(RedeemCodeActivity::class.java.name, bundle)
        MemberCenterSensorUtils.trackHeadClick(context, "兑换码", true, product?.name ?: "", product?.id ?: "")
    }

    /**
     * 优惠券
     */
    private fun onCouponClick(view: View) {
        intent?.putExtra("isJumpInvoke", true)
        val bundle = intent?.extras?.clone() as? Bundle
        bundle?.putString("PRODUCT_KEY", productKey)
        PageRouter.start(CouponActivity::class.java.name, bundle)
        MemberCenterSensorUtils.trackHeadClick(context, "优惠券", true, product?.name ?: "", product?.id ?: "")
    }

    /**
     * 购买订单
     */
    private fun onOrderClick(view: View) {
        intent?.putExtra("isJumpInvoke", true)
        val bundle = intent?.extras?.clone() as? Bundle
        bundle?.putString("PRODUCT_KEY", productKey)
        PageRouter.start(OrderInfoActivity::class.java.name, bundle)
        MemberCenterSensorUtils.trackHeadClick(context,resources.getString(R.string.dgxx), true, product?.name ?: "", product?.id ?: "")
    }

    /**
     * Rebuilds the grid from the entries, capped at Constant.VIP_MAX_NUM, then sets columns,
     * anchor rules and size from the entry count: more than 4 gives two columns below the coupon
     * button, 0 to 3 gives one column below the user name, and exactly 4 gives two columns aligned
     * to the user view's bottom.
     */
    private fun setVipInfoData(vipInfos: List<VipInfoEntity>) {
        Logger.debug(TAG, "setVipInfoData: vipInfos.size=" + vipInfos.size + "   mArrayAdapter.size=" + vipAdapter?.size())
        var vipInfoList: List<VipInfoEntity> = vipInfos
        if (vipInfos.size > Constant.VIP_MAX_NUM) {
            vipInfoList = vipInfos.subList(0, Constant.VIP_MAX_NUM)
        }

        vipAdapter?.run {
            clear()
            for (vipInfoEntity in vipInfoList) {
                // An active entry shows its formatted end date; an expired one shows the expired
                // label.
                val vipState = if (vipInfoEntity.isVip) "有效期:" + TimeFormatUtil.formatYearMonthDay(vipInfoEntity.endDatetime) else "已过期"
                vipAdapter?.add(VipTimeBean(vipInfoEntity.name ?: "", vipState))
            }
        }

        val count = vipAdapter?.size() ?: 0
        val margin = resources.getDimensionPixelSize(R.dimen.height_10px)
        when {
            count > 4 -> {
                vgv_member_vip.setNumColumns(2)
                (vgv_member_vip.layoutParams as LayoutParams).run {
                    // The layout params object persists across calls, so each branch removes the
                    // rule another branch may have added; adding BELOW again replaces the earlier
                    // anchor.
                    this.addRule(RelativeLayout.BELOW, R.id.coupon)
                    this.removeRule(RelativeLayout.ALIGN_BOTTOM)
                    // Rows are rounded up; for example, 5 entries give y = ceil(2.5) = 3, so the
                    // height is 3 item heights plus 2 margins.
                    val y = Math.ceil(count / 2.0.toDouble()).toInt()
                    this.height = itemHeight * y + (y - 1) * margin
                    this.width = itemWidth * 2 + resources.getDimensionPixelSize(R.dimen.width_80px)
                    vgv_member_vip.layoutParams = this
                }
            }
            count <= 3 -> {
                vgv_member_vip.setNumColumns(1)
                (vgv_member_vip.layoutParams as LayoutParams).run {
                    this.addRule(RelativeLayout.BELOW, R.id.userName)
                    this.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.user)
                    // Only a count of exactly 3 keeps the bottom alignment to the user view; 0 to
                    // 2 entries drop it.
                    if (count <= 2) {
                        this.removeRule(RelativeLayout.ALIGN_BOTTOM)
                    }
                    // For 0 entries, 0 * itemHeight + (-1) * margin is negative, so the height is
                    // clamped to 0.
                    this.height = Math.max(0, itemHeight * count + (count - 1) * margin)
                    this.width = itemWidth
                    vgv_member_vip.layoutParams = this
                }
            }
            else -> {
                vgv_member_vip.setNumColumns(2)
                (vgv_member_vip.layoutParams as LayoutParams).run {
                    this.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.user)
                    // Drops the BELOW rule that either of the other branches may have set.
                    this.removeRule(RelativeLayout.BELOW)
                    val y = Math.ceil(count / 2.0.toDouble()).toInt()
                    this.height = itemHeight * y + (y - 1) * margin
                    this.width = itemWidth * 2 + resources.getDimensionPixelSize(R.dimen.width_80px)
                    vgv_member_vip.layoutParams = this
                }
            }
        }
    }

    /**
     * Fills the logged-in look from loginInfo, which updateVipIcon calls after a state-1 callback.
     */
    private fun updateUserInfo() {
        loginInfo?.run {
            // The grade icon field is comma-separated and only its first URL is loaded; an empty
            // value leaves the badge as showLoggedOut left it.
            val grades = info?.user_increase?.grade_icon?.split(",".toRegex())
            if (!grades.isNullOrEmpty() && grades[0].isNotEmpty()) {
                img_grade_group.visibility = View.VISIBLE
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(img_grade_group, img_grade_group.context, grades[0]))
            }
            login.visibility = View.INVISIBLE
            hint_to_open_vip.visibility = View.INVISIBLE
            vgv_member_vip.visibility = View.VISIBLE

            info?.run {
                val img = avatar
                if (img != null && img.isNotEmpty() && img != avatarUrl) {
                    avatarUrl = img
                    // Inside info.run, avatar names the info field, so the avatar view must be
                    // reached through this@MemberHeadlayout.
                    val avatarView = this@MemberHeadlayout.avatar
                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(avatarView, avatarView.context, img))
                }
                this@MemberHeadlayout.userName.text = nickName
                // Types "11" and "7" each pick one of two badge drawables; any other type hides
                // the badge.
                when (type) {
                    "11" -> {
                        weixinQQImg.setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                        weixinQQImg.visibility = View.VISIBLE
                    }

                    "7" -> {
                        weixinQQImg.setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                        weixinQQImg.visibility = View.VISIBLE
                    }

                    else -> {
                        weixinQQImg.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onVipInfo(vipInfos: List<VipInfoEntity>) {
        Logger.debug(TAG, "getVipInfoSuccess: vipInfos.size=" + vipInfos.size)
        // An empty result resets the baselines to empty rather than null and empties the grid, so
        // entries that appear later differ from the baseline and open a dialog. endDateMap is
        // created if missing for the same reason.
        if (vipInfos.isEmpty()) {
            yspEndDate = ""
            txEndDate = ""
            otherEndDate = ""
            endDateMap?.clear()
            setVipInfoData(vipInfos)
            if (endDateMap == null) {
                endDateMap = HashMap()
            }
            return
        }
        hint_to_open_vip.visibility = View.INVISIBLE

        vgv_member_vip.visibility = View.VISIBLE
        // The grid is rebuilt when the count changed or an entry with the same name now has
        // different state text, such as an extended end date; otherwise the adapter is left
        // untouched.
        vipAdapter?.let {
            if (it.size() == vipInfos.size) {
                outer@ for (i in 0 until it.size()) {
                    val item = it[i]
                    if (item !is VipTimeBean) {
                        break
                    }
                    for (vipInfoEntity in vipInfos) {
                        val vipState = if (vipInfoEntity.isVip) "有效期:" + TimeFormatUtil.formatYearMonthDay(vipInfoEntity.endDatetime) else "已过期"
                        if (item.vipName == vipInfoEntity.name &&
                                item.vipTime != vipState) {
                            setVipInfoData(vipInfos)
                            break@outer
                        }
                    }
                }

            } else {
                setVipInfoData(vipInfos)
            }
        }

        // A lone entry with any other alias is tracked only through otherEndDate and returns
        // before the map logic; a null baseline just stores the value.
        if (vipInfos.size == 1) {
            val vipInfoEntity = vipInfos[0]

            if (vipInfoEntity.prdAlias != "CMGM_UNITE_PKG"
                    && vipInfoEntity.prdAlias != "COMBINED_PKG" &&
                    vipInfoEntity.prdAlias != "TX_SINGLE_VIP"
                    && vipInfoEntity.prdAlias != "LIVE_MOVIE_VIP"
            ) {
                Logger.debug(TAG, "getVipInfoSuccess:vipInfos.size == 1  otherEndDataTime=" + otherEndDate + "   vipInfoEntity.endDatetime=" + vipInfoEntity.endDatetime + " ")
                otherEndDate?.run {
                    if (this != vipInfoEntity.endDatetime) {
                        // The first argument is true when the new end date is later; for example,
                        // old 1000 ms and new 5000 ms gives true.
                        dialogListener?.startPaySuccessDialog(VipDateHelper.getInstance().toMillis(this) < VipDateHelper.getInstance().toMillis(vipInfoEntity.endDatetime), vipInfoEntity.endDatetime)
                        setVipInfoData(vipInfos)
                    }
                }
                yspEndDate = ""
                txEndDate = ""
                otherEndDate = vipInfoEntity.endDatetime
                endDateMap?.clear()
                return
            }
        }


        // The joined aliases let the two checks below clear a baseline whose alias is gone from
        // the result, so its reappearance later opens a dialog.
        var prdAlias = ""
        for (vipInfoEntity in vipInfos) {
            prdAlias += vipInfoEntity.prdAlias + ","
        }

        /**
         * 是否包含 CMGM_UNITE_PKG 类型的会员
         */
        if (!prdAlias.contains("CMGM_UNITE_PKG"))
            yspEndDate = ""
        /**
         * 是否包含 TX_SINGLE_VIP 类型的会员
         */
        if (!prdAlias.contains("TX_SINGLE_VIP"))
            txEndDate = ""

        // For the two named aliases the last matching entry wins; every other entry goes into the
        // list.
        var yspVipInfoEntity: VipInfoEntity? = null
        var txVipInfoEntity: VipInfoEntity? = null
        val newtvVipInfoEntityList = ArrayList<VipInfoEntity>()

        for (vipInfoEntity in vipInfos) {
            when (vipInfoEntity.prdAlias) {
                "CMGM_UNITE_PKG" -> {
                    yspVipInfoEntity = vipInfoEntity
                }

                "TX_SINGLE_VIP" -> {
                    txVipInfoEntity = vipInfoEntity
                }

                else -> {
                    newtvVipInfoEntityList.add(vipInfoEntity)
                }
            }
        }

        // With no map, the current entries become the baseline without any dialog, so the loop
        // below finds equal values; an existing map is cleared when no other-alias entries remain.
        if (endDateMap == null) {
            Logger.debug(TAG, "newtvEndDataTimeMap == null getVipInfoSuccess: newtvVipInfoEntityList.size=" + newtvVipInfoEntityList.size)
            endDateMap = HashMap()
            if (newtvVipInfoEntityList.size > 0) {
                for (vipInfoEntity in newtvVipInfoEntityList) {
                    endDateMap!![vipInfoEntity.prdAlias] = vipInfoEntity.endDatetime
                }

            }
        } else {
            if (newtvVipInfoEntityList.size <= 0) {
                endDateMap?.clear()
            }
        }



        // A changed CMGM_UNITE_PKG date opens its own dialog, then stores every baseline from this
        // result so the map and TX_SINGLE_VIP checks do not fire on the next tick, rebuilds the
        // grid and returns. A null baseline is only stored.
        yspVipInfoEntity?.let { yspEntity ->
            Logger.debug(TAG, "getVipInfoSuccess: yspEndDataTime=" + yspEndDate + "  yspVipInfoEntity.endDatetime=" + yspEntity.endDatetime)
            yspEndDate?.let { yspTime ->
                if (yspTime != yspEntity.endDatetime) {
                    dialogListener?.startYspPaySuccessDialog(VipDateHelper.getInstance().toMillis(yspTime) < VipDateHelper.getInstance().toMillis(yspEntity.endDatetime), yspEntity.endDatetime)
                    yspEndDate = yspEntity.endDatetime
                    for (vipInfoEntity in newtvVipInfoEntityList) {
                        endDateMap?.run { this[vipInfoEntity.prdAlias] = vipInfoEntity.endDatetime }
                    }
                    txEndDate = txVipInfoEntity?.endDatetime
                    setVipInfoData(vipInfos)
                    return
                }
            }
            yspEndDate = yspEntity.endDatetime
        }


        Logger.debug(TAG, "getVipInfoSuccess: newtvVipInfoEntityList.size=" + newtvVipInfoEntityList.size +
                "  \n newtvEndDataTimeMap.size=" + endDateMap?.size)

        // For each other alias, an equal stored date is rewritten, while a different or missing
        // one opens the dialog, is stored, rebuilds the grid and returns. Entries after that
        // return keep their old baselines and are checked on later calls.
        for (vipInfoEntity in newtvVipInfoEntityList) {
            endDateMap?.run {
                val newtvTime = this[vipInfoEntity.prdAlias]
                Logger.debug(TAG, "getVipInfoSuccess: newtvTime=" + newtvTime + "  vipInfoEntity.endDatetime=" + vipInfoEntity.endDatetime)
                newtvTime?.let {
                    if (newtvTime != vipInfoEntity.endDatetime) {
                        dialogListener?.startPaySuccessDialog(VipDateHelper.getInstance().toMillis(newtvTime) < VipDateHelper.getInstance().toMillis(vipInfoEntity.endDatetime), vipInfoEntity.endDatetime)
                        this[vipInfoEntity.prdAlias] = vipInfoEntity.endDatetime
                        txEndDate = txVipInfoEntity?.endDatetime
                        setVipInfoData(vipInfos)
                        return
                    }
                    this[vipInfoEntity.prdAlias] = vipInfoEntity.endDatetime
                } ?: run {
                    dialogListener?.startPaySuccessDialog(VipDateHelper.getInstance().toMillis("") < VipDateHelper.getInstance().toMillis(vipInfoEntity.endDatetime), vipInfoEntity.endDatetime)
                    this[vipInfoEntity.prdAlias] = vipInfoEntity.endDatetime
                    txEndDate = txVipInfoEntity?.endDatetime
                    setVipInfoData(vipInfos)
                    this[vipInfoEntity.prdAlias] = vipInfoEntity.endDatetime
                    return

                }
            }?:run {
                if (endDateMap == null) {
                    endDateMap = HashMap()
                }
                endDateMap?.run { this[vipInfoEntity.prdAlias] = vipInfoEntity.endDatetime }
            }
        }

        // Checked last and without a return, so its baseline is always updated; a null baseline is
        // only stored.
        txVipInfoEntity?.let { txEntity ->
            Logger.debug(TAG, "getVipInfoSuccess: txEndDataTime=" + txEndDate + "  txVipInfoEntity.endDatetime=" + txEntity.endDatetime)
            txEndDate?.let { txTime ->
                if (txTime != txEntity.endDatetime) {
                    dialogListener?.startPaySuccessDialog(VipDateHelper.getInstance().toMillis(txTime) < VipDateHelper.getInstance().toMillis(txEntity.endDatetime), txEntity.endDatetime)
                    setVipInfoData(vipInfos)
                }
            }
            txEndDate = txEntity.endDatetime
        }
    }

    /**
     * Key codes are first mapped through the SystemConfig remote.
     */
    public override fun dispatchKeyEvent(event: KeyEvent?): Boolean {

        val keyCode = SystemConfig.instance.remote().keyCode(event)

        if (event != null
                && event.action == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                && hasFocus()) {
            // A left press with no focusable view to the left inside this layout returns true, so
            // focus does not leave. Otherwise it returns false without passing the event to the
            // children, leaving the move to the framework's default focus search.
            return FocusFinder.getInstance().findNextFocus(this, findFocus(), FOCUS_LEFT) == null
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * true drops every baseline to null so the next results are stored without dialogs, and pauses
     * polling; false resumes polling and keeps the baselines.
     */
    fun resetVipState(needResetVipState: Boolean) {
        if (needResetVipState) {
            yspEndDate = null
            txEndDate = null
            otherEndDate = null
            endDateMap?.clear()
            endDateMap = null
        }

        pending = needResetVipState
    }

    /**
     * 每 10 秒查询一次会员信息
     */
    fun getVipInfo() {
        // Cancelling first keeps a single timer; the new one runs the task at once and then every
        // 10000 ms on the Timer's own thread.
        timer?.cancel()
        timerTask = object : TimerTask() {
            override fun run() {
                if (pending) {
                    return
                }
                // The query is skipped while logged out or without products; keys that are null or
                // empty are left out, and a list with no usable keys still leads to a call with an
                // empty list.
                if (AccountManager.getInstance().getUserId().isNullOrEmpty())
                    return
                val items = products ?: return
                if (items.isEmpty())
                    return
                val prdKeys = ArrayList<String>()
                for (item in items) {
                    val prdKey = item.prdKey
                    if (!prdKey.isNullOrEmpty()) {
                        prdKeys.add(prdKey)
                    }
                }
                presenter?.onIntentList(prdKeys)
            }
        }

        val timer = Timer()
        timer.schedule(timerTask, 0, 10000)
        this.timer = timer
    }


    /**
     * Stops future ticks, drops the presenter and dialog listener so late work reaches neither,
     * and unregisters from the user provider.
     */
    fun release() {
        timer?.cancel()
        timer = null

        timerTask?.cancel()
        timerTask = null

        dialogListener = null


        presenter = null
        userProvider?.run {
            this.removeListener(this@MemberHeadlayout)
        }

    }

    /**
     * The intent feeds the click handlers' bundles; the listener receives payment dialogs and
     * refreshProduct calls.
     */
    fun setDialogListener(intent: Intent?, dialogListener: ProductLayoutListener) {
        this.intent = intent
        this.dialogListener = dialogListener
    }

    /**
     * The parameter named loginState holds user info, while this.loginState is the stored state;
     * states other than 0 and 1 are ignored. For example, a first callback with 1 after -1
     * triggers refreshProduct, but a repeated 1 does not.
     */
    override fun onLoginStateChange(state: Int, loginState: UserProvider.UserInfo2?) {
        when (state) {
            0 -> {
                showLoggedOut()
                if (this.loginState != 0)
                    dialogListener?.refreshProduct()
                this.loginState = 0
            }

            1 -> {
                this.loginInfo = loginState
                updateVipIcon()
                if (this.loginState != 1)
                    dialogListener?.refreshProduct()
                this.loginState = 1
            }
        }
    }

    /**
     * Null or false hides the hint; true shows the resource text followed by proName.
     */
    fun showUpdateHint(show: Boolean?, proName: String) {
        if (show == true) {
            hint.visibility = View.VISIBLE
            hint.text = resources.getText(R.string.update_hint)
            hint.append(proName)
        } else hint.visibility = View.INVISIBLE
    }

    fun setProduct(product: ProductsEntity) {
        this.product = product
    }

    /**
     * Keys "a" and "b" build "a,b," and dropLast gives "a,b". An empty list leaves productKey
     * empty and starts no polling, though a running timer keeps ticking and returns on the empty
     * list.
     */
    fun setProducts(products: List<ProductsEntity>) {
        this.products = products
        var prdKeys = ""
        products.forEach {
            prdKeys += "${it.prdKey},"
        }
        productKey = if (prdKeys.isNotEmpty()) prdKeys.dropLast(1) else prdKeys


        if (products.isNotEmpty()) {
            getVipInfo()
        }
    }

    /**
     * Shows the VIP badge only when the provider reports an active VIP, then refreshes the rest of
     * the header from loginInfo.
     */
    fun updateVipIcon() {
        val userProvider = this.userProvider
        if (userProvider != null && userProvider.hasActiveVip()) {
            vipImg.visibility = View.VISIBLE
        } else
            vipImg.visibility = View.INVISIBLE
        updateUserInfo()
    }

    /**
     * Resets visibility and the avatar image, but leaves the grid adapter, loginInfo and the VIP
     * baselines as they were.
     */
    fun showLoggedOut() {
        avatarUrl = null
        avatar.setImageDrawable(null)
        ImageLoader.clear(context, avatar)
        avatar.setBackgroundResource(R.drawable.points_avatar)
        weixinQQImg.visibility = View.INVISIBLE
        vipImg.visibility = View.INVISIBLE
        userName.text = "请登录"
        hint_to_open_vip.visibility = View.VISIBLE
        login.visibility = View.VISIBLE
        vgv_member_vip.visibility = View.INVISIBLE
        img_grade_group.visibility = View.INVISIBLE
        hint.visibility = View.INVISIBLE
    }

    companion object {
        private const val TAG = "MemberHeadlayout"
    }
}
