/*
 * Shows one saved account as a focusable card: name, avatar, VIP badge, a login-type mark, a
 * status tip and one action button whose job depends on the account's login state. The host calls
 * setUserItemLayout to inflate and bind the views, then setUserAccount to rebind data.
 * bindAccountInfo picks actionType, and onButtonClick later reads it to log out, switch or log in.
 * Deletion starts from a MENU key release or a long press, depending on SystemConfig, and goes
 * through a confirm dialog. Each button action reports a PageClickEvent through trackEvent, whose
 * page fields differ when useTo is 1.
 */
package tv.newtv.cboxtv.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.details.views.LoginOutDialogHelper
import com.renrofen.plugin.usercenter.v2.view.CommonDialog
import com.renrofen.plugin.usercenter.view.CircleImageView
import com.renrofen.plugin.usercenter.view.LoginExtension
import com.renrofen.provider.impl.LoginStateSender
import com.renrofen.provider.impl.SamsungVipInfoSender as VipInfoSender
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.LoginPageInfo
import com.renrofen.sensor.events.PageClickEvent
import com.renrofen.sensor.events.PageExposureEvent
import com.renrofen.sensor.getPropertyStore
import com.renrofen.user.UserService
import com.renrofen.user.entity.ErrorResponse
import com.renrofen.user.impl.UserExtensionHelper
import com.renrofen.user.log.TagLogger
import com.renrofen.user.room.entity.UserEntity
import com.renrofen.utils.ToastUtil
import tv.newtv.cboxtv.define.AlertDialog
import tv.newtv.cboxtv.define.DialogClickListener
import tv.newtv.plugin.mainpage.R

class SwitchUserItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * False by default; while false, deleteAccount returns true at once, so the key or long press
     * is consumed but no dialog appears.
     */
    private var allowDelete = false

    /**
     * Colour and background resources for one card style; themeType is the key that applyTheme
     * compares to skip reapplying the same style.
     */
    data class UserTheme(
            val themeType: Int,
            @ColorRes val titleColor: Int,
            @ColorRes val descColor: Int,
            @DrawableRes val btnSelector: Int,
            @DrawableRes val cardSelector: Int
    )

    companion object {
        // VIP有效期
        private const val VIP_EXPIRE_FORMAT = "VIP有效期: %s"
        private const val DEFAULT_FOCUS_SCALE = 1.02F

        /**
         * Values of actionType, set in bindAccountInfo and read by onButtonClick; NO_ACTION
         * matches no branch there, so a click before any account is bound does nothing.
         */
        private const val NO_ACTION = -1
        private const val ACTION_LOGOUT = 0
        private const val ACTION_CHANGE_ACCOUNT = 1
        private const val ACTION_LOGIN = 2

        /**
         * NO_THEME never equals a real theme's type, so the first applyTheme after views are
         * (re)created always writes the resources.
         */
        private const val NO_THEME = -1
        private const val THEME_NORMAL = 0
        private const val THEME_VIP = 1
    }

    private var userAccount: UserEntity? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var actionButton: Button? = null
    private var headView: CircleImageView? = null
    private var vipView: View? = null
    private var loginTypeView: ImageView? = null
    /**
     * Stays -1 until setUserItemLayout; views are found only after that call inflates, so before
     * it every view field is null and binding writes nothing.
     */
    private var userItemLayout = -1
    private var accountManager: LoginOutDialogHelper? = null
    private val logger = TagLogger.create("SwitchUserItemView")
    private var actionType: Int = NO_ACTION
    private var focusScale = 1.1F
    private var currentThemeType: Int = NO_THEME
    private val normalTheme = UserTheme(
        THEME_NORMAL,
        R.color.color_60_E5E5E5,
        R.color.color_20_E5E5E5,
        R.drawable.button_background,
        R.drawable.corner_card_default_high_light_selector
    )
    private val vipTheme = UserTheme(
        THEME_VIP,
        R.color.color_FFD08A,
        R.color.color_E08E36,
        R.drawable.button_vip_background,
        R.drawable.corner_card_vip_high_light_selector
    )
    /**
     * Last avatar URL requested, so rebinding the same account does not reload the image; cleared
     * on re-inflate because the new ImageView starts empty.
     */
    private var avatarUrl: String? = null
    private var loginExtension: LoginExtension? = null
    private var loadingGetter: LoadingHost? = null
    // 1: half-screen scene
    private var useTo = 0

    /**
     * Login-page info from the extension if one is set, else from the context's property store;
     * when neither has it, the tracked scene strings become null.
     */
    private fun getQrCodeView(): LoginPageInfo? {
        return loginExtension?.qrCodeView
                ?: context.getPropertyStore()?.loginInfo
    }

    /**
     * Keyed by themeType, so a repeat call with the same theme touches no views; currentThemeType
     * must be reset whenever views are recreated, as setUserItemLayout does.
     */
    private fun applyTheme(theme: UserTheme) {
        if (currentThemeType == theme.themeType) {
            return
        }
        currentThemeType = theme.themeType
        descView?.setTextColor(resources.getColor(theme.descColor))
        titleView?.setTextColor(resources.getColor(theme.titleColor))
        actionButton?.setBackgroundResource(theme.btnSelector)
        findViewById<RelativeLayout>(R.id.card_body)?.setBackgroundResource(theme.cardSelector)
    }

    /**
     * Does nothing while no account is bound; the null-safe view calls let it run before inflation
     * without effect.
     */
    private fun bindAccountInfo() {
        userAccount?.also { userAccount ->
            titleView?.text = userAccount.name
            val isCurrentAccount = UserService.defaultAccount.isCurrentLogin(userAccount)
            //是否上次登录
            val isLastLogin = UserService.defaultAccount.matchesLastLogin(userAccount)
            // Current login wins over last login, so an account that matches both shows "当前登录".
            if (isCurrentAccount) {
                findViewById<TextView>(R.id.user_tip_text)?.visibility = VISIBLE
                findViewById<TextView>(R.id.user_tip_text)?.text = "当前登录"
            } else if (isLastLogin) {
                findViewById<TextView>(R.id.user_tip_text)?.visibility = VISIBLE
                findViewById<TextView>(R.id.user_tip_text)?.text = "上次登录"
            } else {
                findViewById<TextView>(R.id.user_tip_text)?.visibility = INVISIBLE
            }
            // Current account gets logout; any other account gets switch if some account is logged
            // in, else plain login. For example, with account B logged in, A's card gets
            // ACTION_CHANGE_ACCOUNT.
            actionButton?.let {
                if (isCurrentAccount) {
                    actionType = ACTION_LOGOUT
                    it.text = "退出登录"
                } else {
                    if (UserService.defaultAccount.hasLoginAccount()) {
                        actionType = ACTION_CHANGE_ACCOUNT
                        it.text = "切换至此账号"
                    } else {
                        actionType = ACTION_LOGIN
                        it.text = "点击登录"
                    }
                }
            }

            // With null extras, the VIP badge, theme, description and login-type mark are left
            // unchanged, keeping whatever a previously bound account set.
            userAccount.extras?.let {
                // Only an entry with alias "COMBINED_PKG" and expireFlag true gives the VIP look;
                // a null or empty list falls to the normal theme and clears the description.
                it.vipInfo?.firstOrNull { vip->
                    vip.prdAlias == "COMBINED_PKG" &&  vip.expireFlag
                }?.let {
                    vipView?.visibility = View.VISIBLE
                    applyTheme(vipTheme)
                } ?: run {
                    applyTheme(normalTheme)
                    vipView?.visibility = View.INVISIBLE
                    descView?.text = ""
                }
                // userType picks the mark image; any other value, null included, hides the mark.
                when(it.userType){
                    "11"->{
                        loginTypeView?.setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                        loginTypeView?.visibility = View.VISIBLE
                    }
                    "7"->{
                        loginTypeView?.setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                        loginTypeView?.visibility = View.VISIBLE
                    }
                    else->loginTypeView?.visibility = View.GONE
                }
            }

            // The default avatar is set before loading, so the previous account's picture is not
            // shown while the new one arrives.
            if (!TextUtils.isEmpty(userAccount.header)) {
                if (!TextUtils.equals(avatarUrl, userAccount.header)) {
                    avatarUrl = userAccount.header
                    headView?.setImageResource(R.drawable.avtar_default)
                    ImageLoader.loadImage {
                        context = this@SwitchUserItemView.context
                        source = userAccount.header
                        imageView = headView
                        placeHolder = R.drawable.avtar_default
                        errorHolder = R.drawable.avtar_default
                    }
                }
            } else {
                headView?.setImageResource(R.drawable.avtar_default)
            }
        }
    }

    /**
     * The return value becomes the key or long-click result, where true means consumed; it is
     * false only when deletion is allowed but no account is bound.
     */
    private fun deleteAccount(): Boolean {

        if (!allowDelete) return true

        if (userAccount == null) return false

        // 正在登录中的账号不支持删除
        if (userAccount!!.isLogin) {
            ToastUtil.createToast(context, "当前正在登录账号不支持删除", Toast.LENGTH_SHORT).show()
            return true
        }

        // Exposure is tracked once per delete request, before the dialog shows.
        PageExposureEvent(SensorDataSdk.getSensorTarget(context)).apply {
            scene = "deleteAccountPage"
            pageName = "删除账号页"
        }.track(context)


        // The listener fires for either listed button; both paths track, then dismiss the dialog.
        AlertDialog(context, R.layout.delete_account_dialog, intArrayOf(R.id.sure_button, R.id.cancel_button),
                object : DialogClickListener {
                    override fun onClick(view: View?, dialog: AlertDialog) {
                        when (view?.id) {
                            R.id.cancel_button -> {
                                trackEvent {
                                    // The button's own text is preferred; the literal applies only
                                    // when the clicked view is not a Button.
                                    buttonName = if (view is Button) view.text.toString() else "暂不删除"
                                    scene = "deleteAccountPage_buttonArea_cancel"
                                }
                            }
                            R.id.sure_button -> {
                                trackEvent {
                                    buttonName = if (view is Button) view.text.toString() else "确认删除"
                                    scene = "deleteAccountPage_buttonArea_confirm"
                                }
                                // Re-read at click time; if no account is bound by then, nothing
                                // is deleted but the dialog still closes.
                                val userInfo = userAccount
                                if (userInfo != null) {
                                    UserService.defaultAccount.deleteAccount(userInfo)
                                }

                            }
                        }
                        dialog.dismiss()
                    }
                }).show()

        return true
    }

    /**
     * Acts only when the host's loading view is a LoginLoading; any other loading view is left as
     * it is.
     */
    private fun hideLoading() {
        loadingGetter?.loadingView?.let {
            if (it is LoginLoading) {
                it.hide()
            }
        }
    }

    private fun formatString(format: String, vararg values: Any?): String {
        return String.format(format, *values)
    }

    /**
     * Must run after userItemLayout is set, since inflate attaches that layout to this view.
     * Listeners go on the button, so card scaling follows the button's focus.
     */
    private fun initView() {
        inflate(context, userItemLayout, this)

        titleView = findViewById(R.id.action_title)
        descView = findViewById(R.id.action_sub_desc)
        actionButton = findViewById(R.id.action_button)
        actionButton?.setOnFocusChangeListener { v, hasFocus ->
            onFocusChange(v, hasFocus)
        }

        vipView = findViewById(R.id.user_info_vip)
        loginTypeView = findViewById(R.id.user_info_login_type)
        actionButton?.setOnClickListener { v: View? -> onButtonClick(v) }

        // Exactly one delete trigger is installed: the MENU key when enabled, otherwise a long
        // press.
        if (SystemConfig.getInstance().isMenuKeyEnabled()) {
            actionButton?.setOnKeyListener { v, keyCode, event ->
                return@setOnKeyListener onButtonKey(v, keyCode, event)
            }
        } else {
            actionButton?.setOnLongClickListener { v ->
                return@setOnLongClickListener onButtonLongClick(v)
            }
        }

        headView = findViewById<CircleImageView>(R.id.user_head)

        bindAccountInfo()
    }

    /**
     * Animates the whole card, not just the button, over 300 ms each way; losing focus returns it
     * to scale 1.
     */
    private fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            animate().scaleX(focusScale).scaleY(focusScale)
                    .setDuration(300L).start()
        } else {
            animate().scaleX(1F).scaleY(1F)
                    .setDuration(300L).start()
        }
    }

    private fun onButtonClick(view: View?) {
        when (actionType) {
            ACTION_LOGOUT -> {
                // In the half-screen scene (useTo 1), logout and switch stop here before tracking;
                // login still runs.
                if (useTo == 1) {
                    logger.e("scene is half, not support logout")
                    return
                }

                trackEvent {
                    buttonName = actionButton?.text?.toString() ?: ""
                    scene = getQrCodeView()?.loginType?.let { "${it}_buttonArea_logout" }
                }

                // Created on first logout click and reused after that.
                if (accountManager == null) {
                    accountManager = LoginOutDialogHelper()
                }

                // Only the right option does work; the left one just lets the dialog close.
                accountManager?.showLoginOutDialog(context, 1, object : CommonDialog.TwoOptionListener {

                    override fun onRightClick() {
                        // A failure in the state broadcast is logged and swallowed, so the local
                        // logout below still runs.
                        try {
                            val phone = StorageManager.getInstance().getUserId()
                            LoginStateSender.clearSwitchPending()
                            LoginStateSender.sendLoginState(phone, "logout")
                        } catch (e: Exception) {
                            logger.e("sendLogout error: ${e.message}", e)
                        }
                        UserService.getInstance().getActionHandle().updateAccess(false)
                        VipInfoSender.updateBroadcastInfo(null)
                    }

                    override fun onLeftClick() {
                    }
                }, "账号管理页")
            }

            ACTION_CHANGE_ACCOUNT -> {

                if (useTo == 1) {
                    logger.e("scene is half, not support change account")
                    return
                }

                trackEvent {
                    buttonName = actionButton?.text?.toString() ?: ""
                    scene = getQrCodeView()?.loginType?.let { "${it}_buttonArea_changeAccount" }
                }

                showLoading()

                // Differs from the ACTION_LOGIN call only in the first LoginOptions argument (true
                // here). The success listener is empty, so loading is hidden only on the error
                // path.
                UserService.getInstance().getActionHandle().loginWithUser(context, userAccount, UserExtensionHelper.LoginOptions(true, loginExtension?.loginMsg))
                        ?.setSuccessListener {
                        }?.setErrorListener {
                            showLoginError(it)
                        }
            }

            ACTION_LOGIN -> {
                trackEvent {
                    buttonName = actionButton?.text?.toString() ?: ""
                    scene = getQrCodeView()?.loginType?.let { "${it}_buttonArea_login" }
                }
                showLoading()

                UserService.getInstance().getActionHandle().loginWithUser(context, userAccount, UserExtensionHelper.LoginOptions(false, loginExtension?.loginMsg))
                        ?.setSuccessListener {
                        }?.setErrorListener {
                            showLoginError(it)
                        }
            }
        }
    }

    /**
     * Only the MENU key release triggers delete; its down event and all other keys return false,
     * so navigation and OK still work.
     */
    private fun onButtonKey(view: View, keyCode: Int, keyEvent: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return when (keyEvent?.action) {
                KeyEvent.ACTION_UP -> deleteAccount()
                else -> false
            }
        }

        return false
    }

    private fun onButtonLongClick(view: View): Boolean {
        return deleteAccount()
    }

    /**
     * The caller's block runs first, then the shared fields below overwrite any with the same
     * names; clickType is always "按钮".
     */
    private fun trackEvent(block: PageClickEvent.() -> Unit) {
        PageClickEvent(SensorDataSdk.getSensorTarget(context)).apply(block).apply {
            clickType = "按钮"
            // Half-screen takes page and content fields from getQrCodeView. Otherwise the page
            // name comes from loginInfoSource; for example, "userInfoPage" gives "账号管理页" and an
            // unknown source gives "".
            if (useTo == 1) {
                currentPageType = getQrCodeView()?.pageName
                originalSubstanceId = getQrCodeView()?.contentId
                originalSubstanceName = getQrCodeView()?.contentTitle
            } else {
                val sourceName = context.getPropertyStore()?.loginInfoSource
                val pageName = when (sourceName) {
                    "fullLoginPage" -> "登录页"
                    "userInfoPage" -> "账号管理页"
                    else -> ""
                }
                currentPageType = pageName
                originalSubstanceId = ""
                originalSubstanceName = pageName
            }
            // A null or empty page type becomes "登录页", so an unknown source ends with
            // currentPageType "登录页" while originalSubstanceName stays "".
            if (currentPageType.isNullOrEmpty()) {
                currentPageType = "登录页"
            }
            loginMsg = loginExtension?.loginMsg
        }.setOtherParamToEmptyExcept(
            true, arrayOf(
            "scene",
            "buttonName",
            "currentPageType",
            "original_substanceid",
            "original_substancename",
            "loginMsg",
            "ClickType")
        ).track(context)
    }

    /**
     * A login error with a readable server reply removes the bound account from the saved list
     * after the toast; a null one (network failure, unreadable reply) keeps it for a retry.
     */
    private fun showLoginError(errorResponse: ErrorResponse?) {
        // isLogOff picks the message; a null response gets the expiry text.
        if (errorResponse?.isLogOff() == true) {
            ToastUtil.createToast(context, "当前用户已注销", Toast.LENGTH_SHORT).show()
        } else {
            ToastUtil.createToast(context, "登录账号已过期，请重新扫码登录", Toast.LENGTH_SHORT).show()
        }
        // Needed for both login flows, since their success listeners do nothing.
        hideLoading()
        val delAccount = userAccount
        if (delAccount != null && errorResponse != null) {
            UserService.defaultAccount.deleteAccount(delAccount)
        }
    }

    private fun showLoading() {
        loadingGetter?.loadingView?.let {
            if (it is LoginLoading) {
                // The host itself is passed to show.
                it.show(loadingGetter)
            }
        }
    }

    fun setAllowDelete(allowDelete: Boolean) {
        this.allowDelete = allowDelete
    }

    fun setLoadingGetter(getter: LoadingHost) {
        this.loadingGetter = getter
    }

    fun setLoginExtension(extension: LoginExtension?) {
        this.loginExtension = extension
    }

    fun setScaleValue(value: Float) {
        focusScale = value
    }

    fun setUseTo(useTo: Int) {
        this.useTo = useTo
    }

    /**
     * Stores the id as the view tag, then rebinds at once; a null user clears the tag but leaves
     * the shown contents, because binding skips a null account.
     */
    fun setUserAccount(user: UserEntity?) {
        userAccount = user
        tag = user?.id
        bindAccountInfo()
    }

    /**
     * Passing the same id does nothing. Otherwise the old children are removed and the theme and
     * avatar caches reset, so the fresh views get both applied on the next bind.
     */
    fun setUserItemLayout(@LayoutRes id: Int) {
        if (userItemLayout == id) {
            return
        }
        userItemLayout = id
        removeAllViews()
        currentThemeType = NO_THEME
        avatarUrl = null
        initView()
    }
}
