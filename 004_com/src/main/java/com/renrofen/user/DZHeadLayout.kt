/*
 * Provides the header view of a member cashier page. It shows the avatar, nickname and VIP expiry,
 * plus buttons for order info, protocol, login, coupons and activity notes. Login changes come
 * from UserProvider through onLoginStateChange. A Timer asks the presenter every 10 seconds for
 * the "COMBINED_PKG" entry, and the results arrive in onVipListLoaded. The host listener is told
 * about dismissals and changes to the end time. Call setLoginParams before buttons are clicked,
 * getVipInfo to start polling, and release to stop the timer and unregister the login listener.
 */
package com.renrofen.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.renrofen.UserCenter
import com.renrofen.cms.BootGuide
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.plugin.usercenter.v2.Pay.DZProductConfig
import com.renrofen.plugin.usercenter.v2.Pay.DZTop
import com.renrofen.plugin.usercenter.v2.presenter.VipInfoEntity
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.login.LoginMsg
import kotlinx.android.synthetic.main.dz_head_layout.*

import java.util.Timer
import java.util.TimerTask

class DZHeadLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr),
    UserProvider.LoginStateListener, VipListCallback {
    private var userProvider: UserProvider? = null
    private var userId: Long = 0
    private var avatarUrl: String? = null
    private var loginInfo: UserProvider.UserInfo2? = null
    private var loginIntent: Intent? = null
    private var presenter: MessageCallback? = null
    private var callback: LoginStateListener? = null
    private var vipTimer: Timer? = null
    private var vipTimerTask: TimerTask? = null
    private var paused: Boolean = false
    private var productConfig: DZProductConfig? = null

    /**
     * Starts at -1, so the first callback of either state always reaches onDismiss2.
     */
    private var loginState: Int = -1//当前登录状态，0-未登录，1-已登录
    /**
     * 判断是否是跳转到登录页面去登录了
     */
    var loginJump = -1

    /**
     * Holds the last end time seen for "COMBINED_PKG", or "" when there is none.
     */
    private var vipEndTime = ""
    //是否是第一次查询到vip数据
    private var firstUpdate = true

    init {
        initViews()
    }

    private fun initViews() {
        // Inflates with this view as the attached parent. The synthetic view references used below
        // only resolve after this call.
        LayoutInflater.from(context).inflate(R.layout.dz_head_layout, this, true)
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        // Registered here and removed in release.
        userProvider?.addLoginStateListener(this)

        presenter = DZHeadLayoutPersenterK(this)
        order.setOnClickListener {

            // Each button overwrites the same extra on the shared loginIntent, so the extras sent
            // carry the source of the latest click. When loginIntent is null, nothing is added and
            // null extras are sent.
            loginIntent?.putExtra(
                "param_login_msg",
                LoginMsg(
                    1,
                    1,
                    "SOcashier_order"
                ).toLoginString()
            )
            loginIntent?.putExtra("is_dz", "is_dz")

            MemberCenterSensorUtils.trackProductConfigClick(
                context,
                "订购信息",
                productConfig
            )
            UserCenter.sendEvent(
                "com.renrofen.user.v2.OrderInfoActivity",
                loginIntent?.extras
            )
        }

        protocol?.setOnClickListener {
            var url = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
            // Only the protocol page gets a query string; the activity button below opens its base
            // URL as it is.
            url += "?allPrdKeys=COMBINED_PKG&prdKeys=COMBINED_PKG&source=收银台"

            MemberCenterSensorUtils.trackProductConfigClick(
                context,
                "会员协议",
                productConfig
            )
            val intent = Intent()
            intent.putExtra("IS_H5", true)
            intent.putExtra("action_uri", url)
            intent.setClass(context, SpecialActivity::class.java)
            context.startActivity(intent)
        }

        login?.setOnClickListener {
            MemberCenterSensorUtils.trackProductConfigClick(
                context,
                "登录",
                productConfig
            )
            loginIntent?.putExtra(
                "param_login_msg",
                LoginMsg(
                    1,
                    1,
                    "SOcashier_login"
                ).toLoginString()
            )
            loginIntent?.putExtra("is_dz", "is_dz")
            UserCenter.sendEvent(
                "com.renrofen.user.v2.LoginActivity",
                loginIntent?.extras
            )

            // Set after the event is sent. Nothing in this class reads it.
            loginJump = 1
        }

        coupon?.setOnClickListener {

            MemberCenterSensorUtils.trackProductConfigClick(
                context,
                "我的优惠券",
                productConfig
            )

            loginIntent?.putExtra(
                "param_login_msg",
                LoginMsg(
                    1,
                    1,
                    "SOcashier_coupon"
                ).toLoginString()
            )
            loginIntent?.putExtra("is_dz", "is_dz")
            UserCenter.sendEvent(
                "com.renrofen.user.v2.CouponActivity",
                loginIntent?.extras
            )
        }

        active?.setOnClickListener {
            var baseUrl =
                BootGuide.getBaseUrl("HTML_PATH_DZPAY_PROTOCOL")
            val intent = Intent()
            intent.putExtra("IS_H5", true)
            intent.putExtra("action_uri", baseUrl)
            intent.setClass(context, SpecialActivity::class.java)

            MemberCenterSensorUtils.trackProductConfigClick(
                context,
                "活动说明",
                productConfig
            )
            context.startActivity(intent)
        }
    }

    private fun clearUserInfo() {
        userId = 0
        //清空选项
        avatar.setImageDrawable(null)
        ImageLoader.clear(context, avatar)
        avatar.setBackgroundResource(R.drawable.points_avatar)
        // Resetting to "" makes the next login with any non-empty avatar load the image again.
        avatarUrl = ""
        userName.text = ""
        login.visibility = VISIBLE
        login_tip.visibility = VISIBLE
        time.text = ""
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUserInfo() {
        // Does nothing until onLoginStateChange has stored login info.
        val userInfo2 = loginInfo ?: return
        val userInfo = userInfo2.info
        if (null != userInfo) {
            if (!userInfo.avatar.isNullOrEmpty()) {
                // The image is reloaded only when the URL differs from the last one loaded.
                if (userInfo.avatar != avatarUrl) {
                    avatarUrl = userInfo.avatar
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(avatar, avatar.context, userInfo.avatar)
                    )
                }
            }
            login.visibility = View.INVISIBLE
            login_tip.visibility = View.INVISIBLE
            userName.text = userInfo.nickName
            // A missing or non-numeric id becomes 0, which onLoginStateChange treats as "no user
            // info yet".
            userId = userInfo.userId?.toLongOrNull() ?: 0
        }
        val vipTimeInfo = userInfo2.vipTimeInfo
        // Active VIPs show "name:formatted end date". Otherwise the end text is shown raw only
        // when it contains "已过期", and the line is blank in every other case.
        if (vipTimeInfo.isNewTvVip) {
            time.text = (vipTimeInfo.vipNameNewTv)
                .toString() + ':' + DateUtils.formatChineseDate(vipTimeInfo.vipEndTimeNewTv ?: "")
        } else {
            if (null != vipTimeInfo.vipEndTimeNewTv && vipTimeInfo.vipEndTimeNewTv?.contains("已过期") == true) {
                time.text = vipTimeInfo.vipNameNewTv
                    .toString() + ':' + vipTimeInfo.vipEndTimeNewTv
            } else {
                time.text = ""
            }
        }
    }

    /**
     * Only a single-item list is handled. For "COMBINED_PKG", the first result just records the
     * end time. Say it recorded E1 and a later poll returns E2 ≠ E1: onResult(parse(E1) <
     * parse(E2), E2) is sent, which is true when the term moved later. Lists with more than one
     * item change nothing.
     */
    override fun onVipListLoaded(vipInfos: List<VipInfoEntity>) {
        if (vipInfos.isEmpty()){
            TvLogHelper.debug("DZHeadLayout","111111111111111")
            // Ends the first update with an empty end time, so a package that shows up later is
            // still reported.
            vipEndTime = ""
            firstUpdate = false
            return
        }
        if (vipInfos.size == 1) {
            TvLogHelper.debug("DZHeadLayout","2222222")
            val vipInfoEntity = vipInfos[0]
            TvLogHelper.debug("DZHeadLayout","----- vipInfoEntity.prdAlias = " + vipInfoEntity.prdAlias)
            if (vipInfoEntity.prdAlias == "COMBINED_PKG") {
                TvLogHelper.debug("DZHeadLayout","----- vipEndDataTime = $vipEndTime")
                TvLogHelper.debug("DZHeadLayout","----- vipInfoEntity.endDatetime = " + vipInfoEntity.endDatetime)
                TvLogHelper.debug("DZHeadLayout","----- isFirstUpdate = $firstUpdate")
                if (vipEndTime != vipInfoEntity.endDatetime && !firstUpdate) {
                    callback?.onResult(
                        DateFormatter.getInstance().parseDateTime(vipEndTime) <
                                DateFormatter.getInstance().parseDateTime(vipInfoEntity.endDatetime),
                        vipInfoEntity.endDatetime
                    )
                }
                vipEndTime = vipInfoEntity.endDatetime
                firstUpdate = false
                return
            }
            // A single entry for another package clears the stored end time but leaves firstUpdate
            // unchanged.
            vipEndTime = ""
        }
    }

    fun setPaused(paused: Boolean) {
        // While this is true the timer keeps running, but each tick returns without querying.
        this.paused = paused
    }

    fun release() {
        // Clearing presenter and callback first means a tick or VIP result already in flight has
        // nothing to call.
        presenter = null
        callback = null
        vipTimer?.cancel()
        vipTimer = null
        vipTimerTask?.cancel()
        vipTimerTask = null
        userProvider?.removeListener(this)
    }

    fun getVipInfo() {
        // Cancels any earlier timer so repeated calls never stack polls.
        vipTimer?.cancel()
        vipTimerTask = object : TimerTask() {
            // Runs on the Timer's background thread, so the presenter is called off the main
            // thread.
            override fun run() {

                if (paused) {
                    return
                }
                // No query is made while the stored token is empty.
                if (StorageManager.getEditor().getToken()
                        .isEmpty()
                ) {
                    return
                }
                presenter?.onMessage("COMBINED_PKG")
            }
        }
        vipTimer = Timer()
        // The first run happens at once, then every 10000 ms until release or the next getVipInfo.
        vipTimer?.schedule(vipTimerTask, 0, 10000)
    }

    fun setLoginParams(intent: Intent?, listener: LoginStateListener?) {
        // The click handlers add extras to this same Intent object.
        loginIntent = intent
        callback = listener
    }

    override fun onLoginStateChange(state: Int, loginInfo: UserProvider.UserInfo2?) {
        when (state) {
            0 -> {
                // 登出
                clearUserInfo()
                // Notifies only on the change into the logged-out state, not on repeated logouts.
                if (loginState != 0) {
                    callback?.onDismiss2()
                }
                loginState = 0
            }

            1 -> {
                // 登入

                // 如果登录了而且是同一个用户，就不做多余的回调
                this.loginInfo = loginInfo
                run loginInfo@{
                    // Here userId still holds the previous user's id, because refreshUserInfo
                    // updates it further down.
                    if (loginState == 1) {
                        if (userId == 0L) {
                            //未获取用户信息
                            return@loginInfo
                        } else if (userId == loginInfo?.info?.userId?.toLongOrNull()) {
                            //同一用户
                            return@loginInfo
                        }
                    }
                    callback?.onDismiss2()
                }

                // Runs for every login callback, including the ones that skip onDismiss2.
                refreshUserInfo()
                loginState = 1
            }
        }
    }

    fun applyTopConfig(top: DZTop?, loginIntent: Intent?, productConfig: DZProductConfig?) {
        this.productConfig = productConfig
        // The username, time and tip colors change only when a color string is given.
        // Color.parseColor throws on a string it cannot parse.
        if (!top?.usernameColor.isNullOrEmpty()) {
            userName.setTextColor(Color.parseColor(top?.usernameColor))
            time.setTextColor(Color.parseColor(top?.usernameColor))
            login_tip.setTextColor(Color.parseColor(top?.usernameColor))
        }
        // Button images are set even when top is null, in which case every URL passed is null.
        login.setUrls(top?.loginBtnImage, top?.loginBtnImageFocus)
        coupon.setUrls(top?.couponBtnImage, top?.couponBtnImageFocus)
        active.setUrls(top?.activityBtnImage, top?.activityBtnImageFocus)
        order.setUrls(top?.subscribeBtnImage, top?.subscribeBtnImageFocus)
        protocol.setUrls(top?.protocolBtnImage, top?.protocolBtnImageFocus)
    }

    companion object {
        private const val TAG = "DYLHeadLayout"
    }
}
