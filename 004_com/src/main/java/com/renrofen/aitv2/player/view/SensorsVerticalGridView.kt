/*
 * While attached, the grid listens to focus changes anywhere in its window and acts only when its
 * own focus state flips. On gaining focus with no children, it passes focus to a visible local
 * button in the enclosing RightMenuView, or else to a visible all button. It then sends one
 * item-show event for each on-screen child whose tagged MediaProgramme is not yet logged, and
 * marks it logged. On losing focus it clears the flag on every MediaProgramme in objectAdapter, so
 * the next focus gain reports them again.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.VerticalGridViewWrapper
import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.ItemClickShowType
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.player.viewmodel.PlayerType
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventItemShowAI

/**
 * 菜单view
 */
class SensorsVerticalGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VerticalGridViewWrapper(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "SensorsVerticalGridView"
    }

    /**
     * Null when the context is not a FragmentActivity; then playerType reads as null, which is not
     * NOR, so events go out with the NONE show type.
     */
    val playerViewModel by lazy {
        if (context is FragmentActivity) {
            ViewModelProviders.of(context).get(PlayerViewModel::class.java)
        } else {
            null
        }
    }

    /**
     * Kept in a field so the same listener instance added on attach can be removed on detach.
     */
    private var focusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            onGlobalFocusChanged(oldFocus, newFocus)
        }
        viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
    }

    // Walks up the parents to the enclosing RightMenuView; falls back to the view itself.
    private fun findMenuRoot(view: View): View {
        // At the top of the hierarchy the parent is not a View, so the cast throws and the catch
        // returns the current view.
        return try {
            if (view.parent is RightMenuView) {
                view.parent as View
            } else {
                if (view.parent != null) {
                    findMenuRoot(view.parent as View)
                } else {
                    view
                }
            }
        } catch (e: Exception) {
            view
        }

    }

    /**
     * Must be set from outside; while it is null, losing focus resets no flags.
     */
    var objectAdapter: ArrayObjectAdapter? = null

    /**
     * Last seen focus state, compared with hasFocus() so moves between the grid's own children are
     * ignored.
     */
    var hasFocus = false

    // On gaining focus, tracks the shown items once; on losing it, resets their log flags.
    private fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        // Example: focus moves from one child row to another, both states are true, and nothing is
        // tracked again.
        if (hasFocus == hasFocus()) {
            return
        }
        hasFocus = hasFocus()
        if (hasFocus()) {
            if (childCount == 0) {
                findMenuRoot(this).apply {
                    findViewById<View>(R.id.id_menu_local_btn)?.takeIf {
                        it.isVisible
                    }?.run {
                        requestFocus()
                        // Leaves the apply block so the all button is tried only when the local
                        // button is missing or hidden.
                        return@apply
                    }
                    findViewById<View>(R.id.id_right_menu_all_btn)?.takeIf {
                        it.isVisible
                    }?.run {
                        requestFocus()
                    }
                }
            }

            // Only attached child views are checked, so items scrolled off screen are not
            // reported.
            for (index in 0 until childCount) {
                getChildAt(index).getTag(R.id.sensors_log_tag)
                    ?.let { data ->
                        if (data is MediaProgramme) {
                            if (!data.isLog) {
                                Logger2.instance.log(
                                    TAG,
                                    "track in  SensorsVerticalGridView ${data.title}==playerType==${playerViewModel?.playerType?.value}"
                                )
                                if (playerViewModel?.playerType?.value == PlayerType.NOR) {
                                    SensorTrack.instant.track(
                                        TrackEventItemShowAI(
                                            data,
                                            context,
                                            0,
                                            itemClickShowType = ItemClickShowType.PANEL
                                        )
                                    )
                                } else {
                                    SensorTrack.instant.track(
                                        TrackEventItemShowAI(
                                            data,
                                            context,
                                            0,
                                            itemClickShowType = ItemClickShowType.NONE
                                        )
                                    )
                                }
                                // Marks the item so it is tracked once per focus session until
                                // focus leaves the grid.
                                data.isLog = true
                            }
                        }
                    }

            }
        } else {
            // Walks the whole adapter, not just attached children, so items that were off screen
            // are reset too.
            objectAdapter?.let {
                for (i in 0 until it.size()) {
                    (it.get(i) as? MediaProgramme)?.isLog = false
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the listener added on attach; otherwise the view tree would keep it.
        viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener)
    }
}
