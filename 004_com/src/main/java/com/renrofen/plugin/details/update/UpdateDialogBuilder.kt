/*
 * Builds and shows a non-cancelable update dialog from one inflated layout. The constructor
 * inflates the view and caches its title, info, icon, progress and two button views. Chainable
 * setters fill and toggle those views, and show() attaches the same view to an AlertDialog on the
 * current activity, so setters called after show() still change what is on screen. The dialog's
 * key handler sends Back to an optional KeyListener2, moves focus between the two buttons on left
 * and right, and on Up scrolls the info text when it overflows.
 */
package com.renrofen.plugin.details.update

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.AppContext
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

/**
 * 升级弹框构建器
 */
class UpdateDialogBuilder {

    /**
     * Inflated once in init; every setter writes into this same view tree.
     */
    private lateinit var contentView: View
    private var titleView: TextView? = null
    private var infoView: TextView? = null
    private var iconView: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var leftButton: TextView? = null
    private var rightButton: TextView? = null

    /**
     * When null, Back is not consumed, and the non-cancelable dialog stays open.
     */
    private var keyListener: KeyListener2? = null

    init {
        contentView = inflate2()
    }

    private fun inflate2(): View {
        // Uses the application context, so the view can be built before show() picks the current
        // activity.
        val inflate = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.dialog_update_common_view, null)

        titleView = inflate.findViewById(R.id.tv_title)
        infoView = inflate.findViewById(R.id.tv_info)
        iconView = inflate.findViewById(R.id.iv_update)
        progressBar = inflate.findViewById(R.id.progressbar)
        leftButton = inflate.findViewById(R.id.tv_left_btn)
        rightButton = inflate.findViewById(R.id.tv_right_btn)

        // Lets the info text scroll, which the Up-key handling in show() relies on when it sets
        // scrollY.
        infoView?.movementMethod = ScrollingMovementMethod.getInstance()

        return inflate
    }

    fun setTitle(text: String?, top: Int, bottom: Int): UpdateDialogBuilder {
        titleView?.run {
            this.text = text
            setPadding(0, top, 0, bottom)
        }
        return this
    }

    fun setInfo(info: String?, height: Int, maxHeight: Int): UpdateDialogBuilder {
        infoView?.run {
            text = info
            // The height is applied only if the view already has layout params; maxHeight still
            // caps it.
            layoutParams?.run {
                this.height = height
            }
            setMaxHeight(maxHeight)
        }
        return this
    }

    fun setIconUrl(url: String?): UpdateDialogBuilder {
        // An empty URL leaves the icon's visibility as the layout set it.
        if (!TextUtils.isEmpty(url))
            iconView?.apply {
                visibility = View.VISIBLE
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this, context, url))
            }
        return this
    }

    fun setProgressVisibility(visibility: Int): UpdateDialogBuilder {
        progressBar?.visibility = visibility
        return this
    }

    fun setProgress(progress: Int): UpdateDialogBuilder {
        // Setting a value always reveals the bar.
        progressBar?.visibility = View.VISIBLE
        progressBar?.progress = progress

        return this
    }

    fun setLeftButton(text: String, listener: View.OnClickListener?): UpdateDialogBuilder {
        leftButton?.apply {
            this.text = text
            setOnClickListener(listener)
            visibility = View.VISIBLE
        }
        return this
    }

    fun setLeftText(text: String): UpdateDialogBuilder {
        leftButton?.apply {
            this.text = text
            visibility = View.VISIBLE
        }
        return this
    }

    fun centerLeftButton(): UpdateDialogBuilder {
        (leftButton?.layoutParams as? RelativeLayout.LayoutParams)?.let {
            it.addRule(RelativeLayout.CENTER_HORIZONTAL)
            leftButton?.layoutParams = it
        }
        return this
    }

    fun setLeftEnabled(enabled: Boolean): UpdateDialogBuilder {
        leftButton?.apply {
            // All three flags follow one value, so a disabled button also drops out of D-pad
            // focus.
            isClickable = enabled
            isFocusable = enabled
            isEnabled = enabled
        }
        return this
    }

    fun setLeftVisibility(visibility: Int): UpdateDialogBuilder {
        leftButton?.visibility = visibility
        return this
    }

    fun setRightButton(text: String, listener: View.OnClickListener?): UpdateDialogBuilder {
        rightButton?.apply {
            this.text = text
            setOnClickListener(listener)
            visibility = View.VISIBLE
        }
        return this
    }

    fun setRightEnabled(enabled: Boolean): UpdateDialogBuilder {
        rightButton?.apply {
            isClickable = enabled
            isFocusable = enabled
            isEnabled = enabled
        }
        return this
    }

    fun setRightVisibility(visibility: Int): UpdateDialogBuilder {
        rightButton?.visibility = visibility
        return this
    }

    fun setKeyListener(keyListener: KeyListener2?): UpdateDialogBuilder {
        this.keyListener = keyListener
        return this
    }

    fun show(): AlertDialog {
        val activity = ActivityStacks.get().currentActivity
        // Being non-cancelable, the dialog is not dismissed by Back or outside touches; closing is
        // left to the button listeners or KeyListener2.
        val builder = AlertDialog.Builder(activity, R.style.update_dialog)
                .setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        // The content is set after show(), once the window exists, then the window is sized to the
        // height_880px dimension wide by the height_720px dimension tall.
        dialog.setContentView(contentView)
        val window = dialog.window
        if (window != null) {
            val layoutParams = window.attributes
            with(activity.resources) {
                layoutParams.height = getDimensionPixelOffset(R.dimen.height_720px)
                layoutParams.width = getDimensionPixelOffset(R.dimen.height_880px)
            }
            window.attributes = layoutParams
            // The transparent decor background lets only the layout's own background show.
            window.decorView.setBackgroundColor(0x00000000)
        }
        dialog.setOnKeyListener { _, _, event ->
            return@setOnKeyListener if (event == null) {
                false
            } else
                when (event.keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        // The listener's return value decides whether Back is consumed.
                        keyListener?.handleKeyEvent(event) ?: return@setOnKeyListener false
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // Only key-down is handled, so the matching key-up is returned unconsumed.
                        if (event.action == KeyEvent.ACTION_DOWN && rightButton?.hasFocus() == true) {
                            leftButton?.requestFocus()
                            true
                        } else {
                            false
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (event.action == KeyEvent.ACTION_DOWN && leftButton?.hasFocus() == true) {
                            rightButton?.requestFocus()
                            true
                        } else {
                            false
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // This runs only while a button has focus; once the info view takes focus,
                        // later Up presses fall through to default handling.
                        return@setOnKeyListener if (event.action == KeyEvent.ACTION_DOWN
                                && (leftButton?.hasFocus() == true || rightButton?.hasFocus() == true)) {
                            infoView?.let { info ->
                                val overflow: Int = info.layout?.let {
                                    // Overflow is how far the text can scroll: a text layout 500
                                    // tall plus 20 padding in a 300-tall view gives 220.
                                    it.height + info.totalPaddingTop + info.totalPaddingBottom - info.height
                                } ?: 0
                                if (overflow > 0) {
                                    infoView?.requestFocus()
                                    // Each press scrolls one line, clamped at the overflow: with
                                    // lineHeight 40 and scrollY 200, the result 240 is capped to
                                    // 220.
                                    infoView?.scrollY = minOf(info.scrollY + info.lineHeight, overflow)
                                }
                            }
                            // The key is consumed even when nothing overflows, so Up never moves
                            // focus off the buttons to other views.
                            true
                        } else {
                            false
                        }
                    }
                    else -> false
                }
        }
        return dialog
    }

    fun clearLeftFocus(): UpdateDialogBuilder {
        leftButton?.clearFocus()
        return this
    }

    fun clearRightFocus(): UpdateDialogBuilder {
        rightButton?.clearFocus()
        return this
    }

    fun requestLeftFocus(): UpdateDialogBuilder {
        leftButton?.requestFocus()
        return this
    }

    fun requestRightFocus(): UpdateDialogBuilder {
        rightButton?.requestFocus()
        return this
    }

    /**
     * Receives Back key events from the dialog; returning true consumes the key.
     */
    interface KeyListener2 {
        fun handleKeyEvent(event: KeyEvent?): Boolean
    }
}
