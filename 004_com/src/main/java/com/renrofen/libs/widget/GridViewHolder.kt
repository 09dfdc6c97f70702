/*
 * Holds a grid item view and forwards that view's focus and click events, together with the holder
 * itself, to an InnerActionHandle. attachFocusId has to run first. It stores the handle and,
 * unless a subclass's overrideFocusAttach returns true, registers this holder as the listener on
 * the child view with the given id. The position field is assigned from outside and returned by
 * getAdapterPosition.
 */
package com.renrofen.libs.widget

import android.view.View

import androidx.leanback.widget.Presenter

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.log.TvLogHelper

@NBSInstrumented
open class GridViewHolder(view: View) : Presenter.ViewHolder(view), View.OnClickListener,
    View.OnFocusChangeListener {

    @JvmField
    var itemView: View = view

    private val TAG = "GridViewHolder"

    private var mActionHandle: InnerActionHandle? = null

    @JvmField
    var position: Int = 0

    fun attachFocusId(id: Int, handle: InnerActionHandle) {
        // Ids of zero or below are ignored and no handle is stored, so the null-safe calls in
        // onClick and onFocusChange then do nothing.
        if (id > 0) {
            mActionHandle = handle
            // A subclass that returns true wires the listeners itself. The handle is still stored,
            // so events it forwards back to this holder reach the handle.
            if (!overrideFocusAttach(this, this)) {
                // If no child has this id, no listener is registered.
                view.findViewById<View>(id)?.let {
                    it.onFocusChangeListener = this@GridViewHolder
                    it.setOnClickListener(this@GridViewHolder)
                }
            }
        }
    }

    /**
     * 替代原focus事件，当自定义 holder 时，需要自己添加相关的 focus listener 和 click listener
     */
    open fun overrideFocusAttach(clickListener: View.OnClickListener, focusListener: View.OnFocusChangeListener): Boolean {
        return false
    }

    fun getAdapterPosition(): Int {
        return position
    }

    interface InnerActionHandle {

        fun onFocusChange(holder: GridViewHolder, v: View?, hasFocus: Boolean)

        fun onClick(holder: GridViewHolder, v: View?)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TvLogHelper.error(TAG, "onClick")
        mActionHandle?.onClick(this, v)
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        mActionHandle?.onFocusChange(this, v, hasFocus)
    }

}
