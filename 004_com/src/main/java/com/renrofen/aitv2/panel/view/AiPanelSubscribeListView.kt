/*
 * A Leanback horizontal row shows a subscribed Media list and acts as its own LifecycleOwner, so
 * it can observe LiveData without a host fragment. Attaching to a window marks the lifecycle
 * STARTED and detaching marks it DESTROYED, so an observed list is bound only while the view is on
 * screen. Each emitted list gets an extra entry from AiSubscribeListUtil, is diffed into the
 * adapter and then signals the login callback.
 */
package com.renrofen.aitv2.panel.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.aitv2.panel.viewmodel.AiPanelViewModel
import com.renrofen.aitv2.bean.mediaDiff
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.room.Media
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlin.coroutines.CoroutineContext

class AiPanelSubscribeListView : HorizontalGridView, LifecycleOwner, CoroutineScope {
    private val mainScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val listAdapter = ArrayObjectAdapter(SubscribeListPresenter())
    private var panelViewModel: AiPanelViewModel? = null

    companion object {
        const val TAG = "AiPanelSubscribeListView"
        /**
         * The list is passed through appendMoreEntry before binding, so the adapter holds the
         * appended list, not the raw emission.
         */
        private fun bindSubscribeList(view: AiPanelSubscribeListView, it: List<Media>) {
            val list: List<Media> = AiSubscribeListUtil.appendMoreEntry(it)
            list.forEach { media ->
                Logger2.log(TAG, "setSubscribeList: $media")
            }
            // mediaDiff lets setItems apply item-level changes rather than replacing the whole
            // row.
            view.listAdapter.setItems(list, mediaDiff)
            // Every bound emission reports true, even when the list is empty.
            AiTVConfig.instant.loginCallback?.invoke(true)
        }
    }

    init {
        // The bridge adapter wraps listAdapter, so the item count used by the decoration includes
        // the appended entry.
        adapter = SubscribeListItemBridgeAdapter(listAdapter)
        //init view
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left = resources.getDimensionPixelOffset(R.dimen.width_23px)
                outRect.right = resources.getDimensionPixelOffset(R.dimen.width_23px)
                // Only the first item gets the wider width_116px left offset; all others use
                // width_23px on both sides.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = resources.getDimensionPixelOffset(R.dimen.width_116px)
                }
                // Only the last item gets the wider right offset; in a one-item row that item gets
                // both wider offsets.
                if (parent.getChildAdapterPosition(view) == (adapter as SubscribeListItemBridgeAdapter).itemCount - 1) {
                    outRect.right = resources.getDimensionPixelOffset(R.dimen.width_116px)
                }
            }
        })
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    fun getMPanelViewModel(): AiPanelViewModel? {
        return panelViewModel
    }

    fun setMPanelViewModel(panelViewModel: AiPanelViewModel?) {
        this.panelViewModel = panelViewModel
    }

    fun setPanelViewModel(panelViewModel: AiPanelViewModel) {
        this.panelViewModel = panelViewModel
    }

    fun setSubscribeListLiveData(subscribeListLiveData: LiveData<List<Media>>?) {
        Logger2.log(TAG, "setSubscribeListLiveData: ")
        // The view is the owner, so values arrive only while it is at least STARTED, and the
        // observer is removed once it reaches DESTROYED.
        subscribeListLiveData?.observe(this) {
            bindSubscribeList(this, it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers registered before attach start receiving data here.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Moving to DESTROYED removes the LiveData observers bound to this view.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }
}
