/*
 * Animator listener that binds an expand flag and a data id at construction. It forwards each of
 * the four standard callbacks to an abstract overload that receives those two values along with
 * the animator. Subclasses must implement all four overloads, and the flag and id cannot change
 * after construction.
 */
package tv.newtv.cboxtv.v2.widget.block.expand

import android.animation.Animator

abstract class ExpandAnimatorListener(
    private val isExpand: Boolean,
    private val dataUniqueId: Int
) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator?) {
        onAnimationCancel(isExpand, dataUniqueId, animation)
    }

    override fun onAnimationEnd(animation: Animator?) {
        onAnimationEnd(isExpand, dataUniqueId, animation)
    }

    override fun onAnimationRepeat(animation: Animator?) {
        onAnimationRepeat(isExpand, dataUniqueId, animation)
    }

    override fun onAnimationStart(animation: Animator?) {
        onAnimationStart(isExpand, dataUniqueId, animation)
    }

    abstract fun onAnimationCancel(isExpand: Boolean, dataUniqueId: Int, animation: Animator?)
    abstract fun onAnimationEnd(isExpand: Boolean, dataUniqueId: Int, animation: Animator?)
    abstract fun onAnimationRepeat(isExpand: Boolean, dataUniqueId: Int, animation: Animator?)
    abstract fun onAnimationStart(isExpand: Boolean, dataUniqueId: Int, animation: Animator?)
}
