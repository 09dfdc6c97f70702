/*
 * Shows a vertical RecyclerView of points-exchange items and makes this layout the adapter's
 * AdapterListen. setData fills the adapter and shows or hides an empty view depending on list
 * size. While the list holds focus, D-pad presses move focus to the next item found inside the
 * list. A click stores the item and starts PointsExchangeDetailsActivity with it in a Bundle.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.focus.FocusKeyHandler
import com.renrofen.libs.widget.AdapterListen
import com.renrofen.plugin.special.player.view.CusRecycleView
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.plugin.usercenter.v2.PointsExchangeDetailsActivity
import com.renrofen.plugin.usercenter.v2.data.point.PointExchangeBean
import kotlinx.android.synthetic.main.points_exchange_layout.view.*
import tv.newtv.plugin.mainpage.R

class PointsExchangelayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AdapterListen<PointExchangeBean> {
    /**
     * Created once in init; the null-safe calls in setData skip the update if it is absent.
     */
    protected var adapter: PointsExchangeAdapter? = null
    /**
     * Holds the item from the most recent onItemClick.
     */
    private var data: PointExchangeBean? = null


    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.points_exchange_layout, this, true)
        // The layout manager is set before the adapter so the list has a manager when it first
        // binds.
        recycleView.layoutManager = NewTvLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = PointsExchangeAdapter(recycleView, this, false)
        recycleView.adapter = adapter

    }

    // Moves focus inside the list on D-pad presses while the list holds focus.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            // Every non-null event first goes to FocusKeyHandler, rooted at the list when it has
            // focus and otherwise at the parent. The key code comes from SystemConfig's mapping,
            // not straight from event.keyCode.
            FocusKeyHandler.getInstance().onKeyEvent(if (recycleView.hasFocus()) recycleView else parent as ViewGroup, recycleView, event)
            when (SystemConfig.getInstance().getKeyCode(event)) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (recycleView.hasFocus()) {
                        // The search is bounded by recycleView, so focus never leaves the list
                        // this way. If no view is found, nothing is focused but the press is still
                        // consumed.
                        var nextFocus = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), View.FOCUS_UP)
                        // Only ACTION_DOWN is consumed. The matching ACTION_UP falls through to
                        // super.dispatchKeyEvent.
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            nextFocus?.requestFocus()
                            return true
                        }
                    }

                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (recycleView.hasFocus()) {
                        var nextFocus = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), View.FOCUS_DOWN)
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            nextFocus?.requestFocus()
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (recycleView.hasFocus()) {
                        var nextFocus = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), View.FOCUS_LEFT)
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            nextFocus?.requestFocus()
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (recycleView.hasFocus()) {
                        var nextFocus = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), View.FOCUS_RIGHT)
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            nextFocus?.requestFocus()
                            return true
                        }
                    }
                }
            }

        }
        // Reached for other keys, for key-up events and whenever the list lacks focus.
        return super.dispatchKeyEvent(event)
    }

    fun setData(list: List<PointExchangeBean>) {
        // INVISIBLE rather than GONE keeps the empty view's space in the layout.
        if (list.size > 0) {
            empty.visibility = View.INVISIBLE
        } else {
            empty.visibility = View.VISIBLE
        }
        adapter?.setData(list)
        // The whole list is rebound after each setData call.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Focus changes on items are ignored here.
     */
    override fun onFocusChange(view: View?, position: Int, hasFocus: Boolean, selected: Boolean, data: PointExchangeBean?, list: MutableList<PointExchangeBean>?) {
    }

    override fun onItemClick(data: PointExchangeBean?, position: Int) {
        this.data = data
        var bundle = Bundle()
        // The bean is put under the key "data", so PointExchangeBean must be Serializable for this
        // call to compile.
        bundle.putSerializable("data", this.data)
        ActivityLauncher.start(
                PointsExchangeDetailsActivity::class.java.name
                , bundle)
    }

}
