/*
 * Hosts a vertical, D-pad-driven list of point-exchange offers backed by PointsExchangeAdapter.
 * The init block inflates the layout, then gives the recycler view a vertical layout manager and
 * an adapter that reports back to this view. setData swaps the list and toggles an empty-state
 * image. dispatchKeyEvent keeps arrow-key focus moves inside the list. onItemClick opens the
 * details screen for the chosen bean. onDestroy detaches the adapter and clears every observer
 * registered on the shared PointsExchangeObservable.
 */
package com.renrofen.user.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.widget.AdapterListen
import com.renrofen.plugin.special.player.view.CusRecycleView
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.user.R
import com.renrofen.user.v2.PointsExchangeDetailsActivity
import com.renrofen.user.v2.data.point.PointExchangeBean
import com.renrofen.user.v2.view.PointsExchangeObservable
import com.renrofen.utils.ShakeUtil

class PointsExchangelayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0

) : FrameLayout(context, attrs, defStyleAttr), AdapterListen<PointExchangeBean> {
    /**
     * Created once in initalized and reused by setData; it stays null only if initalized has not
     * run.
     */
    protected var adapter: PointsExchangeAdapter? = null
    /**
     * Holds the last clicked bean; it is overwritten on each click.
     */
    private var data: PointExchangeBean? = null

    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.points_exchange_layout, this, true)
        val recycleView = R.id.recycleView
        findViewById<CusRecycleView>(recycleView).setLayoutManager(NewTvLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false))
        // Passing this as the AdapterListen routes item clicks and focus changes back into
        // onItemClick and onFocusChange below.
        adapter = PointsExchangeAdapter(findViewById<CusRecycleView>(recycleView), this, false)
        findViewById<CusRecycleView>(recycleView).setAdapter(adapter)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null)
            return super.dispatchKeyEvent(event)
        val recycleView = R.id.recycleView
        // Triggers the edge shake effect for every key event. The container is the list while it
        // holds focus, otherwise the parent view.
        ShakeUtil.getInstance().shakeOnFocusEdge(if (findViewById<CusRecycleView>(recycleView).hasFocus()) findViewById<CusRecycleView>(recycleView) else parent as ViewGroup, findViewById<CusRecycleView>(recycleView), event);
        // The key code comes from SystemConfig rather than straight from event.keyCode, so
        // remapped keys are matched here.
        when (SystemConfig.getLazyInstance().getKeyCode(event)) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (findViewById<CusRecycleView>(recycleView).hasFocus()) {
                    // The search is rooted at the recycler view, so it returns null when focus is
                    // at the list's edge. On ACTION_DOWN the key is still consumed, so focus stays
                    // inside the list rather than leaving it.
                    val nextFocus = FocusFinder.getInstance().findNextFocus(findViewById<CusRecycleView>(recycleView), findViewById<CusRecycleView>(recycleView).findFocus(), View.FOCUS_UP);
                    // Only the press moves focus. A key release skips this block and reaches
                    // super.dispatchKeyEvent at the end.
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        nextFocus?.requestFocus(); return true
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (findViewById<CusRecycleView>(recycleView).hasFocus()) {
                    val nextFocus = FocusFinder.getInstance().findNextFocus(findViewById<CusRecycleView>(recycleView), findViewById<CusRecycleView>(recycleView).findFocus(), View.FOCUS_DOWN);
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        nextFocus?.requestFocus(); return true
                    }
                }
            }


            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (findViewById<CusRecycleView>(recycleView).hasFocus()) {
                    val nextFocus = FocusFinder.getInstance().findNextFocus(findViewById<CusRecycleView>(recycleView), findViewById<CusRecycleView>(recycleView).findFocus(), View.FOCUS_LEFT);
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        nextFocus?.requestFocus(); return true
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (findViewById<CusRecycleView>(recycleView).hasFocus()) {
                    val nextFocus = FocusFinder.getInstance().findNextFocus(findViewById<CusRecycleView>(recycleView), findViewById<CusRecycleView>(recycleView).findFocus(), View.FOCUS_RIGHT);
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        nextFocus?.requestFocus(); return true
                    }
                }
            }

            else -> {
            }
        }
        // Reached for non-arrow keys, for arrow keys while the list lacks focus, and for key
        // releases.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Call this when the host goes away. Clearing the adapter detaches it from the recycler view.
     */
    fun onDestroy() {
        val recycleView = R.id.recycleView
        if(findViewById<CusRecycleView>(recycleView)!=null){
            findViewById<CusRecycleView>(recycleView).setAdapter(null)
        }
        // deleteObservers acts on a shared singleton, so it removes every registered observer, not
        // only those tied to this view.
        PointsExchangeObservable.get().deleteObservers()
    }

    fun setData(list: List<PointExchangeBean>) {
        if (list.size>0){
            // INVISIBLE hides the empty image but keeps its space in the layout. An empty list
            // makes it visible.
            findViewById<ImageView>(R.id.empty).setVisibility(View.INVISIBLE)
        }else{
            findViewById<ImageView>(R.id.empty).setVisibility(View.VISIBLE)
        }
        adapter?.updateData(list)
        // A full refresh is used, so each visible row is rebound after any change.
        adapter?.notifyDataSetChanged()
    }


    /**
     * The bean travels as a Serializable under the key "data". LoginInterceptor.openTarget
     * receives the details activity's class name to open it.
     */
    override fun onItemClick(data: PointExchangeBean?, position: Int) {
        this.data=data
        val bundle=Bundle();
        bundle.putSerializable("data",this.data)
        LoginInterceptor.openTarget(PointsExchangeDetailsActivity::class.java.name,bundle)
    }

    /**
     * Focus changes are received but ignored; highlighting is left to the adapter or the item
     * views.
     */
    override fun onFocusChange(view: View?, position: Int, hasFocus: Boolean, selected: Boolean, data: PointExchangeBean?, t: MutableList<PointExchangeBean>?) {

    }

}
