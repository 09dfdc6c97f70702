/*
 * Builds the top bar's "my" entry: a button that opens the user center, plus a panel that shows
 * either a login QR code or the member view, depending on whether a token is stored. Focus changes
 * from the host open or close the panel. Opening it with no token asks the activity-scoped
 * TopBarLoginViewModel for a QR code, then polls for the login result. Login state callbacks from
 * UserProvider swap the panels, update the avatar and button text, and cancel any pending request.
 * bind must run first: it supplies the view model, listener, sensor target and sort index that the
 * other methods rely on.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProviders
import com.renrofen.cms.bean.Authorization
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.uc.UserStatus
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.topbar.bean.TopBarBean
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.plugin.topbar.viewmodel.TopBarLoginViewModel
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.plugin.usercenter.login.LoginDialogManager
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.ToastUtil
import com.renrofen.plugin.usercenter.view.CircleImageView
import kotlinx.android.synthetic.main.layout_top_bar_my_view.view.*
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

/**
 * Implements View.OnFocusChangeListener for its own buttons and UserProvider.LoginStateListener
 * for login changes; it only receives login changes between bind and onUnbind.
 */
class TopBarMyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTopBarView(context, attrs, defStyleAttr), View.OnFocusChangeListener,
    UserProvider.LoginStateListener, LifecycleObserver {

    companion object {
        private const val TAG = "TopBarMyView"

        // Delay before an unused login QR request is cancelled after the panel closes
        private const val CANCEL_LOGIN_DELAY_MS = 120000L
    }

    private var listener: ItemFocusListener? = null

    private var sensorTarget: ISensorTarget? = null

    /**
     * Stays -1 until bind sets it; it is sent as navigatSort in click tracking and passed on to
     * the member view.
     */
    private var topBarSort = -1

    var myBean: TopBarBean.MyBean? = null
        set(value) {
            field = value
            updateMyBtnText()
        }

    /**
     * 登录/取消登录 的ViewModel
     */
    private var loginViewModel: TopBarLoginViewModel? = null

    private var userProvider: UserProvider? = null

    private var userInfo: UserInfoK? = null

    /**
     * Posted on the login view when the panel closes and removed when it reopens or the view is
     * unbound, so one pending cancel exists at most.
     */
    private val cancelLoginRunnable = Runnable {
        loginViewModel?.cancel()
    }

    /**
     * Makes sure the "scan success" toast appears once per QR code; it is reset whenever a new QR
     * code arrives.
     */
    private var scanSuccess = false

    /**
     * Shows the received QR code and starts polling for its result. A null code cancels the view
     * model instead, so polling never starts without a code.
     */
    private val loginQrCodeListener: (LoginEntity?) -> Unit = { qrCode ->
        top_bar_login_view.setLoginOr(qrCode)
        scanSuccess = false
        qrCode?.let {
            loginViewModel?.getLoginResult(it, loginResultListener)
        } ?: loginViewModel?.cancel()
    }

    /**
     * Handles each polled login result. A null result makes errorCode null, so neither branch
     * runs.
     */
    private val loginResultListener: (TencentAccessInfo?) -> Unit = {
        val errorCode: Int? = it?.error_code
        val errorMessage: String? = it?.error
        TvLogHelper.debug(
            TAG, "LoginResultListener : errorCode=" + errorCode + "  errorMessage="
                    + errorMessage + " "
        )
        if (errorCode == 0) {
            // On success the authorization choices are uploaded before the success toast is shown.
            requestAuthorizations()
            val msg = resources.getString(R.string.login_success)
            ToastUtil.createToast(context, msg, Toast.LENGTH_LONG).show()
        } else if (errorCode == 944009) {
            if (errorMessage != null) {
                when (errorMessage) {
                    "authorization_pending" -> {
                    }
                    "slow_down" -> {
                    }
                    "device_code_expire" -> {
                    }
                    "login_account_exist_bind" -> {
                        val msg = resources.getString(R.string.login_account_exist_bind)
                        ToastUtil.createToast(context, msg, Toast.LENGTH_LONG).show()
                    }
                    "login_account_not_match_bind" -> {
                        val msg = resources.getString(R.string.login_account_diff)
                        ToastUtil.createToast(context, msg, Toast.LENGTH_LONG).show()
                    }
                    "login_account_type_not_match_bind" -> {
                        val msg = resources.getString(R.string.login_account_type_diff)
                        ToastUtil.createToast(context, msg, Toast.LENGTH_LONG).show()
                    }
                    "authorization_ing" -> {
                        // Result polling may report this state repeatedly, so the flag keeps the
                        // toast from repeating.
                        if (!scanSuccess) {
                            val msg = resources.getString(R.string.scan_success)
                            ToastUtil.createToast(context, msg, Toast.LENGTH_LONG).show()
                            scanSuccess = true
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Inflating here, in a property initializer, attaches the layout before the init block below
     * runs, so the synthetic views and findViewById calls there already resolve.
     */
    private val myBtn: SelectorView? = LayoutInflater.from(context)
        .inflate(R.layout.layout_top_bar_my_view, this, true)
        .findViewWithTag("tag_top_bar_btn")

    private val memberBtn: SelectorView?

    private val top_bar_login_view: TopBarLoginView get() = findViewById(R.id.top_bar_login_view)
    /**
     * Resolved with findViewById on every access instead of being cached.
     */
    private val top_bar_member_view: TopBarMemberView get() = findViewById(R.id.top_bar_member_view)

    init {
        // Switches the button to the horizontal layout and fixes its text width to the width_56px
        // dimension.
        top_bar_my_btn.apply {
            setLayout(R.layout.selector_top_bar_my_btn_horizontal_layout)
            text?.layoutParams?.apply {
                width = resources.getDimensionPixelOffset(R.dimen.width_56px)
            }
            setOnFocusChangeListener(this@TopBarMyView)
        }
        // Both buttons report focus to this view, which forwards it to the bound ItemFocusListener
        // in onFocusChange.
        memberBtn = findViewById(R.id.top_bar_member_btn)
        memberBtn?.onFocusChangeListener = this
        top_bar_my_btn.setOnClickListener {
            val data = JSONObject()
            data.put("ClickType", "按钮")
            data.put("contentType", "")
            data.put("substanceid", "")
            data.put("substancename", "我的")
            data.put("navigatSort", topBarSort)

            data.put("original_substanceid", "")
            // Tags the click source by host: MainActivity counts as the secondary navigation, any
            // other context as the panel.
            data.put("original_substancename", if (context is MainActivity) "副导航" else "副panel")
            data.put("original_contentType", "")
            data.put("detailpageType", "")
            data.put("original_firstLevelProgramType", "")
            data.put("original_secondLevelProgramType", "")
            sensorTarget?.trackEvent("topClick", data)

            val uCenterIntent = Intent(context, UserCenterActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // FLAG_ACTIVITY_NEW_TASK lets the user center start even when context is not an
                // Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(uCenterIntent)
        }
    }

    /**
     * Reads the login status when called, so it must be re-run on login changes, as
     * onLoginStateChange does.
     */
    private fun updateMyBtnText() {
        val text = if (UserStatus.getInstance().isLogin()) {
            myBean?.title
        } else {
            myBean?.nologinTitle
        }
        // A null or empty title leaves the current text unchanged. Longer titles keep only their
        // first two characters, e.g. a four-character title shows its first two.
        if (!text.isNullOrEmpty()) {
            myBtn?.setText(
                if (text.length >= 2) {
                    text.substring(0, 2)
                } else {
                    text
                }
            )
        }
    }

    /**
     * The tip is skipped while this view is not visible or when neither argument is given. It also
     * needs a grandparent to host it.
     */
    private fun showVipSwitchTip(
        userInfo: UserProvider.UserInfo2? = null,
        visible: Boolean? = null
    ) {
        TvLogHelper.debug(TAG, "setVipSwitchTip: ")
        if (this.visibility != View.VISIBLE) {
            TvLogHelper.debug(TAG, "setVipSwitchTip: this.visibility != VISIBLE return")
            return
        }
        if (userInfo == null && visible == null) {
            TvLogHelper.debug(TAG, "setVipSwitchTip: userInfo == null && visible == null return")
            return
        }
        val topBarRootView =
            (this.parent.parent as ViewGroup?) ?: run {
                TvLogHelper.debug(TAG, "setVipSwitchTip: topBarRootView==null  return")
                return
            }
        // Posting waits for layout, so the button's margins and left positions hold real values.
        top_bar_my_btn.post {
            val myBtnLayoutParams = top_bar_my_btn.layoutParams as RelativeLayout.LayoutParams
            val parentLeftOnScreen = (this.parent as ViewGroup).left
            // The x value is parent.left + this.left + leftMargin + width * 1.05. For example, 100
            // + 20 + 10 + 80 + 4 gives 214.
            val locationX = parentLeftOnScreen + this.left + myBtnLayoutParams.leftMargin
            LoginDialogManager.getInstanceLazy()
                .updateVipSwitchTip(
                    userInfo, topBarRootView,
                    (locationX + myBtnLayoutParams.width + myBtnLayoutParams.width * 0.1 / 2).toInt()
                )
        }
    }

    /**
     * Grants all eight authorization keys with value "1" and uploads them through
     * PlaySettingNetAndLog with the flag false.
     */
    private fun requestAuthorizations() {
        val authorizes =ArrayList<Authorization.Authorize>()
            authorizes.add( Authorization.Authorize("A_NET","1"))
            authorizes.add( Authorization.Authorize("A_DEVICE","1"))
            authorizes.add( Authorization.Authorize("A_ACCOUNT","1"))
            authorizes.add( Authorization.Authorize("A_TRANSACTION","1"))
            authorizes.add( Authorization.Authorize("B_ADVERTISE","1"))
            authorizes.add( Authorization.Authorize("B_MESSAGE","1"))
            authorizes.add( Authorization.Authorize("B_MEMBER_ACTIVITIES","1"))
            authorizes.add( Authorization.Authorize("B_PROJECTION","1"))
        val playSettingNetAndLog =
            PlaySettingNetAndLog(context)
        playSettingNetAndLog.uploadAuthorize(authorizes ,false)
    }

    fun setBackgrounds(background: String?, loginViewBg: String?, memberViewBg: String?) {
        top_bar_login_view.setBackGround(loginViewBg)
        top_bar_member_view.setBackgroundUrls(background, loginViewBg, memberViewBg)
    }

    /**
     * The view model is looked up only when the context is a FragmentActivity. Otherwise it stays
     * null and every QR and cancel call below does nothing. The lookup is scoped to the activity,
     * so views in the same activity share one instance.
     */
    override fun bind(listener: ItemFocusListener, sensorTarget: ISensorTarget?, sort: Int) {
        if (context is FragmentActivity) {
            loginViewModel = ViewModelProviders.of(context as FragmentActivity).get(TopBarLoginViewModel::class.java)
        }
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        // Paired with removeListener in onUnbind; without that call the provider would keep
        // calling back into a detached view.
        userProvider?.addLoginStateListener(this)
        this.listener = listener
        top_bar_login_view.bind(this, this.listener)
        // top bar sort
        this.sensorTarget = sensorTarget
        this.topBarSort = sort
        top_bar_login_view.setSensorTarget(sensorTarget)
        top_bar_member_view.apply {
            topBarSort = sort
            setSensorTarget(sensorTarget)
        }
    }

    /**
     * Besides cancelling the current request, it drops any delayed cancel so the runnable cannot
     * fire after unbinding.
     */
    override fun onUnbind() {
        TvLogHelper.debug(TAG, "onDestroy")
        loginViewModel?.cancel()
        userProvider?.removeListener(this)
        top_bar_login_view.removeCallbacks(cancelLoginRunnable)
    }

    override fun getDownFocusStatus(): Boolean {
        // True if the my button, the member button or the login view's button holds focus; a
        // missing login button counts as unfocused.
        return top_bar_my_btn.hasFocus() || (memberBtn?.hasFocus() == true) || (findViewById<TextView>(R.id.top_bar_login_btn)?.hasFocus() ?: false)
    }

    override fun getLeftBtnView(): View? {
        return top_bar_my_btn
    }

    /**
     * Called with true when the panel opens and false when it closes. The stored token decides
     * which panel opens, with an empty token meaning logged out.
     */
    override fun onFocusChanged(visible: Boolean) {
        val token = StorageManager.getEditor().getToken()
        TvLogHelper.debug(TAG, "onOpenViewVisible: visible=" + visible + "   token is null=" + (token.isEmpty()))
        changeBtnLayoutParams(visible)
        playAnimation(top_bar_open_container, visible)
        if (visible) {
            if (token.isNotEmpty()) {
                top_bar_member_view.also {
                    // The visibility checks keep repeated open events from replaying show() or
                    // asking for a second QR code.
                    if (it.visibility != View.VISIBLE) {
                        it.show()
                    }
                }
            } else {
                top_bar_login_view.also {
                    if (it.visibility != View.VISIBLE) {
                        // Reopening within the delay removes the pending cancel before a fresh QR
                        // request is made.
                        it.removeCallbacks(cancelLoginRunnable)
                        it.show()
                        loginViewModel?.getLoginQr(loginQrCodeListener)
                    }
                }
            }
        } else {
            top_bar_login_view.also {
                // Only a login panel that was showing schedules the delayed cancel. Removing the
                // callback first keeps exactly one pending.
                if (it.visibility == View.VISIBLE) {
                    it.removeCallbacks(cancelLoginRunnable)
                    it.postDelayed(cancelLoginRunnable,
                        CANCEL_LOGIN_DELAY_MS
                    )
                }
                it.clearAnimation()
                it.hide()
            }
            top_bar_member_view.also {
                it.clearAnimation()
                it.hide()
            }
        }
        // Only the visibility flag is passed here, so the VIP tip is updated with no user info.
        showVipSwitchTip(visible = visible)
    }

    /**
     * When the host shows again with no token and the my button still focused, a new QR code is
     * requested, since onHidden cancelled the previous one.
     */
    override fun onShown() {
        val token = StorageManager.getEditor().getToken()
        TvLogHelper.debug(TAG, "onResume  token.isEmpty()=" + token.isEmpty() + " my_btn hasFocus= " + top_bar_my_btn.hasFocus())
        if (token.isEmpty() && top_bar_my_btn.hasFocus()) {
            loginViewModel?.getLoginQr(loginQrCodeListener)
        }
    }

    override fun onHidden() {
        TvLogHelper.debug(TAG, "onStop")
        loginViewModel?.cancel()
        top_bar_login_view.removeCallbacks(cancelLoginRunnable)
    }

    override fun refresh() {
        top_bar_my_btn.requestFocus()
    }

    /**
     * Focus events with a null view are dropped; all others go to the listener with this view as
     * the item.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        TvLogHelper.debug(TAG, " onFocusChange hasFocus=" + hasFocus + " view.id =" + v?.id + "  hasFocus()=" + hasFocus() + " ")
        v ?: return
        listener?.onItemFocus(this@TopBarMyView, v, hasFocus)
    }

    /**
     * Every state change caches the user, cancels the current login request and refreshes the
     * button text. Only states 0 and 1 change the panels.
     */
    override fun onLoginStateChange(state: Int, user: UserProvider.UserInfo2?) {
        TvLogHelper.debug(TAG, "onLoginStateChange: state=" + state + "   user=" + user?.toString() + "    hasFocus()=" + hasFocus() + "  top_bar_login_view.visibility=" + top_bar_login_view.visibility + "    top_bar_member_view.visibility=" + top_bar_member_view.visibility + " ")
        userInfo = user?.info
        loginViewModel?.cancel()
        updateMyBtnText()
        when (state) {
            0 -> { // logged out
                top_bar_member_view.also {
                    it.setUserInfo(null)
                    changeUserInfo()
                    if (hasFocus() && it.visibility == View.VISIBLE) {
                        // Focus leaves the member button before the member view is hidden, so it
                        // never rests on a hidden view.
                        if (memberBtn?.hasFocus() == true) {
                            top_bar_my_btn.requestFocus()
                        }
                        it.hide()
                        top_bar_login_view.show()
                        // A logged-out user with the panel open gets the login panel and a new QR
                        // code right away.
                        loginViewModel?.getLoginQr(loginQrCodeListener)
                    }
                }
            }
            1 -> { // logged in
                val loginView = top_bar_login_view
                val memberView = top_bar_member_view
                // The QR code is cleared before the swap so a used code is not shown again.
                loginView.clearQrCode()
                memberView.setUserInfo(user)
                changeUserInfo()
                if (loginView.visibility == View.VISIBLE) {
                    loginView.hide()
                    memberView.show()
                    // A loginJump of 1 moves focus into the member view once, and is then reset to
                    // -1 so it is not applied again.
                    if (loginView.loginJump == 1) {
                        loginView.loginJump = -1
                        memberView.requestFocus()
                    }
                }
                showVipSwitchTip(userInfo = user)
            }
        }
    }

    /**
     * Loads the avatar only when focusChange is false, so focus-driven calls do not reload the
     * image. With no user or no avatar, the default head drawable is used.
     */
    fun changeUserInfo(focusChange: Boolean = false) {
        TvLogHelper.debug(TAG, "changeUserInfo: info==null=" + (userInfo == null) + "  focusChange=" + focusChange)
        val userImgLayout = top_bar_my_btn.findViewById<FrameLayout>(R.id.user_img_container)
        val userImg = top_bar_my_btn.findViewById<CircleImageView>(R.id.user_img)
        val defaultImg = top_bar_my_btn.findViewById<ImageView>(R.id.default_img)
        if (userInfo != null) {
            if (userInfo?.avatar.isNullOrEmpty()) {
                userImg.setImageResource(R.drawable.top_bar_head_default)
            } else {
                if (!focusChange) {
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(userImg, top_bar_my_btn.context, userInfo?.avatar)
                            .setPlaceHolder(R.drawable.top_bar_head_default)
                            .setErrorHolder(R.drawable.top_bar_head_default)
                    )
                }
            }
        } else {
            userImg.setImageResource(R.drawable.top_bar_head_default)
        }
        // The round avatar is shown only when an avatar URL exists and the button's text is
        // visible; otherwise the plain default image replaces it.
        if (userInfo?.avatar.isNullOrEmpty() || (top_bar_my_btn.text?.visibility != View.VISIBLE)) {
            defaultImg.visibility = View.VISIBLE
            userImgLayout.visibility = View.GONE
        } else {
            defaultImg.visibility = View.GONE
            userImgLayout.visibility = View.VISIBLE
        }
    }
}
