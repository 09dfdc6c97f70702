/*
 * Coordinates one expand animator and one normal animator per unique id, with instances kept in a
 * companion map and created on demand by with. setNormalTask only stores the normal animator.
 * setExpandTask stores the expand animator and posts a main-thread runnable that, after
 * EXPAND_DURATION, starts the expand animator and then whichever normal animator is stored.
 * Passing a null animator to either setter clears the other side's task when its id matches. The
 * companion destroy tears down an instance's tasks and drops it from the map.
 */
package tv.newtv.cboxtv.v2.widget.block.expand

import android.animation.Animator
import com.renrofen.MainThreadPoster
import com.renrofen.log.TvLogHelper
import java.util.LinkedHashMap

class ExpandAnimator private constructor() {

    private var mExpandAnimator: Animator? = null
    private var mNormalAnimator: Animator? = null

    private var mNormalId: Int = 0
    private var mExpandId: Int = 0

    private var startRunnable: Runnable? = null

    /**
     * Cancels the pending start and resets the id. It releases the expand animator only if that
     * animator is not running, so a running one stays referenced.
     */
    private fun removeExpandTask() {
        startRunnable?.run {
            MainThreadPoster.getInstance().removeCallback(this)
        }
        startRunnable = null
        mExpandId = 0
        if (mExpandAnimator?.isRunning != true) {
            mExpandAnimator?.run {
                cancel()
                removeAllListeners()
                mExpandAnimator = null
            }
        }
    }

    private fun removeNormalTask() {
        mNormalId = 0
        if (mNormalAnimator?.isRunning != true) {
            mNormalAnimator?.run {
                cancel()
                removeAllListeners()
                mNormalAnimator = null
            }
        }
    }

    fun destroy() {
        removeExpandTask()
        removeNormalTask()
    }

    fun isAnimatorRunning(): Boolean {
        return mNormalAnimator?.isRunning == true || mExpandAnimator?.isRunning == true
    }

    fun setExpandTask(uniqueId: Int, animator: Animator?) {
        if (animator == null) {
            if (uniqueId == mNormalId) {
                removeNormalTask()
            }
            return
        }
        // Repeating the current expand id is ignored, so the delayed start is not rescheduled. A
        // new id cancels the previous pending start first.
        if (uniqueId == mExpandId) {
            return
        }
        removeExpandTask()
        mExpandId = uniqueId
        mExpandAnimator = animator
        val tag = "ExpandTask"
        TvLogHelper.debug(tag, "setExpandTask-> $mExpandId ")
        startRunnable = Runnable {
            mExpandAnimator?.run {
                start()
            } ?: run {
                TvLogHelper.debug(tag, "expandAnimator is null")
            }
            mNormalAnimator?.run {
                start()
            } ?: run {
                TvLogHelper.debug(tag, "normalAnimator is null")
            }
            TvLogHelper.debug(tag, "start run expand-> $mExpandId  shrink-> $mNormalId")
        }
        MainThreadPoster.getInstance().postDelayed(startRunnable!!, EXPAND_DURATION)
    }

    fun setNormalTask(uniqueId: Int, animator: Animator?) {
        if (animator == null) {
            if (uniqueId == mExpandId) {
                removeExpandTask()
            }
            return
        }
        if (mNormalId == uniqueId) {
            return
        }
        removeNormalTask()
        mNormalId = uniqueId
        mNormalAnimator = animator
        TvLogHelper.debug("ExpandTask", "setShrinkTask-> $mNormalId")
    }

    var expandDataUniqueId: Int = 0

    companion object {

        const val EXPAND_DURATION = 1500L

        private var mExpandMap: MutableMap<Int, ExpandAnimator> = LinkedHashMap()

        /**
         * A null or 0 id gets no instance; 0 is also the reset value of both task ids.
         */
        fun with(uniqueId: Int?): ExpandAnimator? {
            if (uniqueId == null || uniqueId == 0) {
                return null
            }
            var expandAnimator = mExpandMap[uniqueId]
            if (expandAnimator == null) {
                expandAnimator = ExpandAnimator()
                mExpandMap[uniqueId] = expandAnimator
            }
            return expandAnimator
        }

        fun destroy(uniqueId: Int?) {
            if (uniqueId == null || uniqueId == 0) {
                return
            }
            // For an id not yet in the map, with creates an instance here and the next line
            // removes it again.
            with(uniqueId)?.destroy()
            mExpandMap.remove(uniqueId)
        }

    }

}
