/*
 * Shows a centered, full-size text message driven by the player view model. Hint text and
 * visibility are observed once the view is attached, and a large or normal text size can be
 * chosen. Child lookups go through a cache that stores only views that were found.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.renrofen.aitv2.R

class PlayerHintView : BasePlayerChildView {
    val views2: MutableMap<Int, View?> = LinkedHashMap()

    private val messageView = TextView(context)

    /**
     * Runs during every constructor after the superclass constructor, so the message view is
     * already added before the view is attached.
     */
    init {
        needAutoDismiss = false

        messageView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.width_32px)
        )
        messageView.setBackgroundResource(R.drawable.ai_normalplayer_bg)
        // -0x1 is 0xFFFFFFFF, which is opaque white.
        messageView.setTextColor(-0x1)
        messageView.gravity = Gravity.CENTER
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        messageView.layoutParams = layoutParams
        addView(messageView, layoutParams)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observe(this) uses this view as the lifecycle owner, and LiveData delivers only to
        // owners that are at least STARTED, so the state is raised before observing.
        setLifecycleState(Lifecycle.State.STARTED)
        playerViewModel.hintText.observe(this) {
            updateText(it)
        }

        playerViewModel.hintVisible.observe(this) {
            updateVisibility(it)
        }
    }

    /**
     * A null hint leaves the previous message in place.
     */
    private fun updateText(text: String?) {
        text?.let {
            messageView.text = text
        }
    }

    /**
     * Both null and false dismiss the view.
     */
    private fun updateVisibility(it: Boolean?) {
        if (it == true) {
            show()
        } else {
            dismiss()
        }
    }

    fun setLargeText(large: Boolean) {
        messageView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(if (large) R.dimen.width_48px else R.dimen.width_32px)
        )
    }

    override fun clearViews() {
        views2.clear()
    }

    /**
     * Works like the button's cache: non-null results are stored, and misses are searched again on
     * each call.
     */
    override fun findCachedView(viewId: Int): View? {
        val find = views2[viewId]

        if (find == null) {
            val view = this@PlayerHintView.findViewById<View?>(viewId)
            if (view != null) {
                views2[viewId] = view
            }
            return view
        }
        return find
    }

}
