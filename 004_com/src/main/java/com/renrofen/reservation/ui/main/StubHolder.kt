/*
 * A RelativeLayout that first shows a lightweight holder layout, then inflates the real item
 * layout with AsyncLayoutInflater once the message queue is idle, adds it, and removes the holder.
 * The data, position and click callback given to bindData are stored, so a bind that arrives
 * before the item layout is ready is replayed when inflation finishes. After that point, bindData
 * forwards straight to the IStubDelegate. The delegate and both layouts can come from XML
 * attributes or from the setters.
 */
package com.renrofen.reservation.ui.main

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.asynclayoutinflater.view.AsyncLayoutInflater

import tv.newtv.plugin.mainpage.R

class StubHolder @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, style: Int = 0
) : RelativeLayout(context, attrs, style) {

    /**
     * Set to true in the inflation callback; until then, bindData only stores its arguments.
     */
    private var mViewReady = false
    private var mData: Any? = null
    private var mOnClick: (() -> Unit)? = null
    private var mPosition: Int = 0

    private var delegate: IStubDelegate? = null

    var containerView: View? = null
        private set

    init {
        clipChildren = false
        clipToPadding = false

        // A missing layout attribute reads as 0, which both layout setters ignore.
        with(context.obtainStyledAttributes(attrs, R.styleable.StubHolder)) {
            val layout = getResourceId(R.styleable.StubHolder_stub_layout, 0)
            val holderLayout = getResourceId(R.styleable.StubHolder_stub_holder_layout, 0)
            val delegate = getString(R.styleable.StubHolder_stub_delegate)
            setHolderLayout(holderLayout)
            setDelegate(delegate)
            setItemLayout(layout)
            recycle()
        }
    }


    private fun removeHolderViews() {
        // Removal relies on the holder layout containing a view tagged "holder"; without one,
        // nothing is removed.
        val holderView = findViewWithTag<View>("holder")
        if (null != holderView) {
            removeView(holderView)
        }
    }

    fun bindData(data: Any?, position: Int, onClick: () -> Unit) {
        mData = data
        mOnClick = onClick
        mPosition = position
        if (mViewReady) {
            delegate?.bindData(context, data, position, onClick)
        }
    }

    fun setDelegate(delegate: IStubDelegate?) {
        this.delegate = delegate
    }

    fun setHolderLayout(holderLayout: Int) {

        if (holderLayout <= 0) return

        // Inflated directly into this view, so the value View.inflate returns, and therefore
        // containerView, is this StubHolder itself rather than the inflated root.
        containerView = View.inflate(context, holderLayout, this)
    }

    fun setItemLayout(itemLayout: Int) {

        if (itemLayout <= 0) {
            return
        }

        // Inflation starts only when the current thread's queue goes idle; returning false removes
        // this idle handler after a single run.
        Looper.myQueue().addIdleHandler {

            AsyncLayoutInflater(context).inflate(itemLayout, this) { view, _, _ ->
                mViewReady = true
                addView(view)
                if (hasFocus()) {
                    // move focus to the view with the same tag in the inflated layout
                    try {
                        // A missing match makes findViewWithTag return null, and the resulting
                        // exception falls back to focusing the inflated root.
                        view.findViewWithTag<View>(findFocus().tag).requestFocus()
                    } catch (e: Exception) {
                        view.requestFocus()
                    }
                }
                // The holder is removed only after focus has been moved to the new view.
                removeHolderViews()
                delegate?.onViewCreated(view)
                // Replays the most recent bindData call, unless unBind has cleared the data since
                // then.
                mData?.let {
                    delegate?.bindData(context, mData, mPosition, mOnClick)
                }
            }

            false
        }
    }

    fun unBind() {
        // With mData cleared, a still-pending inflation does not replay the old data.
        mData = null
        delegate?.unBind()
    }


    private fun setDelegate(delegate: String?) {

        if (delegate.isNullOrEmpty()) {
            return
        }

        // The class is loaded and created on the calling thread and needs a no-argument
        // constructor. Classes that cannot be loaded or created, and objects that are not
        // IStubDelegate, are ignored.
        try {
            val clazz = context
                .classLoader
                .loadClass(delegate)

            val obj = clazz.newInstance()

            if (obj is IStubDelegate) {
                this.delegate = obj
            }
        } catch (e: Exception) {
        }
    }
}
