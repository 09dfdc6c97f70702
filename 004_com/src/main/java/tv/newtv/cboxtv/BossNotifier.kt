package tv.newtv.cboxtv

import com.renrofen.log.TvLogHelper

/**
 * Whether the coupon dialog may come up. A screen-filling ad (the bullying screen ad, the curtain
 * ad) switches it off when it shows; refresh, run by the home screen a while after each resume,
 * switches it on again for the new visit. Pages check isEnabled before asking for coupon data and
 * before showing the dialog.
 */
object BossNotifier {

    private const val TAG = "BossNotifier"

    @Volatile
    private var enabled = true

    fun setEnable(enable: Boolean) {
        TvLogHelper.debug(TAG, "setEnable $enable")
        enabled = enable
    }

    fun setEnabled(enable: Boolean) = setEnable(enable)

    fun isEnabled(): Boolean = enabled

    /** Same as isEnabled: nothing holds the coupon dialog back. */
    fun isReady(): Boolean = enabled

    /** A new visit of the page: the coupon dialog is allowed again until an ad takes the screen. */
    fun refresh() {
        setEnable(true)
    }

    /**
     * The coupon logic reports whether its dialog was shown; false when the coupon failed its
     * check. Only logged, the state is not changed.
     */
    fun notifyCouponShow(shown: Boolean) {
        TvLogHelper.debug(TAG, "notifyCouponShow $shown")
    }
}
