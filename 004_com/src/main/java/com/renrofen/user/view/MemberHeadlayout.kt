/*
 * A TV member-center header that shows the signed-in user's avatar, nickname, account-type mark,
 * grade icon and a grid of memberships with expiry text, or a sign-in prompt when the login
 * provider reports state 0. The host calls setProducts, which stores the products, builds a
 * comma-joined product key and starts a Timer that asks the presenter every 10 seconds for
 * membership info by product key. Results arrive in onVipInfo, which this view implements as
 * VipInfoCallback. It compares each expiry with the value remembered from the previous round,
 * reports changes to the attached PayCallback and rebuilds the grid. resetVipData pauses polling
 * and forgets the remembered times, and release stops the timer and unregisters the login
 * listener.
 */
package com.renrofen.user.view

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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import com.renrofen.UserCenter
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libs.Constant
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.presenter.IntentCallback
import com.renrofen.plugin.usercenter.v2.presenter.MemberHeadPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.VipInfoCallback
import com.renrofen.plugin.usercenter.v2.presenter.VipInfoEntity
import com.renrofen.plugin.usercenter.view.CircleImageView
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.user.bean.VipTimeBean
import com.renrofen.user.export.R
import com.renrofen.user.v2.PayCallback
import com.renrofen.user.v2.presenter.MyVipPresenter
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class MemberHeadlayout
/**
 * Generates the one- and two-argument constructors as well, so the view can be built from code or
 * inflated from XML.
 */
@JvmOverloads
constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0):
        RelativeLayout(context, attributeSet, defStyleAttr), UserProvider.LoginListener, VipInfoCallback {

    companion object {
        private const val TAG = "MemberHeadlayout"
    }

    // Size of one membership cell in pixels, used by setVipInfoData to size the grid for its row
    // and column count.
    private val itemHeight = resources.getDimensionPixelOffset(R.dimen.height_32px)
    private val itemWidth = resources.getDimensionPixelOffset(R.dimen.width_540px)

    // Avatar URL last handed to the image loader, so repeated refreshes skip reloading the same
    // image; showLoggedOutState clears it so the next login loads again.
    private var lastAvatarUrl: String? = null
    // Set only when the login state becomes 1; updateLoggedInView does nothing while it is null.
    private var loginInfo: UserProvider.UserInfo2? = null
    private var userProvider: UserProvider? = null
    private var memberHeadPresenter: IntentCallback? = null
    // Its extras are cloned into the bundle sent by the login click, so the login screen gets the
    // caller's parameters plus the login message and product key.
    private var launchIntent: Intent? = null
    // The timer and task behind getVipInfo; a new call cancels the previous timer first, so only
    // one poll loop runs.
    private var vipInfoTimer: Timer? = null
    private var vipInfoTimerTask: TimerTask? = null
    //CMGM_UNITE_PKG 会员的到期时间
    private var yspEndDataTime: String? = null
    //TX_SINGLE_VIP 会员的到期时间
    private var txEndDataTime: String? = null
    //只有一个其他会员时的到期时间
    private var otherEndDataTime: String? = null
    // Last seen expiry per product alias for memberships that are neither CMGM_UNITE_PKG nor
    // TX_SINGLE_VIP; null means no baseline yet, set by resetVipData, and the next response only
    // seeds it.
    private var newtvEndDataTimeMap: HashMap<String, String>? = null
    private var dialogListener: PayCallback? = null
    // While true, the poll task returns without sending a request.
    private var isDataReset = false

    private var product: ProductsEntity? = null
    private var products: List<ProductsEntity>? = null

    // Holds one VipTimeBean per displayed membership; onVipInfo reads it back to decide whether a
    // rebuild is needed.
    private var vipAdapter: ArrayObjectAdapter? = null

    // Views found by id, filled on first lookup in getCachedView.
    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    // Starts at -1 so the very first login callback, whether 0 or 1, counts as a change and
    // triggers onRetry.
    private var loginState = -1

    init {
        initView()
    }

    // The layout must be inflated before any getCachedView call, because the lookups search this
    // view's children.
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.member_head_layout, this, true)
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        // Paired with removeLoginListener in release; without release this view stays registered
        // with the provider.
        userProvider?.addLoginListener(this)
        (getCachedView(R.id.vgv_member_vip) as VerticalGridView).apply {
            horizontalSpacing = resources.getDimensionPixelOffset(R.dimen.width_80px)
            verticalSpacing = resources.getDimensionPixelOffset(R.dimen.height_10px)
            // The grid itself takes no focus, so the D-pad handling in dispatchKeyEvent only deals
            // with the other focusable children.
            setFocusable(false)
        }
        memberHeadPresenter = MemberHeadPersenterK(this)
        vipAdapter = ArrayObjectAdapter(MyVipPresenter(2))

        (getCachedView(R.id.vgv_member_vip) as VerticalGridView).adapter = ItemBridgeAdapter(vipAdapter)

        (getCachedView(R.id.login) as TextView).setOnClickListener { view ->
            val loginBundle = launchIntent?.extras?.clone() as Bundle?
            val loginMsg = LoginMsg(1, 1, "cashier_login")

            // If there is no launch intent or it has no extras, the bundle is null, nothing is
            // added and the event is sent with a null bundle.
            loginBundle?.putString("param_login_msg", loginMsg.toLoginString())
            // Comma-joined product keys built in setProducts; empty until setProducts runs.
            loginBundle?.putString("PRODUCT_KEY", productKey)
            UserCenter.sendEvent("com.renrofen.user.v2.LoginActivity", loginBundle)

            // Falls back to empty strings when setProduct was never called.
            MemberCenterSensorUtils.trackHeadClick(context, "登录", true, product?.name ?: "", product?.id ?: "")
        }
    }

    // Rebuilt from the product list on every setProducts call.
    private var productKey = ""

    // Shows the signed-in layout from loginInfo. Only the first comma-separated grade icon URL is
    // used, so "a.png,b.png" loads a.png; an empty first part leaves the grade icon as it was.
    private fun updateLoggedInView() {
        loginInfo?.also {
            it.getInfo()?.user_increase?.grade_icon?.split(",".toRegex())?.also { gradeIconUrl ->
                if (gradeIconUrl.isEmpty() || gradeIconUrl[0].isEmpty()) {
                    // Leaves only the grade icon block; the rest of the signed-in view is still
                    // updated.
                    return@also
                }

                (getCachedView(R.id.img_grade_group) as ImageView)?.run {
                    visibility = View.VISIBLE
                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this, context, gradeIconUrl[0]))
                }
            }

            (getCachedView(R.id.login) as TextView).visibility = View.INVISIBLE
            (getCachedView(R.id.hint_to_open_vip) as TextView).visibility = View.INVISIBLE
            (getCachedView(R.id.vgv_member_vip) as VerticalGridView).visibility = View.VISIBLE

            // Entries show only after onVipInfo or setVipInfoData fills the adapter; this just
            // makes the grid visible.
            it.getInfo()?.also { userInfo2 ->
                if (!userInfo2.avatar.isNullOrEmpty() && userInfo2.avatar != lastAvatarUrl) {
                    lastAvatarUrl = userInfo2.avatar
                    (getCachedView(R.id.avatar) as CircleImageView)?.run {
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this, context, userInfo2.avatar))
                    }
                }

                (getCachedView(R.id.userName) as TextView).text = userInfo2.nickName
                // Account types "11" and "7" each choose a mark drawable; any other type hides the
                // mark.
                if (userInfo2.type == "11") {
                    (getCachedView(R.id.weixinQQImg) as ImageView).setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                    (getCachedView(R.id.weixinQQImg) as ImageView).visibility = View.VISIBLE
                } else if (userInfo2.type == "7") {
                    (getCachedView(R.id.weixinQQImg) as ImageView).setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                    (getCachedView(R.id.weixinQQImg) as ImageView).visibility = View.VISIBLE
                }else{
                    (getCachedView(R.id.weixinQQImg) as ImageView).visibility = View.INVISIBLE
                }
            }
        }
    }

    // Rebuilds the grid from the list, keeping at most Constant.VIP_MAX_NUM entries, then sets the
    // column count, anchor rules and size from the entry count. It is called both for real updates
    // and, through clearVipInfo, with an empty list.
    private fun setVipInfoData(vipInfos: List<VipInfoEntity>) {
        TvLogHelper.debug(TAG, "setVipInfoData: vipInfos.size=" + vipInfos.size
                + "   mArrayAdapter.size=" + vipAdapter?.size())

        var tempVipInfos = vipInfos
        // Extra entries are dropped from the end of the list.
        if (tempVipInfos.size > Constant.VIP_MAX_NUM) {
            tempVipInfos = vipInfos.subList(0, Constant.VIP_MAX_NUM)
        }

        vipAdapter?.also { adapter ->
            adapter.clear()
            tempVipInfos.iterator().forEach { vip ->
                val vipTime = if (vip.isVip) {
                    "有效期:" + DateUtils.formatChineseDate(vip.endDatetime)
                } else {
                    "已过期"
                }
                // A missing name is shown as an empty string.
                adapter.add(VipTimeBean(vip.name ?: "", vipTime))
            }
        }

        // Read back from the adapter, so this is the count after truncation.
        val mArraySize = vipAdapter?.size() ?: 0

        val height_10 = resources.getDimensionPixelSize(R.dimen.height_10px)

        // More than 4 entries use two columns placed below the coupon view. For 5 entries rows =
        // ceil(5/2) = 3, so height = 3 * itemHeight + 2 * height_10, and width is two cells plus
        // the 80px column gap.
        if (mArraySize > 4) {
            (getCachedView(R.id.vgv_member_vip) as VerticalGridView)?.run {
                numColumns = 2
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    addRule(RelativeLayout.BELOW, R.id.coupon)
                    removeRule(RelativeLayout.ALIGN_BOTTOM)
                    // Each row adds one cell height and each gap between rows adds height_10,
                    // hence rows - 1 gaps.
                    height = itemHeight * (Math.ceil((mArraySize / 2.0)).toInt()) + height_10 * (Math.ceil((mArraySize / 2.0)).toInt() - 1)
                    width = itemWidth * 2 + resources.getDimensionPixelSize(R.dimen.width_80px)
                }
            }
        }else if (mArraySize <= 3) {
            (getCachedView(R.id.vgv_member_vip) as VerticalGridView)?.run {
                numColumns = 1
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    addRule(RelativeLayout.BELOW, R.id.userName)
                    addRule(RelativeLayout.ALIGN_BOTTOM, R.id.user)
                    if (mArraySize <= 2) {
                        removeRule(RelativeLayout.ALIGN_BOTTOM)
                    }

                    height = itemHeight * mArraySize + height_10 * (mArraySize - 1)
                    width = itemWidth
                }
            }
        }else{
            (getCachedView(R.id.vgv_member_vip) as VerticalGridView)?.run {
                numColumns = 2
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    addRule(RelativeLayout.ALIGN_BOTTOM, R.id.user)
                    removeRule(RelativeLayout.BELOW)
                    height = itemHeight * (Math.ceil((mArraySize / 2.0)).toInt()) + height_10 * (Math.ceil((mArraySize / 2.0)).toInt() - 1)
                    width = itemWidth * 2 + resources.getDimensionPixelSize(R.dimen.width_80px)

                }
            }
        }
    }

    // Compares the new membership list with the remembered expiries and tells dialogListener when
    // an expiry changed. The Boolean passed is whether the old time parses earlier than the new
    // one. The grid is rebuilt only on a change or a size mismatch, and the checks run in a fixed
    // order: the single other membership first, then CMGM_UNITE_PKG, then the other memberships,
    // then TX_SINGLE_VIP. The first change found usually ends the call.
    @SuppressLint("SetTextI18n")
    override fun onVipInfo(vipInfos: List<VipInfoEntity>) {
        TvLogHelper.debug(TAG, "getVipInfoSuccess: vipInfos.size=" + vipInfos.size)
        // An empty response sets every baseline to an empty, non-null value and the map to empty,
        // clears the grid and reports nothing.
        if (vipInfos.isEmpty()) {
            yspEndDataTime = ""
            txEndDataTime = ""
            otherEndDataTime = ""
            if (newtvEndDataTimeMap == null) {
                newtvEndDataTimeMap = HashMap()
            } else {
                newtvEndDataTimeMap?.clear()
            }
            setVipInfoData(vipInfos)
            return
        }

        (getCachedView(R.id.hint_to_open_vip) as TextView).visibility = View.INVISIBLE
        (getCachedView(R.id.vgv_member_vip) as VerticalGridView).visibility = View.VISIBLE
        vipAdapter?.run {
            // When sizes match, the grid is rebuilt only if an entry with the same name now has a
            // different expiry text; otherwise it is rebuilt whenever the size changed.
            if (size() == vipInfos.size) {
                outer@ for (i in 0 until size()) {
                    // Stops comparing at the first adapter item that is not a VipTimeBean.
                    val variablesVipTimeBean = get(i) as? VipTimeBean ?: break@outer
                    for (vipInfoEntity in vipInfos) {
                        val vipTime = if (vipInfoEntity.isVip) {
                            "有效期:" + DateUtils.formatChineseDate(vipInfoEntity.endDatetime)
                        } else {
                            "已过期"
                        }

                        if (variablesVipTimeBean.vipName == vipInfoEntity.name) {
                            if (variablesVipTimeBean.vipTime != vipTime) {
                                setVipInfoData(vipInfos)
                                break@outer
                            }
                        }
                    }
                }
            } else {
                setVipInfoData(vipInfos)
            }
        }

        // A single membership whose alias is not one of the four listed counts as the only "other"
        // membership and is tracked through otherEndDataTime. A single entry with a listed alias
        // falls through to the general checks below.
        if (vipInfos.size == 1) {
            val vipInfoEntity = vipInfos[0]
            if (vipInfoEntity.prdAlias == "CMGM_UNITE_PKG"
                    || vipInfoEntity.prdAlias == "COMBINED_PKG"
                    || vipInfoEntity.prdAlias == "TX_SINGLE_VIP"
                    || vipInfoEntity.prdAlias == "LIVE_MOVIE_VIP") {
            } else {
                TvLogHelper.debug(TAG, "getVipInfoSuccess:vipInfos.size == 1  otherEndDataTime=" + otherEndDataTime
                        + "   vipInfoEntity.endDatetime=" + vipInfoEntity.endDatetime + " ")

                // With a null baseline, such as right after resetVipData, nothing is reported and
                // the time is only recorded.
                otherEndDataTime?.also {
                    if (it != vipInfoEntity.endDatetime) {
                        dialogListener?.onPayStatus(DateFormatter.getInstance().parseTime(it) < DateFormatter.getInstance().parseTime(vipInfoEntity.endDatetime),
                                vipInfoEntity.endDatetime)
                        setVipInfoData(vipInfos)
                    }
                }


                // Switching to single-other mode drops the CMGM, TX and per-alias baselines, so
                // returning to those products starts their comparisons again.
                yspEndDataTime = ""
                txEndDataTime = ""
                otherEndDataTime = vipInfoEntity.endDatetime
                newtvEndDataTimeMap?.clear()
                return
            }
        }

        // Comma-joined aliases used for substring checks; for example
        // "CMGM_UNITE_PKG,LIVE_MOVIE_VIP," keeps the CMGM baseline and clears the TX one.
        var vipAliasList = ""
        for (vipInfoEntity in vipInfos) {
            vipAliasList += vipInfoEntity.prdAlias.toString() + ","
        }

        if (!vipAliasList.contains("CMGM_UNITE_PKG")) {
            yspEndDataTime = ""
        }
        if (!vipAliasList.contains("TX_SINGLE_VIP")) {
            txEndDataTime = ""
        }


        // Splits the response into the CMGM entry, the TX entry and all other entries; if an alias
        // repeats, the last CMGM or TX entry wins.
        var yspVipInfoEntity: VipInfoEntity? = null
        var txVipInfoEntity: VipInfoEntity? = null
        val newtvVipInfoEntityList = ArrayList<VipInfoEntity>()
        for (vipInfoEntity in vipInfos) {
            if (vipInfoEntity.prdAlias == "CMGM_UNITE_PKG") {
                yspVipInfoEntity = vipInfoEntity
            } else if (vipInfoEntity.prdAlias == "TX_SINGLE_VIP") {
                txVipInfoEntity = vipInfoEntity
            } else {
                newtvVipInfoEntityList.add(vipInfoEntity)
            }
        }
        // With no map yet, it is seeded with the current other memberships, so the comparison loop
        // below sees them as unchanged and reports nothing for them this round.
        if (newtvEndDataTimeMap == null) {

            TvLogHelper.debug(TAG, "newtvEndDataTimeMap == null getVipInfoSuccess: newtvVipInfoEntityList.size="
                    + newtvVipInfoEntityList.size)
            newtvEndDataTimeMap = HashMap()
            if (newtvVipInfoEntityList.size > 0) {
                for (newtvVipInfoEntity in newtvVipInfoEntityList) {
                    newtvEndDataTimeMap?.put(newtvVipInfoEntity.prdAlias, newtvVipInfoEntity.endDatetime)
                }
            }
        } else {
            if (newtvVipInfoEntityList.size <= 0) {
                newtvEndDataTimeMap?.clear()
            }
        }

        // A changed CMGM expiry is reported through onOrderStatus rather than onPayStatus. It also
        // records the other and TX times and returns, so those comparisons are skipped this round.
        if (yspVipInfoEntity != null) {
            TvLogHelper.debug(TAG, "getVipInfoSuccess: yspEndDataTime=" + yspEndDataTime
                    + "  yspVipInfoEntity.endDatetime=" + yspVipInfoEntity.getEndDatetime())

            if (yspEndDataTime != null) {
                if (yspEndDataTime != yspVipInfoEntity.endDatetime) {
                    dialogListener?.onOrderStatus(DateFormatter.getInstance().parseTime(yspEndDataTime!!) < DateFormatter.getInstance().parseTime(yspVipInfoEntity.endDatetime),
                            yspVipInfoEntity.endDatetime)

                    yspEndDataTime = yspVipInfoEntity.endDatetime

                    for (newtvVipInfoEntity in newtvVipInfoEntityList) {
                        newtvEndDataTimeMap?.put(newtvVipInfoEntity.prdAlias, newtvVipInfoEntity.endDatetime)
                    }
                    txEndDataTime = txVipInfoEntity?.endDatetime

                    setVipInfoData(vipInfos)
                    return
                }
            }
            // Reached when CMGM is unchanged or has no baseline; it just records the current time.
            yspEndDataTime = yspVipInfoEntity.endDatetime
        }

        TvLogHelper.debug(TAG, "getVipInfoSuccess: newtvVipInfoEntityList.size=" + newtvVipInfoEntityList.size + "  \n"
                + " newtvEndDataTimeMap.size=" + newtvEndDataTimeMap?.size)

        // Handles the other memberships in response order and returns at the first one that is new
        // or changed. Entries after it keep their old remembered times and are compared again on
        // the next poll.
        for (newtvVipInfoEntity in newtvVipInfoEntityList) {
            newtvEndDataTimeMap?.also {
                val newtvTime = it[newtvVipInfoEntity.prdAlias]
                TvLogHelper.debug(TAG, "getVipInfoSuccess: newtvTime=" + newtvTime
                        + "  vipInfoEntity.endDatetime=" + newtvVipInfoEntity.endDatetime)

                // An alias with no remembered time is reported as a pay change, recorded, and the
                // grid is rebuilt.
                if (newtvTime == null) {
                    dialogListener?.onPayStatus(DateFormatter.getInstance().parseTime("") < DateFormatter.getInstance().parseTime(newtvVipInfoEntity.endDatetime),
                            newtvVipInfoEntity.endDatetime)

                    newtvEndDataTimeMap?.put(newtvVipInfoEntity.prdAlias, newtvVipInfoEntity.endDatetime)
                    txEndDataTime = txVipInfoEntity?.endDatetime

                    setVipInfoData(vipInfos)
                    newtvEndDataTimeMap?.put(newtvVipInfoEntity.prdAlias, newtvVipInfoEntity.endDatetime)
                    return
                }

                // A changed time is reported through onPayStatus, then the new time and the TX
                // time are recorded before the rebuild.
                if (newtvTime != newtvVipInfoEntity.endDatetime) {
                    dialogListener?.onPayStatus(DateFormatter.getInstance().parseTime(newtvTime) < DateFormatter.getInstance().parseTime(newtvVipInfoEntity.endDatetime),
                            newtvVipInfoEntity.endDatetime)

                    newtvEndDataTimeMap?.put(newtvVipInfoEntity.prdAlias, newtvVipInfoEntity.endDatetime)
                    txEndDataTime = txVipInfoEntity?.endDatetime
                    setVipInfoData(vipInfos)
                    return
                }

                // Unchanged entries are stored again, so the map always holds the latest time for
                // each alias seen.
                newtvEndDataTimeMap?.put(newtvVipInfoEntity.prdAlias, newtvVipInfoEntity.endDatetime)
            } ?: run {
                if (newtvEndDataTimeMap == null) {
                    newtvEndDataTimeMap = HashMap()
                }

                newtvEndDataTimeMap?.put(newtvVipInfoEntity.prdAlias, newtvVipInfoEntity.endDatetime)
            }
        }
        // A TX_SINGLE_VIP change is reported only against a non-null baseline, and the current
        // time is always recorded afterwards.
        txVipInfoEntity?.also { txVip ->
            TvLogHelper.debug(TAG, "getVipInfoSuccess: txEndDataTime=" + txEndDataTime
                    + "  txVipInfoEntity.endDatetime=" + txVip.endDatetime)
            txEndDataTime?.also { txDate ->
                if (txDate != txVip.endDatetime) {
                    dialogListener?.onPayStatus(DateFormatter.getInstance().parseTime(txDate) < DateFormatter.getInstance().parseTime(txVip.endDatetime),
                            txVip.endDatetime)

                    setVipInfoData(vipInfos)
                }
            }
            txEndDataTime = txVip.endDatetime
        }
    }

    // The key code comes from SystemConfig, which can remap device keys. On left or right key-down
    // while a child has focus, it returns true when no focusable view lies that way inside this
    // layout, which keeps focus from leaving sideways. Otherwise it returns false without calling
    // super, so the framework's default focus move runs. Other keys go to super.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = SystemConfig.getInstance().getKeyCode(event)

        event?.also { ent ->

            if (ent.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> if (hasFocus()) {
                        return FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_RIGHT) == null
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> if (hasFocus()) {
                        return FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_LEFT) == null
                    }
                    else -> {
                    }
                }
            }
        }



        return super.dispatchKeyEvent(event)
    }

    // With true, every remembered expiry becomes null, so the first response after polling resumes
    // only records times and reports nothing. Either value is stored as the pause flag checked by
    // the poll task.
    fun resetVipData(reset: Boolean) {
        if (reset) {
            yspEndDataTime = null
            txEndDataTime = null
            otherEndDataTime = null
            newtvEndDataTimeMap?.clear()
            newtvEndDataTimeMap = null
        }
        isDataReset = reset
    }

    // The Timer runs the task on its own background thread, at once and then every 10 seconds.
    // Each run returns early while the data is reset, when no token is stored or when there are no
    // products. Otherwise it sends every non-empty product key to the presenter.
    fun getVipInfo() {
        vipInfoTimer?.cancel()
        vipInfoTimerTask = object: TimerTask() {
            override fun run() {
                if (isDataReset) {
                    return
                }

                StorageManager.getEditor().getToken().isNullOrEmpty().also {
                    if (it) {
                        return
                    }
                }

                if (products.isNullOrEmpty()) {
                    return
                }

                products?.run {
                    val list = ArrayList<String>()
                    products?.forEach {
                        if (!it.prdKey.isNullOrEmpty()) {
                            list.add(it.prdKey!!)
                        }
                    }
                    memberHeadPresenter?.onIntentList(list)
                }
            }
        }
        vipInfoTimer = Timer().apply {
            schedule(vipInfoTimerTask, 0, 10 * 1000)
        }
    }

    // Empties the grid without touching the remembered expiries.
    fun clearVipInfo() {
        setVipInfoData(mutableListOf())
    }

    // Cancels polling and drops the listener and presenter. After this, poll runs and callbacks
    // that still arrive have nothing to notify.
    fun release() {
        vipInfoTimer?.cancel()
        vipInfoTimer =  null
        vipInfoTimerTask?.cancel()
        vipInfoTimerTask = null
        dialogListener = null
        memberHeadPresenter = null
        userProvider?.removeLoginListener(this)
    }

    // Called by the host to supply the intent for the login click and the callback for expiry and
    // login changes.
    fun attachDialog(intent: Intent?, listener: PayCallback) {
        launchIntent = intent
        dialogListener = listener
    }

    // Shows the update_hint text followed by proName only when hasUpdate is true; false or null
    // hides it.
    fun showUpdateHint(hasUpdate: Boolean? , proName: String) {
        if (hasUpdate == true) {
            (getCachedView(R.id.hint) as TextView).run {
                visibility = View.VISIBLE
                text = resources.getText(R.string.update_hint)
                append(proName)
            }
        } else {
            (getCachedView(R.id.hint) as TextView).visibility = View.INVISIBLE
        }
    }

    // Uses the provider's VIP flag for the badge, then redraws the signed-in details.
    fun refreshVipIcon(){
        if (userProvider?.isVip() == true) {
            (getCachedView(R.id.vipImg) as ImageView).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.vipImg) as ImageView).visibility = View.INVISIBLE
        }
        updateLoggedInView()//更新会员标识
    }

    // Only states 0 and 1 are handled; onRetry fires on a change of state, not on repeated reports
    // of the same one.
    override fun onLoginStateChange(loginState: Int, userInfo2: UserProvider.UserInfo2?) {
        when(loginState) {
            0 -> {
                showLoggedOutState()
                if(this.loginState != 0){
                    dialogListener?.onRetry()
                }
                this.loginState = 0
                return
            }

            1 -> {
                loginInfo = userInfo2
                refreshVipIcon()
                if(this.loginState != 1){
                    dialogListener?.onRetry()
                }
                this.loginState = 1
                return
            }
        }
    }

    // Clears the avatar, cancels any pending image load and sets the placeholder background. Then
    // it hides the account marks, grid, grade icon and update hint and shows the sign-in prompt
    // and button.
    fun showLoggedOutState() {
        lastAvatarUrl = null
        (getCachedView(R.id.avatar) as CircleImageView).setImageDrawable(null)
        ImageLoader.clear(context, (getCachedView(R.id.avatar) as CircleImageView))
        (getCachedView(R.id.avatar) as CircleImageView).setBackgroundResource(R.drawable.points_avatar)
        (getCachedView(R.id.weixinQQImg) as ImageView).visibility = View.INVISIBLE
        (getCachedView(R.id.vipImg) as ImageView).visibility = View.INVISIBLE
        (getCachedView(R.id.userName) as TextView).text = "请登录"
        (getCachedView(R.id.hint_to_open_vip) as TextView).visibility = View.VISIBLE
        (getCachedView(R.id.login) as TextView).visibility = View.VISIBLE
        (getCachedView(R.id.vgv_member_vip) as VerticalGridView).visibility = View.INVISIBLE
        (getCachedView(R.id.img_grade_group) as ImageView).run {
            visibility = View.INVISIBLE
        }

        (getCachedView(R.id.hint) as TextView).visibility = View.INVISIBLE
    }

    // Used only for the name and id in the login-click tracking.
    fun setProduct(product: ProductsEntity) {
        this.product = product
    }

    // For products with keys A and B, productKey becomes "A,B". An empty list starts no polling,
    // and a timer that is already running then finds no products and skips its request.
    fun setProducts(list: MutableList<ProductsEntity>) {
        products = list

        var key = ""
        list.forEach {
            key += "${it.prdKey},"
        }
        key = if(key.isNotEmpty()) key.dropLast(1) else key
        productKey = key
        if (list.isNotEmpty()) {
            getVipInfo()
        }
    }

    // Lookups after this call search the view tree again and refill the cache.
    fun clearViewCache() {
        viewCache.clear()
    }

    // Only found views are cached, so an id with no matching view is searched for on every call
    // and returns null.
    fun getCachedView(id: Int): View? {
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
