/*
 * Updates a result card's overlays and animations when it gains or loses focus, using the views in
 * ResultViewHolder. Gaining focus hands selection to the FloatTitle, hides the plain title, starts
 * the LightningView's animator once and scales the searchModule view up by 10%. Losing focus
 * reverses each step. The adapter's focusedView is overwritten on every change, including focus
 * loss.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import com.renrofen.cboxtv.plugin.search.view.FloatTitle
import com.renrofen.cboxtv.plugin.search.view.HighLightTextView
import com.renrofen.cboxtv.plugin.search.view.LightningView

internal class FocusChangeListener(private val adapter: SearchResultAdapter, private val holder: ResultViewHolder) :View.OnFocusChangeListener{
    override fun onFocusChange(view: View?, z: Boolean) {
        adapter.focusedView = view
        val floatTitle: FloatTitle? = holder.floatTitle
        if (floatTitle != null) {
            val recent = holder.focusView?.findViewWithTag<View>("TEXT_RECENT_MSG")
            // When applySelection returns true, the recent-message view and the time view are both
            // hidden. When it returns false, they reappear only on focus loss and only while the
            // float title is not visible, so they never overlap it.
            if (floatTitle.applySelection(z)) {
                recent?.visibility = View.GONE
                holder.timeView?.visibility = View.GONE
            } else {
                if (!z && recent != null && (holder.floatTitle == null || holder.floatTitle!!.visibility != View.VISIBLE)) {
                    recent.visibility = View.VISIBLE
                }
                if (!z) {
                    val text = if (holder.timeView == null)
                        ""
                    else
                        holder.timeView!!.text
                    // A null time view counts as empty text, and empty text keeps the time view
                    // hidden.
                    if (!TextUtils.isEmpty(text) && (holder.floatTitle == null || holder.floatTitle!!.visibility != View.VISIBLE)) {
                        holder.timeView?.visibility = View.VISIBLE
                    }
                }
            }
        }
        val title: HighLightTextView? = holder.titleView
        if (title != null) {
            // INVISIBLE rather than GONE keeps the title's space in the layout, so the card does
            // not change size while it is focused.
            title.visibility = if (z) View.INVISIBLE else View.VISIBLE
        }
        if (z) {
            val frameLayout: LightningView? = holder.lightningView
            // layoutReady works as a running flag: it is set when the animator starts and cleared
            // when it is cancelled, so repeated focus events never start or cancel it twice.
            if (frameLayout != null && !frameLayout.layoutReady && frameLayout.animator != null) {
                frameLayout.layoutReady = true
                val valueAnimator = frameLayout.animator
                valueAnimator!!.start()
            }
        } else {
            val frameLayout: LightningView? = holder.lightningView
            if (frameLayout != null && frameLayout.layoutReady && frameLayout.animator != null) {
                frameLayout.layoutReady = false
                // Move the shine back out of view before stopping it
                val matrix = frameLayout.shaderMatrix
                matrix!!.setTranslate((frameLayout.viewWidth * -1).toFloat(), (frameLayout.viewHeight * -1).toFloat())
                val linearGradient = frameLayout.gradientShader
                linearGradient!!.setLocalMatrix(frameLayout.shaderMatrix)
                val valueAnimator = frameLayout.animator
                valueAnimator!!.cancel()
                frameLayout.invalidate()
            }
        }
        if (z) {
            holder.titleView?.isSelected = true
            val IScreenAdapter = holder.searchModule
            if (IScreenAdapter != null) {
                // The card scales from 1.0 to 1.1 about its centre (0.5, 0.5 relative to itself)
                // over 150 ms. fillAfter keeps the enlarged size, and the focus-loss animation
                // starts from 1.1, so the two join up.
                val scaleAnimation = ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                scaleAnimation.fillAfter = true
                scaleAnimation.duration = 150
                IScreenAdapter.startAnimation(scaleAnimation)
            }
        } else {
            holder.titleView?.isSelected = false
            val IScreenAdapter = holder.searchModule
            if (IScreenAdapter != null) {
                val scaleAnimation = ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                scaleAnimation.fillAfter = true
                scaleAnimation.duration = 150
                IScreenAdapter.startAnimation(scaleAnimation)
            }
        }
    }
}
