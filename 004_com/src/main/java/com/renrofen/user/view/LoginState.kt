/*
 * Shows one of two layouts, both given as XML attributes, depending on whether a user is logged
 * in. It rebuilds its children each time the account's login user flow emits. The init block reads
 * both layout ids. When the context is a LifecycleOwner, it then collects the flow in that owner's
 * lifecycleScope. Each emission calls updateLayout, which replaces the children and rebinds the
 * BehaviorLoginView so that it receives the stored page name.
 */
package com.renrofen.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.user.R
import com.renrofen.user.UserService
import com.renrofen.user.v2.BehaviorFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class LoginState @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    private var pageName: String = ""

    private var unLoginLayoutId: Int = 0
    private var loginLayoutId: Int = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.LoginState)
        // A missing attribute yields 0, which updateLayout treats as no layout, so the current
        // children stay in place.
        unLoginLayoutId = array.getResourceId(R.styleable.LoginState_state_un_login_layout, 0)
        loginLayoutId = array.getResourceId(R.styleable.LoginState_state_login_layout, 0)
        array.recycle()
        // Without a LifecycleOwner context nothing is collected, so this class never inflates a
        // layout.
        if (context is LifecycleOwner) {
            context.lifecycleScope.launchWhenCreated {
                context.lifecycleScope.launch {
                    // Swap between the logged-in and logged-out layouts whenever the stored user changes
                    UserService.getInstance().getUserAccount().loginUserFlow.collect {
                        updateLayout()
                    }
                }
            }
        }
    }

    fun setPageName(pageName: String) {
        // The name is stored so it survives re-inflation, and bindLoginView reapplies it to each
        // new login view.
        this.pageName = pageName
        loginView?.setPageName(pageName)
    }

    private fun updateLayout() {
        if (hasFocus()) {
            BehaviorFlow.instance.postEvent(2)
        }
        val layoutId = if (UCUtils.isLogined()) loginLayoutId else unLoginLayoutId
        // For example, a logged-in user with loginLayoutId 0 skips the swap, so the previous
        // children remain.
        if (layoutId > 0) {
            removeAllViews()

            inflate(context, layoutId, this)

            bindLoginView()
        }
    }

    private var loginView: BehaviorLoginView? = null

    private fun bindLoginView() {
        // This is null when the inflated layout has no behavior_login_view; the page name is then
        // only kept for a later bind.
        loginView = findViewById(R.id.behavior_login_view)
        loginView?.setPageName(pageName)
    }

    fun requestFocusView(): Boolean {
        return requestFocus()
    }

    /* useCache */

    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // Only non-null lookups are cached, so a miss is retried next time; cached entries outlive
        // removeAllViews until clearViewCache is called.
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }
}
