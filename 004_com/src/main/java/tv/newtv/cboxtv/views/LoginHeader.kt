/*
 * Shows a login header that swaps between a logged-in and a logged-out layout and fills in account
 * text and a configured background. The constructor reads layout and terminal-function attributes.
 * It then picks the starting state from UCUtils.isLogined() and the account count. When the
 * context is a LifecycleOwner, it also keeps collecting the account list flow and picks the layout
 * again on each emission. Every path goes through switchLayout, which inflates only when both
 * state and layout change, and which always ends in bindLoginData.
 */
package tv.newtv.cboxtv.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.renrofen.cms.BootGuide
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.provider.impl.UserProvider
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.user.UserService
import com.renrofen.user.entity.DayGlobal
import com.renrofen.user.entity.EntryLoginConfig
import com.renrofen.user.log.TagLogger
import com.renrofen.utils.JsonUtil
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import tv.newtv.plugin.mainpage.R

class LoginHeader : FrameLayout, UserProvider.LoginStateListener {

    private val logger = TagLogger.create(TAG)

    companion object {
        private const val TAG = "LoginHeader"

        private const val STATE_NONE = -1
        private const val STATE_UN_LOGIN = 0
        private const val STATE_LOGIN = 1
    }

    /**
     * Holds the STATE_* value the inflated content was chosen for; STATE_NONE makes sure the first
     * switchLayout call moves past the state check.
     */
    private var currentState = STATE_NONE

    /**
     * Cache for the half-layout resource; 0 means it has not been resolved yet.
     */
    private var unLoginHalfLayout = 0

    /**
     * Layout resource that is inflated right now; 0 until the first inflate.
     */
    private var currentLayoutRes = 0

    private var loginLayoutRes = R.layout.login_header_with_text

    private var unLoginLayoutRes = R.layout.login_header_full_background

    /**
     * Key passed to BootGuide.getBaseUrl to fetch the background config; a null or empty value
     * skips background loading.
     */
    private var terminalFunc: String? = null

    constructor(context: Context) :
            this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) :
            this(context, attributeSet, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {

        // Styled attributes override the default layouts, and a missing attribute keeps the
        // default passed as fallback; recycle must come after all reads.
        val array = context.obtainStyledAttributes(attrs, R.styleable.LoginHeader)
        terminalFunc = array.getString(R.styleable.LoginHeader_login_terminal_func)
        loginLayoutRes = array.getResourceId(R.styleable.LoginHeader_login_head_layout, loginLayoutRes)
        unLoginLayoutRes = array.getResourceId(R.styleable.LoginHeader_un_login_head_layout, unLoginLayoutRes)
        array.recycle()



        // Only a LifecycleOwner context gets live updates, cancelled with that lifecycle scope;
        // any other context keeps the state chosen below.
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                UserService.defaultAccount.accountListFlow
                    .collect { users ->
                        if (UCUtils.isLogined()) {
                            // The users.size from each emission becomes the count that shows or
                            // hides the delete-account text.
                            switchLayout(STATE_LOGIN, loginLayoutRes, users.size)
                        } else if (UserService.defaultAccount.isHalfLayoutEnabled()) {
                            switchLayout(STATE_UN_LOGIN, resolveUnLoginHalfLayout(), users.size)
                        } else {
                            switchLayout(STATE_UN_LOGIN, unLoginLayoutRes, users.size)
                        }
                }
            }
        }

        // Picks the content right away so the header is filled before the flow first emits; it
        // makes the same three-way choice as the collector, but uses accountCount.
        val isLogin = UCUtils.isLogined()
        if (isLogin) {
            switchLayout(STATE_LOGIN,
                    loginLayoutRes, UserService.defaultAccount.accountCount)
        } else {
            if (UserService.defaultAccount.isHalfLayoutEnabled()) {
                switchLayout(STATE_UN_LOGIN, resolveUnLoginHalfLayout(),
                    UserService.defaultAccount.accountCount)
            } else {
                switchLayout(STATE_UN_LOGIN, unLoginLayoutRes,
                    UserService.defaultAccount.accountCount)
            }
        }
    }

    /**
     * Fills views found by tag in whatever layout is inflated, so a layout without a tag skips
     * that part. Example: count 2 shows the delete text, and count 0 hides it and clears it.
     */
    private fun bindLoginData(count: Int) {
        val deleteAccountView = findViewWithTag<TextView>("delete_account_text")
        if (deleteAccountView != null) {
            if (count > 0) {
                deleteAccountView.visibility = View.VISIBLE
                if (SystemConfig.getLazyInstance().isDeleteMenuEnabled) {
                    deleteAccountView.setText(R.string.menu_delete_account)
                } else {
                    deleteAccountView.setText(R.string.ok_delete_account)
                }
            } else {
                deleteAccountView.visibility = View.GONE
                deleteAccountView.text = ""
            }
            deleteAccountView.invalidate()
        }
        val loginDesc = findViewWithTag<TextView>("login_header_desc")
        if (loginDesc != null) {
            // A null global config sets the description text to null.
            val globalConfig = DayGlobal.getInstance().getGlobalConfig()
            loginDesc.text = globalConfig?.txt
        }
        // Background loading goes on only when terminalFunc is set and BootGuide returns non-empty
        // data.
        val data = if (terminalFunc.isNullOrEmpty()) {
            null
        } else {
            BootGuide.getBaseUrl(terminalFunc)
        }
        logger.debug("bindLoginData terminalFunc: $terminalFunc, data: $data")
        if (data.isNullOrEmpty()) {
            return
        }

        val loginBackground = findViewById<RemoteImageView>(R.id.background_image)
        // Only the two login-page terminal functions parse the data as EntryLoginConfig; any other
        // value leaves the background as inflated.
        when (terminalFunc) {
            "USER_LOGIN_PAGE", "FULLSCREEN_LOGIN_PAGE" -> {
                try {
                    // An exception from parsing or setting the image is logged instead of
                    // propagating out of the bind.
                    val bean = JsonUtil.fromJson(data, EntryLoginConfig::class.java)
                    loginBackground.setImageUrl(bean?.background, false)
                } catch (e: Exception) {
                   logger.error("bindLoginData error: $e")
                }
            }
        }
    }

    /**
     * Avoids inflating again: a repeated state only rebinds, and a new state whose layout is
     * already inflated also only rebinds. Example: the first STATE_LOGIN call replaces STATE_NONE,
     * inflates and binds; a later STATE_LOGIN emission only rebinds the new count.
     */
    private fun switchLayout(state: Int, layoutRes: Int, count: Int = 0) {
        if (currentState == state) {
            bindLoginData(count)
            return
        }
        currentState = state
        if (currentLayoutRes == layoutRes) {
            bindLoginData(count)
            return
        }
        currentLayoutRes = layoutRes
        removeAllViews()
        inflate(context, layoutRes, this)
        bindLoginData(count)
    }

    /**
     * Falls back to the un-login layout and caches it, so the half-layout branch inflates the same
     * resource as the full one.
     */
    private fun resolveUnLoginHalfLayout(): Int {
        if (unLoginHalfLayout == 0) {
            unLoginHalfLayout = unLoginLayoutRes
        }
        return unLoginHalfLayout
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logger.debug("onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        logger.debug("onDetachedFromWindow")
    }

    /**
     * Only logs the callback; layout updates come from the account flow.
     */
    override fun onLoginStateChange(outState: Int, userInfo: UserProvider.UserInfo2?) {
        logger.debug("onLoginStateChange state: $outState, user: $userInfo")
    }

}
