/*
 * A header bar for a cashier screen that shows the signed-in user's avatar, nickname and VIP
 * expiry text, and offers order, protocol, login and activity-rule buttons. It registers itself as
 * a UserProvider login-state listener, so onLoginStateChange drives resetUserInfo or
 * updateUserInfo and asks the host callback to close when the account changes. The host must call
 * setIntentAndCallback to supply the Intent whose extras are forwarded by the order and login
 * buttons, and can call applyConfig to recolour texts and set button images. Every child view is
 * looked up through findCachedView, which memoises findViewById results in viewCache.
 */
package com.renrofen.user.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrofen.UserCenter
import com.renrofen.cms.BootGuide
import com.renrofen.components.widget.FocusableImageView
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.v2.Pay.DYLConfigResponse
import com.renrofen.plugin.usercenter.view.CircleImageView
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.user.export.R
import com.renrofen.user.v2.PriceSelectListener

class DYLHeadLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), UserProvider.LoginStateListener {

    /**
     * 用户登录状态
     */
    private var loginState: UserProvider.UserInfo2? = null

    /**
     * UserProvider
     */
    private var userProvider: UserProvider? = null

    /**
     * 用户头像
     */
    private var avatarUrl: String? = null

    /**
     * Host intent supplied by setIntentAndCallback; click handlers add login extras to it and
     * forward its extras, so before that call they forward null extras.
     */
    private var intent: Intent? = null

    /**
     * Host listener whose onClose is called from onLoginStateChange when the login status or
     * account changes.
     */
    private var callback: PriceSelectListener? = null

    /**
     * Id-to-view memo filled lazily by findCachedView; only non-null lookups are stored.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        initView()
    }

    /**
     * Inflates the layout into this view, registers for login changes and wires the four button
     * click handlers.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.dyl_head_layout, this, true)

        userProvider = HostProviders.getProvider(UserProvider::class.java)
        // Listener registration happens at construction and again on each attach to a window.
        userProvider?.addLoginStateListener(this)

        (findCachedView(R.id.order) as FocusableImageView).setOnClickListener {
            // The third LoginMsg argument tags the entry point, here the order button, and is
            // stored in the intent before its extras are forwarded.
            val loginMsg = LoginMsg(1, 1, "dylCashier_order").toLoginString()
            intent?.putExtra("param_login_msg", loginMsg)
            MemberCenterSensorUtils.trackCashierClick(context,null,intent,"订购信息")
            UserCenter.sendEvent(
                "com.renrofen.user.v2.OrderInfoActivity", intent?.extras
            )
        }
        (findCachedView(R.id.protocol) as FocusableImageView?)?.let {
            it.setOnClickListener {
                // The protocol page is the configured base URL plus a fixed query naming the
                // product keys and the cashier source.
                val mUrl = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
                val httpUrl =
                    "$mUrl?allPrdKeys=COMBINED_PKG,TX_SINGLE_VIP&prdKeys=COMBINED_PKG&source=收银台"
                val  launchIntent = Intent().apply {
                    putExtra("IS_H5", true)
                    putExtra("action_uri", httpUrl)
                    setClass(context, SpecialActivity::class.java)
                }
                MemberCenterSensorUtils.trackCashierClick(context,null,intent,"会员协议")
                context.startActivity(launchIntent)
            }
        }
        (findCachedView(R.id.login) as FocusableImageView?)?.let {
            it.setOnClickListener {
                MemberCenterSensorUtils.trackCashierClick(context,null,intent,"登录")
                val loginMsg = LoginMsg(1, 1, "dylCashier_login").toLoginString()
                intent?.putExtra("param_login_msg", loginMsg)
                intent?.putExtra("is_dyl", "is_dyl")
                UserCenter.sendEvent("com.renrofen.user.v2.LoginActivity", intent?.extras)
                // Records that the login screen was opened from this header.
                loginJump = 1
            }
        }

        (findCachedView(R.id.active) as FocusableImageView?)?.let {
            it.setOnClickListener {
                val mUrl = BootGuide.getBaseUrl("HTML_PATH_DYGIFT_PROTOCOL")
                val launchIntent = Intent().apply {
                    putExtra("IS_H5", true)
                    putExtra("action_uri", mUrl)
                    setClass(context, SpecialActivity::class.java)
                }
                MemberCenterSensorUtils.trackCashierClick(context,null,intent,"点映礼活动说明")
                context.startActivity(launchIntent)
            }
        }
    }

    /**
     * Last login status handled: -1 before any event, 0 logged out, 1 logged in; because -1
     * matches neither, the first event of either kind triggers callback.onClose.
     */
    private var loginStatus = -1
    /**
     * Numeric id of the displayed user, or 0 when logged out or the id was missing or not a
     * number.
     */
    private var userId: Long = 0
    var loginJump: Int = -1
    /**
     * 重置用户信息
     */
    private fun resetUserInfo() {
        userId = 0

        (findCachedView(R.id.avatar) as CircleImageView).setImageDrawable(null)
        // The avatar is cleared in the image loader and its drawable removed before the
        // placeholder background is set.
        ImageLoader.clear(this.context, findCachedView(R.id.avatar) as CircleImageView?)
        (findCachedView(R.id.avatar) as CircleImageView).setBackgroundResource(R.drawable.points_avatar)

        // Blanking the cached URL makes the next login reload the avatar even if its URL is
        // unchanged.
        avatarUrl = ""
        (findCachedView(R.id.userName) as TextView).text = ""
        (findCachedView(R.id.login) as FocusableImageView).visibility = View.VISIBLE
        (findCachedView(R.id.login_tip) as TextView).visibility = View.VISIBLE
        (findCachedView(R.id.time) as TextView).text = ""
    }

    /**
     * 更新用户信息
     */
    @SuppressLint("SetTextI18n")
    private fun updateUserInfo() {
        loginState?.let {
            val info = it.info
            if (info != null) {
                // The avatar is reloaded only when a non-empty URL differs from the one already
                // shown, so repeated login events don't refetch it.
                if (!info.avatar.isNullOrEmpty() && info.avatar != avatarUrl) {
                    avatarUrl = info.avatar
                    ImageLoader.loadImage(
                            IImageLoader.Builder<Drawable>(
                                    (findCachedView(R.id.avatar) as CircleImageView),
                                    (findCachedView(R.id.avatar) as CircleImageView).context,
                                    info.avatar
                            )
                    )
                }
                (findCachedView(R.id.login) as FocusableImageView).visibility = View.INVISIBLE
                (findCachedView(R.id.login_tip) as TextView).visibility = View.INVISIBLE
                (findCachedView(R.id.userName) as TextView).text = info.nickName

                // A null or non-numeric id becomes 0, which onLoginStateChange treats as no known
                // user.
                userId = info.userId?.toLongOrNull() ?: 0
            }
            // New-TV VIPs always see "name:end time"; other users see it only when the end-time
            // text contains 已过期 (expired), otherwise the line is blank.
            if (it.vipTimeInfo.isNewTvVip) {
                (findCachedView(R.id.time) as TextView).text =
                        it.vipTimeInfo.vipNameNewTv + ":" + it.vipTimeInfo.vipEndTimeNewTv
            } else {
                val time = it.vipTimeInfo.vipEndTimeNewTv
                if (time != null && time.contains("已过期")) {
                    (findCachedView(R.id.time) as TextView).text =
                            it.vipTimeInfo.vipNameNewTv + ":" + it.vipTimeInfo.vipEndTimeNewTv
                } else {
                    (findCachedView(R.id.time) as TextView).text = ""
                }

            }
        }
    }

    /**
     * Must be called before the order or login buttons are used so their extras reach the opened
     * screens.
     */
    fun setIntentAndCallback(intent: Intent?, callback: PriceSelectListener?) {
        this.intent = intent
        this.callback = callback
    }

    /**
     * Each colour is applied only when the config supplies a non-empty string; Color.parseColor
     * needs a form such as "#RRGGBB". The deadline text appears only when the intent carries
     * packEndTime and titleSwitch is 1, using the part before the first space; a null response
     * sends null image URLs to every button.
     */
    fun applyConfig(response: DYLConfigResponse?, intent: Intent?) {
        if (!response?.data?.nicknameColor.isNullOrEmpty()) {
            (findCachedView(R.id.userName) as TextView).setTextColor(Color.parseColor(response?.data?.nicknameColor))
        }
        if (!response?.data?.expirationColor.isNullOrEmpty()) {
            (findCachedView(R.id.time) as TextView).setTextColor(Color.parseColor(response?.data?.expirationColor))
        }

        if (!response?.data?.timeColorTop.isNullOrEmpty()) {
            (findCachedView(R.id.dyl_time) as TextView).setTextColor(Color.parseColor(response?.data?.timeColorTop))
        }

        val endTime = intent?.getStringExtra("packEndTime")
        if(!endTime.isNullOrEmpty()){
            if(response?.data?.titleSwitch == 1){
                (findCachedView(R.id.dyl_time) as TextView).text = "活动截止至"+endTime.split(" ")[0]
            }else{
                (findCachedView(R.id.dyl_time) as TextView).text = ""
            }
        }else{
            (findCachedView(R.id.dyl_time) as TextView).text = ""
        }

        (findCachedView(R.id.active) as FocusableImageView).setUrls(
                response?.data?.ruleImg,
                response?.data?.ruleImgFocus
        )
        (findCachedView(R.id.order) as FocusableImageView).setUrls(
                response?.data?.orderImg,
                response?.data?.orderImgFocus
        )
        (findCachedView(R.id.protocol) as FocusableImageView).setUrls(
                response?.data?.protImg,
                response?.data?.protImgFocus
        )
        (findCachedView(R.id.login) as FocusableImageView).setUrls(
                response?.data?.loginImg,
                response?.data?.loginImgFocus
        )
    }

    // status: 0 退出登录, 1 登录
    override fun onLoginStateChange(status: Int, newState: UserProvider.UserInfo2?) {
        // The close check runs before updateUserInfo, so userId still holds the previous account:
        // with user 100 shown, an event for user 200 calls onClose, while a repeat event for 100
        // does not; logging out calls onClose once, not on repeated logout events.
        if (status == 0) {
            resetUserInfo()

            if (loginStatus != 0) {
                callback?.onClose()
            }
            loginStatus = 0
        } else if (status == 1) {
            loginState = newState
            // && binds tighter than ||, so this reads as "status changed, or a known previous user
            // differs from the new one".
            if (loginStatus != 1 || userId != 0L && userId != newState?.info?.userId?.toLongOrNull()) {
                callback?.onClose()
            }
            updateUserInfo()
            loginStatus = 1
        }
    }

    /**
     * Removing first means this re-add doesn't stack on the registration made in initView.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        userProvider?.removeListener(this)
        userProvider?.addLoginStateListener(this)
    }

    /**
     * Unregistering on detach stops login events from updating a view that is off screen.
     */
    override fun onDetachedFromWindow() {
        userProvider?.removeListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * After clearing, findCachedView looks each view up again with findViewById.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
    /**
     * Returns the memoised view or looks it up and stores it; a missing id is never cached, and
     * callers that cast with a plain as require the view to exist.
     */
    fun findCachedView(id: Int): View? {
        var cacheView = viewCache[id]
        if (cacheView == null) {
            cacheView = findViewById(id)
            if (cacheView != null) {
                viewCache[id] = cacheView
            }
        }
        return cacheView
    }

    companion object{
        private const val TAG = "DYLHeadLayout"
    }

}
