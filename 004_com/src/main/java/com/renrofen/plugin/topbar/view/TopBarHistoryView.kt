/*
 * Shows a history button in the top bar that opens an expandable panel of history records and an
 * OK hint. bind gets a HistoryProvider from HostProviders and registers this view as its callback.
 * Each onProviderResult posts the list to the block view, and a null or empty list shows the
 * no-result image instead. Focus changes on the button and the two panel items update the button's
 * selected state and the OK hint, then go to the ItemFocusListener. Child views are looked up
 * through getCachedView, which remembers each findViewById result by id, and onUnbind removes the
 * callback that bind registered.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.Logger2
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.provider.HostProviders
import com.renrofen.provider.ProviderCallback
import com.renrofen.provider.impl.HistoryProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

class TopBarHistoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTopBarView(context, attrs, defStyleAttr), View.OnFocusChangeListener,
    ProviderCallback<UserCenterPageBean.Bean> {

    companion object {
        private const val TAG ="TopBarHistoryView"
    }

    //历史列表数据提供类
    private var historyProvider: HistoryProvider? = null

    //当前列表焦点监听
    private var focusListener: ItemFocusListener? = null

    //埋点对象
    private var sensorTarget: ISensorTarget? = null

    //右上角导航栏位置
    private var sortIndex: Int = -1

    //按 id 缓存已查找的子 View，需在 init 之前初始化
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    //延迟显示 OK 提示的任务
    private val showOkTipRunnable = Runnable { showOkTip() }

    /**
     * The layout is attached to this view, so the findViewById calls inside getCachedView can
     * reach its children from here on.
     */
    init {
        //导入布局
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar_history_view, this, true)
        //设置下键跳转位置
        (getCachedView(R.id.top_bar_block_view) as TopBarBlockView).setFocusDownNextId(R.id.top_bar_history_btn)

        (getCachedView(R.id.top_bar_history_btn) as SelectorView).text?.layoutParams?.width =
            resources.getDimensionPixelOffset(R.dimen.width_56px)
        (getCachedView(R.id.top_bar_history_btn) as SelectorView).setOnClickListener {
            // A click sends a click report and then starts the history page; see openHistory.
            openHistory(
                this,
                context,
                it
            )
        }
        (getCachedView(R.id.top_bar_history_btn) as SelectorView).onFocusChangeListener = this

        (getCachedView(R.id.top_bar_block_view) as TopBarBlockView).findViewById<TextView>(R.id.tv_one)
            .onFocusChangeListener = this
        (getCachedView(R.id.top_bar_block_view) as TopBarBlockView).findViewById<TextView>(R.id.tv_two)
            .onFocusChangeListener = this
    }

    override fun bind(listener: ItemFocusListener, target: ISensorTarget?, index: Int) {
        // If no HistoryProvider is registered, this is null and the panel never receives data.
        historyProvider = HostProviders.getProvider(HistoryProvider::class.java)
        historyProvider?.addCallback(this)
        focusListener = listener
        sensorTarget = target
        (getCachedView(R.id.top_bar_block_view) as TopBarBlockView).setSensorTarget(target)
        // The index is kept for the navigatSort field of the click report and is also passed to
        // the block view.
        sortIndex = index
        (getCachedView(R.id.top_bar_block_view) as TopBarBlockView).setTopBarSort(index)
    }

    override fun onUnbind() {
        super.onUnbind()
        Logger2.TvLogHelper.debug(TAG, "onDestroy: ")
        // Unregisters so the provider stops delivering results to this view after unbind.
        historyProvider?.removeCallback(this)
    }

    /**
     * 是否可向下跳转（历史按钮是否有焦点）
     */
    override fun getDownFocusStatus(): Boolean {
        // Moving down is allowed only while the history button itself holds focus, not while a
        // panel item does.
        return (getCachedView(R.id.top_bar_history_btn) as SelectorView).hasFocus()
    }

    override fun getLeftBtnView(): View? {
        return getCachedView(R.id.top_bar_history_btn) as SelectorView?
    }

    override fun onFocusChanged(visible: Boolean) {
        Logger2.TvLogHelper.debug(TAG, "onOpenViewVisible: visible=$visible")
        //改变按钮的布局参数
        changeBtnLayoutParams(visible)
        // The visibility check means repeated true calls do not report the visible items again or
        // replay the open animation while the panel is already shown.
        if (visible) {
            if ((getCachedView(R.id.open_view) as ConstraintLayout).visibility != View.VISIBLE) {
                (getCachedView(R.id.top_bar_block_view) as TopBarBlockView).reportVisibleItems()
                playAnimation(getCachedView(R.id.open_view) as ConstraintLayout)
            }
        } else {
            (getCachedView(R.id.top_bar_block_view) as TopBarBlockView).hide()
            // On close, the button loses its selected highlight together with the panel.
            playHideAnimation(getCachedView(R.id.open_view) as ConstraintLayout, false)
            (getCachedView(R.id.top_bar_history_btn) as SelectorView).setSelected(false)
        }
    }


    /**
     * 让历史按钮获取焦点
     */
    override fun refresh() {
        (getCachedView(R.id.top_bar_history_btn) as SelectorView).requestFocus()
    }


    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        Logger2.TvLogHelper.debug(
            TAG, " onFocusChange hasFocus=$hasFocus" +
                    " view.id =${view?.id}" +
                    "  hasFocus()=${hasFocus()}"
        )
        if (view == null) return
        when (view.id) {
            // While focus is on a panel item, the button stays selected. When an item loses focus,
            // the button is deselected only if focus did not move back onto the button.
            R.id.tv_one, R.id.tv_two -> {
                if (hasFocus) {
                    (getCachedView(R.id.top_bar_history_btn) as SelectorView).setSelected(true)
                } else if (!(getCachedView(R.id.top_bar_history_btn) as SelectorView).hasFocus()) {
                    (getCachedView(R.id.top_bar_history_btn) as SelectorView).setSelected(false)
                }

                (getCachedView(R.id.top_bar_block_view) as TopBarBlockView).updateFocusStyle(view, hasFocus)
            }
            R.id.top_bar_history_btn -> {
                if (hasFocus) {
                    // If the panel is already open, the OK hint appears at once. Otherwise it
                    // appears after a 200 ms delay.
                    if ((getCachedView(R.id.open_view) as ConstraintLayout).visibility == View.VISIBLE) {
                        (getCachedView(R.id.top_bar_ok_tip) as TextView).visibility = View.VISIBLE
                    } else {
                        (getCachedView(R.id.top_bar_ok_tip) as TextView).postDelayed(showOkTipRunnable, 200)
                    }

                } else {
                    (getCachedView(R.id.top_bar_ok_tip) as TextView).removeCallbacks(showOkTipRunnable)
                    (getCachedView(R.id.top_bar_ok_tip) as TextView).visibility = View.GONE
                }
            }
        }
        // Runs for every non-null view, including ids not matched above.
        focusListener?.onItemFocus(this, view, hasFocus)
    }

    override fun onProviderResult(
        timeStamp: Long?,
        loginState: Int,
        result: List<UserCenterPageBean.Bean>?
    ) {
        Logger2.TvLogHelper.debug(TAG, "onProviderResult: result.size=${result?.size}")
        (getCachedView(R.id.top_bar_block_view) as TopBarBlockView).post {
            showHistoryResult(result)
        }
    }

    /**
     * Builds the click-report JSON and then starts the history activity. original_substancename
     * depends on whether the host context is MainActivity.
     */
    private fun openHistory(view: TopBarHistoryView, context: Context, v: View) {
        //上报点击埋点
        val paramsObj = JSONObject()
        paramsObj.put("ClickType", "按钮")
        paramsObj.put("contentType", "")
        paramsObj.put("substanceid", "")
        paramsObj.put("substancename", "历史")
        paramsObj.put("navigatSort", view.sortIndex)
        paramsObj.put("original_substanceid", "")
        paramsObj.put(
            "original_substancename",
            if (context is MainActivity) "副导航" else "副panel"
        )
        paramsObj.put("original_contentType", "")
        paramsObj.put("detailpageType", "")
        paramsObj.put("original_firstLevelProgramType", "")
        paramsObj.put("original_secondLevelProgramType", "")
        view.sensorTarget?.trackEvent("topClick", paramsObj)
        //打开历史记录页
        val intent = Intent(view.context, Class.forName("com.renrofen.user.v2.CollectionDetailActivity"))
        intent.putExtra("action_type", "OPEN_HISTORY")
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when view.context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        view.context.startActivity(intent)
    }

    private fun showOkTip() {
        (getCachedView(R.id.top_bar_ok_tip) as TextView).visibility = View.VISIBLE
    }

    fun setBackGround(background: String?) {
        Logger2.TvLogHelper.debug(TAG, "setBackGround: background=$background")
        // A null or empty URL and a failed load both fall back to the built-in background
        // drawable, and only a successful load applies the remote image.
        if (background == null || background.isEmpty()) {
            (getCachedView(R.id.open_view) as ConstraintLayout).setBackgroundResource(
                R.drawable.top_bar_item_bg
            )
            return
        }
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(null, context, background)
                .setCallback(object : LoadCallback<Drawable> {
                    override fun onFailed(t: Drawable?) {
                        Logger2.TvLogHelper.debug(TAG, "setBackGround onFailed: ")
                        (getCachedView(R.id.open_view) as ConstraintLayout).setBackgroundResource(
                            R.drawable.top_bar_item_bg
                        )
                    }

                    override fun onSuccess(t: Drawable?) {
                        Logger2.TvLogHelper.debug(TAG, "setBackGround onSuccess: ")
                        (getCachedView(R.id.open_view) as ConstraintLayout).background = t
                    }
                })
        )
    }

    override fun syncRecords() : Boolean {
        Logger2.TvLogHelper.debug(TAG, "syncRecords: ")
        return true
    }

    /**
     * The list goes to the block view unchanged. The no-result image is shown for both null and
     * empty lists and hidden otherwise.
     */
    private fun showHistoryResult(list: List<UserCenterPageBean.Bean>?) {
        (getCachedView(R.id.top_bar_block_view) as TopBarBlockView).setData(list = list)
        (getCachedView(R.id.top_bar_history_no_result_tip) as ImageView).visibility =
            if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun clearViewCache() {
        // After clearing, the next getCachedView call for each id runs findViewById again.
        viewCache.clear()
    }

    /**
     * Looks up the cache first and falls back to findViewById. Only non-null results are stored,
     * so a missing id is searched again on every call and returns null.
     */
    override fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
