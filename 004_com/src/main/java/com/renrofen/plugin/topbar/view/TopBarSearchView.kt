/*
 * Drives a top-bar search entry made of a button that opens the search screen and a collapsible
 * panel (open_view) holding a block view of items fetched through TopBarPageViewModel.
 * setBackGround stores the page id and requests data if a view model exists. bind obtains the
 * activity-scoped view model and requests again if an id was already stored, so with a
 * FragmentActivity context either call order ends in one request. Results arrive in dataListener,
 * which fills the block view or shows the no-result tip. Focus changes on the button and on the
 * block's two text items update the OK tip and selection state, then go to the bound
 * ItemFocusListener.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.cms.bean.Page
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.plugin.topbar.viewmodel.TopBarPageViewModel
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import kotlinx.android.synthetic.main.layout_top_bar_search_view.view.*
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

class TopBarSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseTopBarView(context, attrs, defStyleAttr), View.OnFocusChangeListener {

    companion object {
        private const val TAG = "TopBarSearchView"
    }

    private var pageId: String? = null
    private var listener: ItemFocusListener? = null
    private var pageViewModel: TopBarPageViewModel? = null
    private var sensorTarget: ISensorTarget? = null

    /**
     * Navigation position given to bind. It is passed to the block view and sent as navigatSort in
     * click tracking, and stays -1 until bind runs.
     */
    private var sort:Int = -1

    /**
     * Posted with a 200 ms delay when the button gains focus while the panel is closed. It is
     * removed on focus loss, so passing quickly over the button does not leave the tip showing.
     */
    private val showOkTip = Runnable { top_bar_ok_tip.visibility = View.VISIBLE }

    /**
     * Callback handed to getSearchPage. A null or empty list hides the block view and shows the
     * no-result tip. Otherwise null entries are filtered out before setData and the tip is hidden.
     */
    private var dataListener: ((page: Page?, bg: String?, navigationPageId: String?, programBeans: List<*>?) -> Unit) =
            { page, bg, navigationPageId, it ->
                TvLogHelper.debug(TAG, "mDataListener it.size=${it?.size}")
                if (it.isNullOrEmpty()) {
                    top_bar_block_view.visibility = View.GONE
                } else {
                    top_bar_block_view.setData(page, bg, navigationPageId, it.filterNotNull())
                }
                top_bar_search_no_result_tip.visibility =
                        if (it.isNullOrEmpty()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
            }


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar_search_view, this, true)
        // Pressing down from the block view moves focus to the search button.
        top_bar_block_view.setFocusDownNextId(R.id.top_bar_search_btn)
        top_bar_search_btn
                .text?.layoutParams?.width = resources.getDimensionPixelOffset(R.dimen.width_56px)
        top_bar_search_btn.setOnClickListener {

            openSearch(this, context, it)
        }
        top_bar_search_btn.onFocusChangeListener = this

        // This view listens to the button and both block items, so onFocusChange can keep the
        // button selected while focus is inside the block.
        top_bar_block_view.findViewById<TextView>(R.id.tv_one).onFocusChangeListener = this
        top_bar_block_view.findViewById<TextView>(R.id.tv_two).onFocusChangeListener = this
    }

    /**
     * The view model is shared at activity scope, so it is only obtained when the context is a
     * FragmentActivity; otherwise pageViewModel stays null and no data is requested.
     */
    override fun bind(listener: ItemFocusListener, sensorTarget: ISensorTarget?, sort:Int) {
        if (context is FragmentActivity) {
            pageViewModel = ViewModelProviders.of(context as FragmentActivity)
                    .get(TopBarPageViewModel::class.java)
        }
        // Covers setBackGround having run before the view model existed; without this request the
        // stored page would never load.
        if (!pageId.isNullOrEmpty()) {
            pageViewModel?.getSearchPage(pageId, dataListener, context)
        }
        this.listener = listener
        this.sensorTarget = sensorTarget

        top_bar_block_view.setSensorTarget(sensorTarget)

        this.sort = sort
        top_bar_block_view.setTopBarSort(sort)
    }

    override fun onUnbind() {
        super.onUnbind()
        TvLogHelper.debug(TAG, "onDestroy: ")
        // Released and cleared so later setBackGround calls do not request through a released
        // model.
        pageViewModel?.release()
        pageViewModel = null
    }

    override fun getDownFocusStatus(): Boolean {
        return top_bar_search_btn.hasFocus()
    }

    override fun getLeftBtnView(): View? {
        return top_bar_search_btn
    }

    /**
     * Opening reports visible items and animates only when the panel is not already visible, so
     * repeated calls do not replay the animation. Closing hides the block, animates the panel out
     * and clears the button's selection.
     */
    override fun onFocusChanged(visible: Boolean) {
        TvLogHelper.debug(TAG, "onOpenViewVisible: visible=$visible")
        changeBtnLayoutParams(visible)
        if (visible) {
            if (open_view.visibility != View.VISIBLE) {
                top_bar_block_view.reportVisibleItems()
                playAnimation(open_view)
            }
        } else {
            top_bar_block_view.hide()
            playHideAnimation(open_view, false)
            top_bar_search_btn.isSelected = false
        }
    }

    override fun refresh() {
        top_bar_search_btn.requestFocus()
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        TvLogHelper.debug(
                TAG,
                " onFocusChange hasFocus=$hasFocus view.id =${view?.id}  hasFocus()=${hasFocus()}"
        )
        if (view == null) {
            return
        }
        when (view.id) {
            R.id.top_bar_search_btn -> {
                if (hasFocus) {
                    if (open_view.visibility != VISIBLE) {
                        top_bar_ok_tip.postDelayed(showOkTip, 200)
                    } else {
                        top_bar_ok_tip.visibility = VISIBLE
                    }
                } else {
                    top_bar_ok_tip.removeCallbacks(showOkTip)
                    top_bar_ok_tip.visibility = GONE
                }
            }
            // The button stays selected while either block item has focus. When an item loses
            // focus, the button is deselected only if focus did not move back to it.
            R.id.tv_one, R.id.tv_two -> {
                if (hasFocus) {
                    top_bar_search_btn.isSelected = true
                } else if (!top_bar_search_btn.hasFocus()) {
                    top_bar_search_btn.isSelected = false
                }

                top_bar_block_view.updateFocusStyle(view, hasFocus)
            }
        }
        // Forwarded for every non-null view, including ids not matched above.
        listener?.onItemFocus(this, view, hasFocus)
    }

    /**
     * 设置搜索弹框背景图片或者页面
     */
    fun setBackGround(background: String?, pageId: String?) {
        TvLogHelper.debug(TAG, "setBackGround: background=$background  pageId=$pageId")
        // Stored even when the view model is still null, so bind can make the request later.
        this.pageId = pageId
        pageViewModel?.getSearchPage(pageId, dataListener, context)
        // Shown while there is no page id; dataListener sets this tip again once data arrives.
        top_bar_search_no_result_tip.visibility =
                if (this.pageId.isNullOrEmpty())
                    View.VISIBLE
                else View.GONE

        // An empty or null background falls back to the default drawable, and the image loader is
        // not called.
        if (background.isNullOrEmpty()) {
            open_view.setBackgroundResource(R.drawable.top_bar_item_bg)
            return
        }

        ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(
                        null,
                        context,
                        background
                )
                        .setCallback(object : LoadCallback<Drawable> {

                            override fun onFailed(errDrawable: Drawable?) {
                                TvLogHelper.debug(TAG, "setBackGround onFailed: ")
                                open_view.setBackgroundResource(R.drawable.top_bar_item_bg)
                            }

                            override fun onSuccess(drawable: Drawable?) {
                                TvLogHelper.debug(TAG, "setBackGround onSuccess: ")
                                open_view.background = drawable
                            }

                        })
        )
    }

    /**
     * Sends a topClick tracking event built from fixed fields plus the stored sort. The source
     * name in it depends on whether the host is MainActivity. It then sets the searchWay public
     * value by the same rule and starts SearchActivity. With no sensor target bound, tracking is
     * skipped but the screen still opens.
     */
    private fun openSearch(view: TopBarSearchView, context: Context, v: View) {
        //@formatter:off
        /**
         * 打点字段捕获组 start
         */


        with(JSONObject()) {

            put("ClickType", "按钮")
            put("contentType","")
            put("substanceid","")
            put("substancename","搜索")
            put("navigatSort",view.sort)

            put("original_substanceid","")
            put("original_substancename",if (context is MainActivity) "副导航" else "副panel")
            put("original_contentType", "")
            put("detailpageType", "")
            put("original_firstLevelProgramType","")
            put("original_secondLevelProgramType","")


            view.sensorTarget?.trackEvent("topClick",this)

            //@formatter:on
            /**
             * 打点字段捕获组 end
             */
        }



        val searchWay = if(context is MainActivity) "副导航" else "副panel"
        view.sensorTarget?.setPubValue(SensorDataSdk.PubData("searchWay", searchWay))
        val intent = Intent(view.context, SearchActivity::class.java)
        // NEW_TASK lets startActivity work even when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        view.context.startActivity(intent)
    }

}
