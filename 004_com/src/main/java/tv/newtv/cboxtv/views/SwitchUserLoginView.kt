/*
 * Shows a login panel that swaps between an empty layout and one listing the stored accounts, each
 * as a SwitchUserItemView, next to a QR code login area. The constructor reads layout and spacing
 * attributes and inflates the layout that matches the current account count. Inside a
 * FragmentActivity it also starts collectors for the account list and the logged-in user. On each
 * list emission UserListCollector calls applyState, then pushUserList, then rebindQrCodeLayout.
 * CurrentUserCollector sets currentUser and focusPending, and renderUserList reads focusPending to
 * decide whether to move focus.
 */
package tv.newtv.cboxtv.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.view.BitmapListener
import com.renrofen.plugin.usercenter.view.LoginExtension
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2
import com.renrofen.sensor.LoginPageInfo
import com.renrofen.sensor.events.PageExposureEvent
import com.renrofen.sensor.getPageDisplayName
import com.renrofen.sensor.getPropertyStore
import com.renrofen.user.UserService
import com.renrofen.user.room.entity.UserEntity
import com.renrofen.utils.KeepFocusUtil
import tv.newtv.plugin.mainpage.R

class SwitchUserLoginView : FrameLayout, LoadingHost {
    companion object {
        /**
         * State values passed to applyState: STATE_EMPTY inflates emptyLayoutRes and
         * STATE_HAS_USERS inflates loginLayoutRes.
         */
        const val STATE_EMPTY = 0 // 没有登录用户
        const val STATE_HAS_USERS = 1 // 有登录用户

        /**
         * Marks a layout resource attribute that was not set.
         */
        private const val NO_VALUE = -1
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val defaultLoginLayout = R.layout.switch_user_login_view_layout
        val defaultItemLayout = R.layout.switch_login_user_item_layout
        initialFocusPending = true
        loginLayoutRes = defaultLoginLayout
        itemLayoutRes = defaultItemLayout
        emptyLayoutRes = defaultItemLayout
        // Setting a value that matches neither state makes the applyState call below always
        // inflate a layout.
        state = -1
        lonelyItemLayoutRes = -1
        // Starting from the stored login user means a first emission of that same user from
        // loginUserFlow does not set focusPending.
        currentUser = UserService.defaultAccount.loginUser
        itemScaleValue = 1.1f
        KeepFocusUtil.keepFocus2(this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchUserLoginView)
        loginLayoutRes = typedArray.getResourceId(R.styleable.SwitchUserLoginView_login_layout, defaultLoginLayout)
        useTo = typedArray.getInt(R.styleable.SwitchUserLoginView_login_use_to, 0)
        itemLayoutRes = typedArray.getResourceId(R.styleable.SwitchUserLoginView_login_item_layout, defaultItemLayout)
        allowDelete = typedArray.getBoolean(R.styleable.SwitchUserLoginView_login_allow_delete, false)
        lonelyItemLayoutRes = typedArray.getResourceId(R.styleable.SwitchUserLoginView_login_lonely_item_layout, NO_VALUE)
        itemScaleValue = typedArray.getFloat(R.styleable.SwitchUserLoginView_login_item_scale_value, 1.1f)
        // When the empty-item attribute is absent, this falls back to the login layout and not the
        // item layout set above.
        emptyLayoutRes = typedArray.getResourceId(R.styleable.SwitchUserLoginView_login_empty_item_layout, defaultLoginLayout)
        horizontalGap = typedArray.getDimensionPixelSize(R.styleable.SwitchUserLoginView_login_horizontal_gap, 0)
        verticalGap = typedArray.getDimensionPixelSize(R.styleable.SwitchUserLoginView_login_vertical_gap, 0)
        typedArray.recycle()
        // Picks the first layout from the account count right away, so content shows before either
        // flow emits.
        applyState(if (UserService.defaultAccount.accountCount == 0) STATE_EMPTY else STATE_HAS_USERS)
        // Outside a FragmentActivity no collectors start, so the view keeps this first state and
        // never renders a user list.
        if (context is FragmentActivity) {
            context.lifecycleScope.launchWhenCreated {
                UserService.defaultAccount.accountListFlow.collect(UserListCollector(this@SwitchUserLoginView))
            }
            context.lifecycleScope.launchWhenCreated {
                UserService.defaultAccount.loginUserFlow.collect(CurrentUserCollector(this@SwitchUserLoginView))
            }
        }
    }

    /**
     * Layout for a list with exactly one account, falling back to itemLayoutRes when the
     * lonely-item attribute is unset.
     */
    private val mLonelyItemLayout: Int
        get() = if (lonelyItemLayoutRes == NO_VALUE) itemLayoutRes else lonelyItemLayoutRes

    private var loginLayoutRes: Int = NO_VALUE

    private var itemLayoutRes: Int = NO_VALUE

    private var emptyLayoutRes: Int = NO_VALUE

    private var qrCodeClickListener: OnClickListener? = null
    private var qrCodeListener: BitmapListener? = null
    private var qrCodeViewChangeListener: QRCodeListener? = null
    private var qrCodeLayoutView: View? = null
    private var loginExtension: LoginExtension? = null

    private var state = NO_VALUE

    private var lonelyItemLayoutRes = -1
    private var itemScaleValue: Float = 0f
    /**
     * Item views keyed by userId; an entry is added only when an item is created for a user whose
     * id is not null.
     */
    private val itemViews = HashMap<String, SwitchUserItemView>()

    internal var currentUser: UserEntity? = null
    internal var focusPending: Boolean = false
    private var initialFocusPending: Boolean = false

    private var useTo: Int = 0
    private var allowDelete = false

    private var horizontalGap = 0
    private var verticalGap = 0

    /**
     * Prefers the login extension's info and falls back to the context's property store;
     * reportPageExposure reads its loginType as the scene.
     */
    private val qrCodeView: LoginPageInfo?
        get() {
            val loginInfoExtension = loginExtension?.qrCodeView
            if (loginInfoExtension != null) {
                return loginInfoExtension
            }
            val store = context.getPropertyStore()
            return store?.loginInfo
        }

    /**
     * The lambdas read the listener fields when an event fires, so listeners set after binding
     * still receive clicks and bitmaps. This has to run again after applyState inflates a new QR
     * layout.
     */
    private fun bindQrCodeLayout() {
        val qrCodeLayout = findViewById<QRCodeLayoutV2?>(R.id.qrCodeLayout)
        qrCodeViewChangeListener?.onQrCodeReady(qrCodeLayout)
        qrCodeLayout?.setRootViewClickListener {
            qrCodeClickListener?.onClick(it)
        }
        qrCodeLayout?.setQRListener(object: BitmapListener {
            override fun setBitmap(bitmap: Bitmap?) {
                qrCodeListener?.setBitmap(bitmap)
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        reportPageExposure()
    }

    /**
     * After detach, QR clicks, bitmaps and QR-ready calls are dropped until new listeners are set.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        qrCodeListener = null
        qrCodeClickListener = null
        qrCodeViewChangeListener = null
    }

    private fun reportPageExposure() {
        // Only an explicit false skips exposure; with no extension or a null allowLogin the check
        // continues.
        if (this.loginExtension?.qrCodeView?.allowLogin == false) {
            TvLogHelper.debug("SwitchUserLoginView", "enableAutoPageExposure is false")
            return
        }
        // Tracks exposure only when the use-to attribute is 1; the page name is derived from the
        // scene.
        if (useTo == 1) {
            SensorDataSdk.getSensorTarget(context)?.let {
                val pageExposureEvent = PageExposureEvent(it)
                pageExposureEvent.scene = qrCodeView?.loginType
                pageExposureEvent.pageId = ""
                pageExposureEvent.loginInfo = this.loginExtension?.loginMsg
                pageExposureEvent.info = ""
                pageExposureEvent.pageName = getPageDisplayName(pageExposureEvent.scene)
                pageExposureEvent.track(context)
            }
        }
    }

    internal fun rebindQrCodeLayout() {
        bindQrCodeLayout()
    }

    private fun findStateViews(view: View) {
        // Caches the QR layout so focus can fall back to it when there are no user items.
        qrCodeLayoutView = view.findViewById<View>(R.id.qrCodeLayout)
        if (state == STATE_EMPTY) {
            qrCodeLayoutView?.requestFocus()
        }
    }

    internal fun pushUserList(userAccounts: List<UserEntity>) {
        renderUserList(userAccounts)
    }

    /**
     * Reuses existing children by index, removes surplus children from the end, and appends new
     * items for the rest. For example, with 4 children and 2 accounts it removes indices 3 and 2,
     * then rebinds children 0 and 1. It records whether a removed child held focus so focus can be
     * moved afterwards.
     */
    private fun renderUserList(userAccounts: List<UserEntity>) {
        findViewById<LinearLayout>(R.id.switch_user_container)?.let { container ->
            var focusInItemView = false
            val childCount = container.childCount
            if (userAccounts.isEmpty()) {
                // A focused container is about to lose all its children, so focus has to be
                // restored after the render.
                if (container.hasFocus()) {
                    focusInItemView = true
                    KeepFocusUtil.keepFocus2(container)
                }
                container.removeAllViews()
            }
            else if (childCount > userAccounts.size) {// 移除剩余的 item view
                // Items past the new list size are the ones left over once the list shrinks.
                for (i in childCount - 1 downTo userAccounts.size) {
                    val removeChild = container.getChildAt(i)
                    if (removeChild.hasFocus()) {
                        focusInItemView = true
                        KeepFocusUtil.keepFocus2(removeChild)
                    }
                    container.removeView(removeChild)
                }
            }
            userAccounts.forEachIndexed { index, userAccount ->
                val itemView = if (container.childCount > index) {
                    // Assumes every child of the container is a SwitchUserItemView.
                    container.getChildAt(index) as SwitchUserItemView
                }
                else {
                    null
                }
                if (null == itemView) {
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.leftMargin = horizontalGap;
                    params.marginStart = horizontalGap;
                    params.bottomMargin = verticalGap
                    val switchUserItemView = SwitchUserItemView(context)
                    // The layout depends on the list size when the item is made: one account uses
                    // the lonely layout, and any other count uses the normal item layout.
                    switchUserItemView.setUserItemLayout(if (userAccounts.size == 1) mLonelyItemLayout else itemLayoutRes)
                    switchUserItemView.setAllowDelete(allowDelete)
                    switchUserItemView.setUseTo(useTo)
                    switchUserItemView.setLoginExtension(loginExtension)
                    switchUserItemView.setLoadingGetter(this)
                    switchUserItemView.setUserAccount(userAccount)
                    switchUserItemView.setScaleValue(itemScaleValue)
                    // Accounts without a userId get no tag and are not recorded in itemViews.
                    userAccount.userId?.let {
                        itemViews[it] = switchUserItemView
                        switchUserItemView.tag = it
                    }
                    switchUserItemView.layoutParams = params
                    container.addView(switchUserItemView, params)
                }
                else {
                    // Reused items get their layout chosen again, so going from two accounts to
                    // one switches the remaining item to the lonely layout.
                    itemView.setUserItemLayout(if (userAccounts.size == 1) mLonelyItemLayout else itemLayoutRes)
                    itemView.setUserAccount(userAccount)
                }
            }
            // Since && binds tighter than ||, focus moves either when this view has focus and a
            // focused item was removed or the user changed, or on the first render whatever the
            // focus.
            if ((focusInItemView || focusPending) && hasFocus() || initialFocusPending) {
                initialFocusPending = false
                focusPending = false
                // Posting lets the focus request run after the added and removed children have
                // been processed.
                container.post {
                    // initialFocusPending is already false when this runs, so the check comes down
                    // to: no removed item held focus, or the container no longer has focus.
                    if (!focusInItemView && !initialFocusPending || !container.hasFocus()) {
                        try {
                            if (userAccounts.isNotEmpty()) {
                                container.getChildAt(0)?.requestFocus()
                            }
                            else if (qrCodeLayoutView?.requestFocus() != true) {
                                requestFocus()
                            }
                        }
                        catch (e: Exception) {
                            e.printStackTrace()
                            if (qrCodeLayoutView?.requestFocus() != true) {
                                requestFocus()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the state is unchanged, so repeated emissions do not inflate the layout
     * again.
     */
    internal fun applyState(newState: Int) {
        if (state != newState) {// state 有改变
            state = newState
            val qrCodeView = findViewById<ImageView>(R.id.qr)
            // Takes the current QR image before removeAllViews, so the new layout can show the
            // same QR code without waiting for a new bitmap.
            val qrCodeDrawable = qrCodeView?.drawable

            removeAllViews()
            // inflate state view
            val inflateId = when (newState) {
                STATE_HAS_USERS -> loginLayoutRes
                else -> emptyLayoutRes
            }
            // Given a non-null root, inflate attaches the layout here and returns this view, so
            // findStateViews searches the whole view.
            val stateView = inflate(context, inflateId, this)
            findStateViews(stateView)
            if (qrCodeDrawable != null) {
                findViewById<QRCodeLayoutV2?>(R.id.qrCodeLayout)?.setImageDrawable(qrCodeDrawable)
            }
        }
    }

    /**
     * Passes the extension on to existing items; items created later get it in renderUserList.
     */
    fun setLoginExtension(extension: LoginExtension?) {
        loginExtension = extension
        findViewById<LinearLayout>(R.id.switch_user_container)?.let { container ->
            for (i in 0 until container.childCount) {
                val view = container.getChildAt(i)
                if (view is SwitchUserItemView) {
                    view.setLoginExtension(extension)
                }
            }
        }
    }

    fun setQrCodeClickListener(listener: OnClickListener) {
        qrCodeClickListener = listener
    }

    fun setQrCodeListener(listener: BitmapListener) {
        qrCodeListener = listener
    }

    /**
     * Looks up the loading view among the parent's descendants, not this view's; it is null when
     * the parent is not a ViewGroup.
     */
    override val loadingView: View?
        get() {
            val parent = parent
            return if (parent is ViewGroup) {
                parent.findViewById<View>(R.id.login_loading)
            }
            else null
        }

    /**
     * Gives focus to the first user item, or to the QR layout when the container has no children;
     * it does nothing if the current layout has no container.
     */
    override fun requestDefaultFocus() {
        findViewById<LinearLayout>(R.id.switch_user_container)?.let { container ->
            if (container.childCount >= 1) {
                container.getChildAt(0)?.requestFocus()
            } else {
                qrCodeLayoutView?.requestFocus()
            }
        }
    }

    fun setQrCodeViewChangeListener(listener: QRCodeListener) {
        qrCodeViewChangeListener = listener
    }
}
