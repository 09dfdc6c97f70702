/*
 * Leanback view holder that keeps the item's position and forwards click and focus events from one
 * child view to a single ItemListener. GridPresenter writes the position on bind, and
 * adapterPosition reads it back. No events reach a listener until attachListener has been called.
 */
package com.garrora.ai21.player.leanback

import android.view.View
import androidx.leanback.widget.Presenter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 在Leanback列表中使用
 */
@NBSInstrumented
open class GridViewHolder(view: View) : Presenter.ViewHolder(view) , View.OnClickListener, View.OnFocusChangeListener{
    @JvmField
    var position: Int = 0

    private var listener: ItemListener? = null

    @JvmField
    var itemView: View = view

    fun attachListener(viewId: Int, handle:ItemListener){
        // A non-positive id is ignored completely. If the id is positive but the view is not
        // found, the listener is still stored, but no view forwards events to it.
        if(viewId > 0){
            this.listener = handle

            view.findViewById<View>(viewId)?.let {
                it.onFocusChangeListener = this
                it.setOnClickListener(this)
            }
        }
    }

    val adapterPosition: Int
        get() {
            return position
        }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        listener?.onItemClicked(this,v)
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        listener?.onFocusChanged(this,v,hasFocus)
    }

    interface ItemListener{
        fun onItemClicked(holder: GridViewHolder,view:View?)

        fun onFocusChanged(holder: GridViewHolder,view:View?, hasFocus:Boolean)
    }
}
