/*
 * Builds a dialog with a title, a progress bar and two buttons. The layout is inflated once, when
 * the object is constructed. Each setter changes those same views and returns the instance, so
 * calls can be chained before or after show(). show() puts the prebuilt view into a non-cancelable
 * AlertDialog over the activity that ActivityStacks reports as current, sets the dialog's size and
 * installs key handling. The Back key goes to the optional DialogKeyListener, and D-pad left/right
 * moves focus between the two buttons.
 */
package com.renrofen.plugin.details.screen

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrofen.AppContext
import com.renrofen.host.libary.ActivityStacks

import tv.newtv.plugin.mainpage.R

class CommonScreenDialog {

    /**
     * These view references are assigned by inflateView() during construction; if an id is missing
     * from the layout, findViewById yields null and the matching setters silently do nothing.
     */
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var leftButton: TextView? = null
    private var rightButton: TextView? = null
    /**
     * Consulted only for the Back key; when it is null, Back is not consumed.
     */
    private var keyListener: DialogKeyListener? = null

    // Declared after the view fields so their initializers do not reset what inflateView() assigns
    private val dialogView: View = inflateView()

    private fun inflateView(): View {
        val inflate =
            LayoutInflater.from(AppContext.getContext()).inflate(R.layout.dialog_screen_common_view, null)

        titleView = inflate.findViewById(R.id.tv_title)
        progressBar = inflate.findViewById(R.id.progressbar)
        leftButton = inflate.findViewById(R.id.tv_left_btn)
        rightButton = inflate.findViewById(R.id.tv_right_btn)
        return inflate
    }

    fun clearLeftFocus(): CommonScreenDialog {
        leftButton?.clearFocus()
        return this
    }

    fun clearRightFocus(): CommonScreenDialog {
        rightButton?.clearFocus()
        return this
    }

    fun show(): AlertDialog {
        val currentActivity = ActivityStacks.get().currentActivity
        // Non-cancelable, so Back and outside touches do not dismiss the dialog on their own;
        // closing it is left to the key listener or the button click handlers.
        val alertDialog = AlertDialog.Builder(currentActivity, R.style.update_dialog).setCancelable(false).create()
        alertDialog.show()
        // AlertDialog installs its own content when first shown, so setting the view after show()
        // replaces that default content with this layout.
        alertDialog.setContentView(dialogView)
        val window = alertDialog.window
        if (window != null) {
            val attributes = window.attributes
            attributes.height = currentActivity.resources.getDimensionPixelOffset(R.dimen.height_460px)
            attributes.width = currentActivity.resources.getDimensionPixelOffset(R.dimen.height_880px)
            window.attributes = attributes
            // Color 0 is fully transparent, so only the inflated layout's own background is
            // visible.
            window.decorView.setBackgroundColor(0)
        }
        alertDialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                event?.let {
                    // Back is matched on both down and up events, and the listener's answer is
                    // returned for each one.
                    if (it.keyCode == KeyEvent.KEYCODE_BACK) {
                        return keyListener?.handleKey(it) ?: false
                    }

                    // D-pad left/right moves focus between the two buttons
                    if (it.action == KeyEvent.ACTION_DOWN) {
                        // The swap happens only on key-down and only from the focused button; for
                        // example, RIGHT while the right button already has focus falls through to
                        // return false, so normal focus search handles it.
                        when (it.keyCode) {
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                if (leftButton != null && leftButton!!.hasFocus()) {
                                    rightButton?.requestFocus()
                                    return true
                                }
                            }
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                if (rightButton != null && rightButton!!.hasFocus()) {
                                    leftButton?.requestFocus()
                                    return true
                                }
                            }
                            else -> return false
                        }
                    }
                }
                return false
            }
        })
        return alertDialog
    }

    fun requestLeftFocus(): CommonScreenDialog {
        leftButton?.requestFocus()
        return this
    }

    fun requestRightFocus(): CommonScreenDialog {
        rightButton?.requestFocus()
        return this
    }

    fun setLeftText(str: String): CommonScreenDialog {
        leftButton?.text = str
        leftButton?.visibility = View.VISIBLE
        return this
    }

    fun setLeftButton(str: String, onClickListener: View.OnClickListener?): CommonScreenDialog {
        leftButton?.text = str
        leftButton?.setOnClickListener(onClickListener)
        leftButton?.visibility = View.VISIBLE
        return this
    }

    /**
     * The centering rule is added only when the parent gives RelativeLayout params; otherwise
     * nothing changes. Reassigning layoutParams makes the new rule take effect.
     */
    fun centerLeftButton(): CommonScreenDialog {
        leftButton?.let { button ->
            val layoutParams = button.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                button.layoutParams = layoutParams
            }
        }
        return this
    }

    /**
     * Passing false also makes the button unfocusable, so the D-pad swap cannot move focus onto
     * it.
     */
    fun setLeftEnabled(z: Boolean): CommonScreenDialog {
        leftButton?.isClickable = z
        leftButton?.isFocusable = z
        leftButton?.isEnabled = z
        return this
    }

    fun setKeyListener(dialogKeyListener: DialogKeyListener?): CommonScreenDialog {
        keyListener = dialogKeyListener
        return this
    }

    /**
     * Setting a value also makes the bar visible; the value is read against the bar's maximum.
     */
    fun setProgress(i: Int): CommonScreenDialog {
        progressBar?.visibility = View.VISIBLE
        progressBar?.progress = i
        return this
    }

    fun setProgressVisibility(i: Int): CommonScreenDialog {
        progressBar?.visibility = i
        return this
    }

    fun setRightButton(str: String, onClickListener: View.OnClickListener?): CommonScreenDialog {
        rightButton?.text = str
        rightButton?.setOnClickListener(onClickListener)
        rightButton?.visibility = View.VISIBLE
        return this
    }

    fun setRightEnabled(z: Boolean): CommonScreenDialog {
        rightButton?.isClickable = z
        rightButton?.isFocusable = z
        rightButton?.isEnabled = z
        return this
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    fun setRightVisibility(i: Int): CommonScreenDialog {
        rightButton?.visibility = i
        return this
    }

    fun setTitle(str: String?): CommonScreenDialog {
        titleView?.text = str
        return this
    }

    /**
     * Return true to consume the event.
     */
    interface DialogKeyListener {
        fun handleKey(keyEvent: KeyEvent?): Boolean
    }
}
