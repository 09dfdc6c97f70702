/*
 * A focusable popup that shows a configured tip title above a row of feedback buttons and closes
 * itself after an idle timeout. The constructor inflates the layout, fills it from
 * ThirteenSpecialConfigManager and registers itself as the FlowLayout's key interceptor. showAt
 * then opens it at the parent's top-right, starts the timer and reports a SHOW event per item. Key
 * presses restart the timer, which DismissHandler fires on the main looper. Clicks, timeouts, BACK
 * and moving up past the top row all end in dismissPopup, and the listener hears about visibility,
 * focus, submissions and button actions along the way.
 */
package com.renrofen.plugin.special.promotion

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.FocusFinder
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.renrofen.cboxtv.plugin.search.view.FlowLayout
import com.renrofen.cms.bean.FeedbackBtn
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager
import com.renrofen.utils.ToastUtil
import java.lang.ref.WeakReference
import tv.newtv.plugin.mainpage.R

class PromotionFeedbackPopup(
    val parentView: View,
    private val listener: PromotionFeedbackListener?
) : PopupWindow(), FlowLayout.OnDispatchKeyListener {
    private var feedbackLayout: FlowLayout? = null
    private var titleView: TextView? = null
    /**
     * Seconds before auto-close; 10 only until init replaces it with the configured value, and a
     * value of 10 becomes a 10000 ms delay in scheduleAutoDismiss.
     */
    private var dismissDelaySeconds = 10
    /**
     * Holds only a weak reference back to this popup, so a queued dismiss message does not keep
     * the popup reachable on its own.
     */
    private var handler = DismissHandler(this)

    companion object {
        const val TAG = "PromotionFeedbackPopupWindow"
        // The only message code DismissHandler acts on; removing it cancels a pending auto-close.
        const val MSG_DISMISS = 1
    }

    init {
        // Inflated with a null root, so the window's width and height are set below rather than
        // taken from the layout root.
        val contentView =
            LayoutInflater.from(parentView.context).inflate(R.layout.popup_window_promotion_feedback, null)
        titleView = contentView.findViewById(R.id.feedback_title)
        feedbackLayout = contentView.findViewById(R.id.feedback_layout)
        // Key events reaching the FlowLayout pass through interruptDispatchKeyEvent first.
        feedbackLayout?.setOnDispatchKeyListener(this)
        setContentView(contentView)
        width = parentView.context.resources.getDimensionPixelOffset(R.dimen.width_470px)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable so the window receives key events, including the BACK press handled below.
        isFocusable = true
        isOutsideTouchable = true
        // Builds the item views before the window is shown; setFeedbackData clears any existing
        // children first.
        setFeedbackData(
            ThirteenSpecialConfigManager.getInstance(this@PromotionFeedbackPopup.parentView.context).getTipText(),
            ThirteenSpecialConfigManager.getInstance(this@PromotionFeedbackPopup.parentView.context).getButtons()
        )
        // Read after the items are built; it only matters once a timer is scheduled by showAt or
        // by a key press while showing.
        dismissDelaySeconds = ThirteenSpecialConfigManager.getInstance(parentView.context).getAutoCloseTime()
        contentView.setOnKeyListener { _, keyCode, event ->
            TvLogHelper.error(TAG, "onKeyListener")
            // Every key, down or up, restarts the timer before BACK is checked.
            resetAutoDismiss()
            // Only BACK on key down closes the popup; its key up and all other keys are left
            // unhandled.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                dismissPopup()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Bound to the main looper, so handleMessage and the dismissal it triggers run on the UI
     * thread.
     */
    private class DismissHandler(
        popupWindow: PromotionFeedbackPopup
    ) : Handler(Looper.getMainLooper()) {
        private val popupRef = WeakReference(popupWindow)

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_DISMISS) {
                // Does nothing if the popup has already been collected.
                popupRef.get()?.dismissPopup()
            }
        }
    }

    /**
     * Callbacks to the popup's owner; only onVisibilityChanged has a default body, so implementers
     * must supply the rest.
     */
    interface PromotionFeedbackListener {
        fun onVisibilityChanged(visible: Boolean) {}
        fun onFocusEscaped()
        fun onFeedbackSubmitted()
        fun onFeedbackTriggered(type: PromotionFeedbackEventUtil.TriggerType, text: String?)
        fun onActionThree()
        fun onActionFour()
        fun onDefaultAction()
    }


    private fun addFeedbackItem(
        feedbackBtn: FeedbackBtn
    ) {
        val context = parentView.context
        val feedbackItemLayout = PromotionFeedbackItemLayout(context)
        // bind returns false for a button it does not accept, and such a button gets no view in
        // the layout.
        var isAdd = feedbackItemLayout.bind(feedbackBtn, object : PromotionFeedbackItemLayout.OnFeedbackClickListener {
            override fun onClick(view: View?, btn: FeedbackBtn?) {
                onFeedbackSelected(view, btn)
            }
        })
        if (isAdd) {
            val p =
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            feedbackItemLayout.layoutParams = p
            feedbackLayout?.addView(feedbackItemLayout)
        }
    }

    /**
     * Does nothing before showAt, so key events while hidden never start a timer.
     */
    private fun resetAutoDismiss() {
        if (isShowing) {
            scheduleAutoDismiss()
        }
    }

    private fun onFeedbackSelected(view: View?, btn: FeedbackBtn?) {
        // Order: toast, close, submission callback, a CLICK event carrying the button text, then
        // at most one action callback.
        ToastUtil.createToast(view?.context, "已反馈", Toast.LENGTH_LONG).show()
        dismissPopup()
        listener?.onFeedbackSubmitted()
        listener?.onFeedbackTriggered(PromotionFeedbackEventUtil.TriggerType.CLICK, btn?.txt)
        // Types "1", "2", "5" and "6" share onDefaultAction; any other value, or a null button,
        // triggers no action callback.
        when (btn?.buttonType) {
            "1", "2", "5", "6" -> listener?.onDefaultAction()
            "3" -> listener?.onActionThree()
            "4" -> listener?.onActionFour()
        }
    }

    private fun isFirstItemFocused(): Boolean {
        // False when the layout is absent or has no children.
        return feedbackLayout?.getChildAt(0)?.hasFocus() ?: false
    }

    // Restarts the timer that closes the popup after the configured number of seconds
    private fun scheduleAutoDismiss() {
        // Removing first keeps at most one dismiss message pending.
        handler.removeMessages(MSG_DISMISS)
        handler.sendEmptyMessageDelayed(MSG_DISMISS, dismissDelaySeconds * 1000L)
    }

    private fun setFeedbackData(
        title: String?,
        btns: List<FeedbackBtn>?
    ) {
        feedbackLayout?.removeAllViews()
        // A null title clears the text; a null button list leaves the layout empty.
        titleView?.text = title
        btns?.forEach { addFeedbackItem(it) }
    }

    /**
     * Only item views are touched; other child types are skipped.
     */
    private fun setItemsFocus(focused: Boolean) {
        feedbackLayout?.let { layout ->
            if (layout.childCount > 0) {
                for (i in 0 until layout.childCount) {
                    layout.getChildAt(i)?.let { view ->
                        if (view is PromotionFeedbackItemLayout) {
                            view.setTextViewFocus(focused)
                        }
                    }
                }
            }
        }
    }

    private fun setFocusMode(enable: Boolean) {
        if (enable) {
            isFocusable = true
            setItemsFocus(true)
        } else {
            isFocusable = false
            setItemsFocus(false)
        }
        // update() applies the changed focusable flag to a window that is already showing.
        update()
    }

    // Reports a SHOW event for every feedback item in the popup
    private fun reportItemsShown() {
        feedbackLayout?.let { layout ->
            if (layout.childCount > 0) {
                for (i in 0 until layout.childCount) {
                    layout.getChildAt(i)?.let { view ->
                        if (view is PromotionFeedbackItemLayout) {
                            // The text is null for an item with no bound button.
                            listener?.onFeedbackTriggered(
                                PromotionFeedbackEventUtil.TriggerType.SHOW,
                                view.feedbackItem?.txt
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener hears about the hide even if super.dismiss throws, and such exceptions are
     * printed, not rethrown. Any pending auto-dismiss message is cancelled.
     */
    override fun dismiss() {
        handler.removeMessages(MSG_DISMISS)
        listener?.onVisibilityChanged(false)
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared close path for clicks, BACK, the timer and the upward escape; it logs and delegates
     * to dismiss.
     */
    fun dismissPopup() {
        TvLogHelper.error(TAG, "dismissPopWindow")
        handler.removeMessages(MSG_DISMISS)
        dismiss()
    }

    /**
     * Lets the owner forward keys into the item list; returns false when the layout is absent.
     */
    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "dispatchKeyEvent")
        return feedbackLayout?.dispatchKeyEvent(event) ?: false
    }

    fun isListFocused(): Boolean {
        return feedbackLayout?.hasFocus() ?: false
    }

    /**
     * Returning true consumes the event; false lets the FlowLayout handle it normally. Only
     * key-down events restart the timer here.
     */
    override fun interruptDispatchKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "interruptDispatchKeyEvent")
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            resetAutoDismiss()
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Searches within feedbackLayout, starting from the currently focused item.
                val focus = FocusFinder.getInstance()
                    .findNextFocus(feedbackLayout, feedbackLayout?.findFocus(), View.FOCUS_UP)
                TvLogHelper.error(TAG, "interruptDispatchKeyEvent next=$focus")
                // Nothing above the current item: close the popup and hand focus back
                if (focus == null) {
                    dismissPopup()
                    // Called after dismissal so the owner can move focus elsewhere.
                    listener?.onFocusEscaped()
                    return true
                }
            }
        }
        return false
    }

    fun requestDefaultFocus() {
        TvLogHelper.error(TAG, "requestDefaultFocus")
        // Focuses the first item; does nothing on an empty list.
        feedbackLayout?.getChildAt(0)?.requestFocus()
    }

    fun showAt(topMargin: Int?, leftMargin: Int?) {
        // A second call while showing does nothing, so the visibility callback and SHOW events
        // fire once per opening.
        if (isShowing) {
            return
        }
        listener?.onVisibilityChanged(true)
        // Null margins default to 0; with RIGHT gravity the x offset is measured in from the right
        // edge.
        showAtLocation(parentView, Gravity.TOP or Gravity.RIGHT, leftMargin ?: 0, topMargin ?: 0)
        // Must come after showAtLocation, because resetAutoDismiss only schedules once isShowing
        // is true.
        resetAutoDismiss()
        reportItemsShown()
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // Reports a FOCUS event only for item views; the focused argument is not used.
        if (child is PromotionFeedbackItemLayout) {
            listener?.onFeedbackTriggered(
                PromotionFeedbackEventUtil.TriggerType.FOCUS,
                child.feedbackItem?.txt
            )
        }
    }
}
