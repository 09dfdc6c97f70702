/*
 * Slides a content view and an optional ad container together along the Y axis. open pushes the
 * content view down by translateY (converted with intToPx) while bringing the ad container to 0,
 * and close reverses both. Each call cancels the running AnimatorSet before building a new one, so
 * only one set is active. The shown flag flips when a set starts, and the closing flag stops an
 * interrupted open from running its end callback.
 */
package tv.newtv.cboxtv.ad.dropdown

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.renrofen.intToPx
import com.renrofen.logging.PrefixedLogger

/**
 *  <p>
 *      广告容器界面动画，只负责动画的切换，广告与容器完全分离
 *
 *
 * </p>
 */
class DropDownAnimation(context : Context?, private val translateY : Int = 742, private val animationView: View?) {

    private val logger : PrefixedLogger = PrefixedLogger.getLogger("DropDownAnimation")

    private var animatorSet: AnimatorSet? = null

    private fun cancelAnimatorSet() {
        animatorSet?.cancel()
        animatorSet = null
    }


    private var closing = false

    /**
     * True from the start of an open set until the start of a close set. It is not reset on
     * cancel, so it reflects the last direction begun.
     */
    private var shown = false


    companion object {
        /**
         * Durations in milliseconds: opening takes 1000, closing 600.
         */
        const val OPEN_DURATION = 1000L
        const val CLOSE_DURATION = 600L
    }

    fun close(adContainer: View?) {
        logger.debug("close")
        if (animationView != null) {
            // Set before cancelling, because cancelling a running open set still delivers its
            // onAnimationEnd, and that listener must see closing as true to skip its end callback.
            closing = true

            cancelAnimatorSet()

            val animatorList = mutableListOf<Animator>()
            animatorList.add(
                ObjectAnimator.ofFloat(
                    animationView,
                    "translationY",
                    animationView.translationY,
                    0f
                )
            )
            // Without an ad container only the content view slides back. With one, it rises from
            // its current offset to minus translateY; with the default 742 that is -742.intToPx(),
            // the same offset the container is given before opening.
            val adAnimator = adContainer?.run {
                ObjectAnimator.ofFloat(
                    adContainer,
                    "translationY",
                    adContainer.translationY,
                    -translateY.intToPx().toFloat()
                )
            }

            if (adAnimator != null) {
                animatorList.add(adAnimator)
            }

            animatorSet = AnimatorSet()
            animatorSet?.duration = CLOSE_DURATION
            animatorSet?.interpolator = AccelerateDecelerateInterpolator()
                animatorSet?.playTogether(animatorList)
                animatorSet?.addListener(object : AnimatorListenerAdapter() {
                   override fun onAnimationEnd(animation: Animator?) {
                       super.onAnimationEnd(animation)
                   }

                   override fun onAnimationCancel(animation: Animator?) {
                       super.onAnimationCancel(animation)
                   }

                   override fun onAnimationStart(animation: Animator?) {
                       super.onAnimationStart(animation)
                       // Cleared when closing begins rather than when it ends, so isShown turns
                       // false for the whole close animation.
                       shown = false
                   }
                })
                animatorSet?.start()
        }
    }


    fun open(adContainer: View?, end: (() -> Unit)) {
        logger.debug("open")
        if (animationView != null) {
            // Cancellation runs before closing is cleared. A cancelled close set has no end
            // action, while a cancelled earlier open set ends with closing still false and so runs
            // its own end callback.
            cancelAnimatorSet()
            closing = false

            val animatorList = mutableListOf<Animator>()
            animatorList.add(
                ObjectAnimator.ofFloat(
                    animationView,
                    "translationY",
                    animationView.translationY,
                    translateY.intToPx().toFloat()
                )
            )
            // The ad container comes from its current offset to 0 while the content view moves
            // down by translateY, so both travel the same distance together.
            val adAnimator = adContainer?.run {
                ObjectAnimator.ofFloat(
                    adContainer,
                    "translationY",
                    adContainer.translationY,
                    0f
                )
            }

            if (adAnimator != null) {
                animatorList.add(adAnimator)
            }

            animatorSet = AnimatorSet()
            animatorSet?.duration = OPEN_DURATION
            animatorSet?.interpolator = FastOutSlowInInterpolator()
            animatorSet?.playTogether(animatorList)
            animatorSet?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator?) {
                    super.onAnimationCancel(animation)
                }

                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    shown = true
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // A close issued during opening cancels this set, which still calls
                    // onAnimationEnd. The closing check keeps end() from running for an ad that is
                    // being dismissed.
                    if (closing) {
                        return
                    }
                    end()
                }
            })
            animatorSet?.start()
        }
    }

    /**
     * Reports the last started direction: true after an open set started, false after a close set
     * started, false before either.
     */
    fun isShown() : Boolean {
        return shown
    }


}
