/*
 * Base fragment for history-style pages. It sets up a five-column leanback grid whose rows come
 * from a presenter selector that subclasses supply. It switches between the grid, an empty view
 * and two login-state views, and opens a menu-key dialog that removes one item or all of them.
 * onViewCreated must run first, because it finds every view and builds gridAdapter; the key,
 * dialog and empty-state methods read those nullable fields and do nothing where they are still
 * null. requestApi runs a suspend call off the main thread and reports back through a chainable
 * RequestCallback.
 */
package com.renrofen.user.v2.sub.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.v2.view.CommonDialog
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.user.v2.BaseDetailSubFragment
import com.renrofen.user.v2.sub.view.CollectVerticalGridView
import com.renrofen.user.view.LoginState

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

import tv.newtv.plugin.mainpage.R

/**
 * 历史页面公共父类, 根据数据状态更新 ui
 */
abstract class BaseHistoryFragment<T> : BaseDetailSubFragment() {
    protected lateinit var verticalGridView: VerticalGridView
    protected lateinit var adapter: ArrayObjectAdapter
    val dataFlow = MutableStateFlow<List<UserCenterPageBean.Bean>?>(null)

    var gridAdapter: ArrayObjectAdapter? =null
    var collectGridView: CollectVerticalGridView? = null
    private var emptyView: LinearLayout? = null
    private var tipView: TextView? = null
    private var emptyTextView: TextView? = null
    private var loginState: LoginState? = null
    private var L: LoginState? = null
    private var dialog: CommonDialog? = null
    /**
     * Last position reported by the grid's child-selected listener; it stays 0 until the grid
     * reports a selection.
     */
    var selectedPosition = 0


    private fun onDataArrived(data: List<UserCenterPageBean.Bean>?) {
        TvLogHelper.debug(TAG,  "onDataArrived data = $data")
    }

    /**
     * Only a MENU key-down while the grid holds focus is consumed: it returns true and opens the
     * remove dialog for the grid's selected item. Every other event returns false so the caller
     * can handle it.
     */
    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_MENU) {
            if (collectGridView?.hasFocus() == true) {
                collectGridView?.let { view ->
                    showRemoveDialog(gridAdapter?.get(view.selectedPosition) as UserCenterPageBean.Bean?)
                    return true
                }
            }
        }
        return false
    }

    abstract fun removeItem(item: UserCenterPageBean.Bean?)

    abstract fun removeAll()

    /**
     * Does nothing without an attached activity. The left option removes the given item and the
     * right option removes everything. Both call keepFocus on the grid before removing, so focus
     * stays in the grid while its rows change, and then dismiss the dialog.
     */
    private fun showRemoveDialog(item: UserCenterPageBean.Bean?) {
        activity?.let { activity ->
            dialog = CommonDialog(activity,
                    getString(R.string.remove_this_item),
                    getString(R.string.remove_all_item),
                    getString(R.string.delete_tip),
                    "",
                    false,
                    true)
            dialog?.let {
                it.setTwoOptionListener(object : CommonDialog.TwoOptionListener{
                    override fun onLeftClick() {
                        collectGridView?.keepFocus()
                        removeItem(item)
                        dialog?.dismiss()
                    }

                    override fun onRightClick() {
                        collectGridView?.keepFocus()
                        removeAll()
                        dialog?.dismiss()
                    }

                })
            }
            dialog?.setBackPressedListener(object :CommonDialog.BackPressedListener{
                override fun onBackPressedClick() {
                    dialog?.dismiss()
                }

            })
            // Clears the field whichever way the dialog closes, so the listeners'
            // dialog?.dismiss() calls see null afterwards.
            dialog?.setOnDismissListener { _ ->
                dialog = null
            }
            dialog?.show()
        }
    }

    protected abstract fun getPresenterSelector() : PresenterSelector

    override fun getGridView(): VerticalGridView? {
        return collectGridView
    }

    /**
     * Prefers loginState only while it is non-null and VISIBLE; otherwise it falls back to L,
     * which may itself be null.
     */
    override fun getLoginState(): LoginState? {
        if (loginState != null && loginState?.visibility == View.VISIBLE) {
            return loginState
        }
        return L
    }

    /**
     * Runs the action on the UI thread through the grid's post; nothing is queued while
     * collectGridView is null.
     */
    fun postOnGridView(action: () -> Unit) {
        collectGridView?.post { action() }
    }

    @SuppressLint("NewApi")
    fun refreshEmptyState(isEmpty: Boolean) {
        // Posted to the main looper, so callers may invoke this from any thread, such as a
        // coroutine on Dispatchers.IO.
        Handler(Looper.getMainLooper()).post {
            collectGridView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
            emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE

            val isLogin = UCUtils.isLogined()
            if (isEmpty) {
                // Logged-in users get a fixed message; when logged out the text is left blank.
                emptyTextView?.text = if (isLogin) "\u6682\u65e0\u76f8\u5173\u5185\u5bb9\uff0c\u53bb\u770b\u770b\u522b\u7684\u5185\u5bb9\u5427~" else ""
            }

            // Without login, an empty list shows L and hides loginState, and a non-empty list does
            // the reverse.
            L?.visibility = if (isEmpty) View.VISIBLE else View.GONE
            loginState?.visibility = if (isEmpty) View.GONE else View.VISIBLE

            // When logged in, this overrides the lines above: loginState shows and L hides
            // whatever isEmpty is.
            if (isLogin) {
                L?.visibility = View.GONE
                loginState?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 请求数据
     */
    protected abstract suspend fun loadItems():List<UserCenterPageBean.Bean>?

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collectGridView = view.findViewWithTag<CollectVerticalGridView>("grid_view")
        // Extra layout space lets rows outside the visible area be laid out ahead of scrolling,
        // and with no item animator, removals update the grid without animation.
        collectGridView?.setNumColumns(5)
        collectGridView?.setExtraLayoutSpace(300);
        collectGridView?.setItemAnimator(null)
        gridAdapter = ArrayObjectAdapter(getPresenterSelector())
        // Stable IDs are set before gridAdapter is wrapped and attached to the grid.
        gridAdapter?.setHasStableIds(true)
        val adapter = ItemBridgeAdapter(gridAdapter)
        collectGridView?.setAdapter(adapter)
        emptyView = view.findViewWithTag("empty_view")
        emptyTextView = view.findViewById(R.id.empty_textview)
        // L comes from this fragment's view by tag, while loginState below comes from contentView
        // by id; getLoginState chooses between the two.
        L = view.findViewWithTag<LoginState?>("login_state2")

        collectGridView?.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                selectedPosition = position
                TvLogHelper.debug(TAG, "onChildViewHolderSelected position = $position")
            }
        })

        loginState = contentView?.findViewById<LoginState>(com.renrofen.user.R.id.id_login_state)
    }

    override fun onResume() {
        super.onResume()
        collectGridView?.keepFocus()
    }

    /**
     * Sends any uncaught exception from a requestApi coroutine to the callback's onError, with an
     * empty code and description.
     */
    private class RequestExceptionHandler(key: CoroutineExceptionHandler.Key, private val requestResult: RequestCallback<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            requestResult.onError("", "", exception)
        }
    }

    /**
     * 用协程获取数据
     */
    private fun <T> requestApi(api: suspend () -> T): RequestCallback<T> {
        // The callback is returned at once so callers can chain resultBlock and errorBlock. The
        // launched coroutine runs api on Dispatchers.IO and calls onResult back on
        // lifecycleScope's dispatcher, and it is cancelled along with the fragment's lifecycle.
        val requestResult = RequestCallback<T>()
        val exceptionHandler = RequestExceptionHandler(CoroutineExceptionHandler, requestResult)
        lifecycleScope.launch(exceptionHandler) {
            val result = withContext(Dispatchers.IO) {
                api()
            }
            // Reached only when api returns without throwing; a thrown exception skips this line
            // and goes to the exception handler.
            requestResult.onResult(result)
        }
        return requestResult
    }

    interface ResultListener<T> {
        fun onResult(data: T)
        fun onError(code: String?, desc: String, throwable: Throwable?)
    }

    /**
     * Both blocks are optional: a result or error that arrives with no block set is dropped, and
     * setting a block again replaces the previous one.
     */
    class RequestCallback<T>() : ResultListener<T> {
        override fun onResult(data: T) {
            resultBlock?.invoke(data)
        }

        override fun onError(code: String?, desc: String, throwable: Throwable?) {
            errorBlock?.invoke(code, desc, throwable)
        }

        private var errorBlock: ((String?, String, Throwable?) -> Unit)? = null
        private var resultBlock: ((T) -> Unit)? = null

        /**
         * Returns this so calls chain, e.g. requestApi { ... }.resultBlock { }.errorBlock { }.
         */
        fun errorBlock(block: (String?, String, Throwable?) -> Unit): RequestCallback<T> {
            errorBlock = block
            return this
        }

        fun resultBlock(block: (T) -> Unit): RequestCallback<T> {
            resultBlock = block
            return this
        }
    }

    companion object {
        const val TAG = "BaseHistoryFragment"
    }
}
