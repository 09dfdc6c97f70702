/*
 * Shows a popup tip below a target view while that target holds focus. The constructor fills a
 * TextView content with the delegate's message, wraps content in a PopupWindow, and registers a
 * focus listener on the target's tree and a layout listener on content's tree. Gaining focus calls
 * show, losing it calls dismiss, and each layout pass of content re-shows the tip so it is placed
 * with content's new size. release dismisses the popup and removes the focus listener, click
 * handler and attach listener.
 */
package com.renrofen.view

import android.app.Activity
import android.app.Fragment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import com.renrofen.log.TvLogHelper

class TipView(val content: View?, val target: View?, val listener: TipViewDelegate?, val margin_top: Int = 0) : View.OnAttachStateChangeListener {

    var popupWindow: PopupWindow? = null

    /**
     * Set once content has a nonzero measured width and never reset, so later layout passes
     * re-show the tip without checking the width again.
     */
    var layoutComplete = false // 标识View是否渲染完成

    var marginTop = 0

    private var mLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = ViewTreeObserver.OnGlobalLayoutListener {
        checkShow()
    }

    private var mFocusListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    init {
        content?.viewTreeObserver?.addOnGlobalLayoutListener(mLayoutListener)
        // Compares against target by reference: gaining focus shows the tip, losing it hides it,
        // and focus moves between other views are ignored.
        mFocusListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus: View?, newFocus: View? ->
            if (newFocus == target) {
                show()
            } else if (oldFocus == target) {
                dismiss()
            }
        }
        target?.viewTreeObserver?.addOnGlobalFocusChangeListener(mFocusListener)

        // Only a TextView content receives the delegate's message; other content views are shown
        // as supplied.
        if (content is TextView) {
            content.text = listener?.getTipMessage()
        }
        popupWindow = PopupWindow(content, WRAP_CONTENT, WRAP_CONTENT)
        content?.addOnAttachStateChangeListener(this)
        // Replaces any click listener already set on target; release clears it.
        target?.setOnClickListener { v ->
            listener?.onClick(v)
        }
    }

    private fun checkShow() {
        if ((content?.measuredWidth ?: 0) > 0) {
            layoutComplete = true
        }
        if (layoutComplete) {
            if (target?.hasFocus() == true) {
                // Dismissing first is needed because showAsDropDown does not re-anchor a popup
                // that is already showing.
                dismiss()
                show()
            }
        }
    }

    private fun dismiss() {
        try {
            popupWindow?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isCanShow(): Boolean {
        return when {
            target == null -> {
                false
            }
            // Only the context's type decides; any other context, including a ContextWrapper
            // around an Activity, returns false, so nothing is shown.
            target.context is Activity -> {
                !(target.context as Activity).isDestroyed
            }
            target.context is Fragment -> {
                !((target.context as Fragment).activity == null || (target
                        .context as Fragment).activity!!.isDestroyed)
            }
            target.context is androidx.fragment.app.Fragment -> {
                !((target.context as androidx.fragment.app.Fragment).activity == null || (target
                        .context as androidx.fragment.app.Fragment).activity!!.isDestroyed)
            }
            else -> {
                false
            }
        }
    }

    /**
     * 显示提示框
     */
    private fun show() {

        if (popupWindow == null || target == null) {
            return
        }

        if (!isCanShow()) {
            return
        }

        // The x offset is half the width difference: a 200 px target and 120 px content give (200
        // - 120) / 2 = 40; margin_top is the vertical offset below target.
        PopupWindowCompat.showAsDropDown(popupWindow!!,
                target,
                (target.measuredWidth - (content?.measuredWidth
                        ?: 0)) / 2,
                margin_top,
                Gravity.CENTER_HORIZONTAL)
    }

    override fun onViewAttachedToWindow(v: View?) {
        TvLogHelper.debug("TipView", "onViewAttachedToWindow()")
    }

    override fun onViewDetachedFromWindow(v: View?) {
        TvLogHelper.debug("TipView", "onViewDetachedFromWindow()")
        // After this, layout passes of content no longer call checkShow; the listener is not added
        // again if content re-attaches.
        content?.viewTreeObserver?.removeOnGlobalLayoutListener(mLayoutListener)
    }

    fun release() {
        // Runs before popupWindow is nulled so a showing popup is closed; afterwards show returns
        // early.
        dismiss()
        popupWindow = null
        mLayoutListener = null
        target?.setOnClickListener(null)
        target?.viewTreeObserver?.removeOnGlobalFocusChangeListener(mFocusListener)
        mFocusListener = null
        content?.removeOnAttachStateChangeListener(this)
    }
}
