/*
 * Shows a full-screen tips popup over a HeadButtonGroupView and keeps the live PopupWindow in a
 * shared field so isShowing can report it. show inflates the layout, makes the tip view close the
 * popup on click, and shows the popup only while the view's context is an Activity that is not
 * destroyed. On dismiss, the listener clears the field and asks MyWindowManager to close window
 * 101.
 */
package com.renrofen.plugin.details.view.button

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.renrofen.log.TvLogHelper
import com.renrofen.manager.MyWindowManager
import tv.newtv.plugin.mainpage.R

object ButtonTipsPopup {
    const val TAG = "ButtonTipsView"
    private var popupWindow: PopupWindow? = null


    fun show(view: HeadButtonGroupView?) {
        if (view == null) {
            TvLogHelper.debug(TAG, "view  is null")
            return
        }
        try {
            val contentView = LayoutInflater.from(view.context).inflate(R.layout.layout_button_tip_view,
                    null, false)

            contentView.findViewById<View>(R.id.book_tips1).setOnClickListener {
                dismiss(it)
            }

            val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true)

            popupWindow.setBackgroundDrawable(BitmapDrawable())
            TvLogHelper.debug(TAG, "show start")
            // This check runs after the window is built, so when it fails the new popup is dropped
            // and the shared field keeps its old value.
            if (!isActivityAlive(view.context)) {
                TvLogHelper.debug(TAG, "can not show")
                return
            }
            TvLogHelper.debug(TAG, "show")
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)

            popupWindow.setOnDismissListener {
                onPopupDismissed(popupWindow, view)
            }
            this.popupWindow = popupWindow
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isActivityAlive(context: Context): Boolean = context is Activity &&
            !context.isDestroyed

    private fun dismiss(view: View) {
        try {
            popupWindow?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the shared field only if it still points at this popup, so a newer popup shown in the
     * meantime is not lost.
     */
    private fun onPopupDismissed(pop: PopupWindow, view: HeadButtonGroupView) {
        if (popupWindow == pop) {
            popupWindow = null
        }
        MyWindowManager.getInstance().dismissWindow(view.context, 101)
        TvLogHelper.debug(TAG, "dismiss")
    }

    /**
     * Returns false when no popup has been recorded.
     */
    fun isShowing(): Boolean = popupWindow?.isShowing ?: false
}
