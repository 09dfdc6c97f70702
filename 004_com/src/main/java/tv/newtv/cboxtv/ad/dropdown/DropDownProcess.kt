/*
 * Bridges a CurtainAdView's uiState LiveData to a single callback. process stores the handler,
 * observes the view's state with the view's context as lifecycle owner, then triggers requestAd2.
 * interrupt drops the handler and detaches the observer, so later state changes reach no one.
 */
package tv.newtv.cboxtv.ad.dropdown

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.renrofen.user.log.TagLogger
import tv.newtv.cboxtv.views.CurtainAdView

class DropDownProcess : Observer<CurtainAdView.UiState2> {

    private val logger: TagLogger = TagLogger.create("DropDownProcess")

    private var uiState : LiveData<CurtainAdView.UiState2>? = null

    private var handler: ((CurtainAdView.UiState2) -> Unit)? = null

    fun interrupt() {
        logger.debug("interrupt")
        handler = null
        uiState?.removeObserver(this)
        uiState = null
    }

    /**
     * Forwards only while a handler is set, so values delivered after interrupt are ignored.
     */
    override fun onChanged(value: CurtainAdView.UiState2) {
        if (value != null) {
            handler?.invoke(value)
        }
    }

    fun process(curtainAdView: CurtainAdView?, handle: ((CurtainAdView.UiState2) -> Unit)) {
        logger.debug("process")
        // Stored before observing, because LiveData can deliver its current value as soon as the
        // observer becomes active.
        handler = handle
        if (curtainAdView != null) {
            // Observation happens only when the view's context is a LifecycleOwner. Otherwise
            // requestAd2 still runs, but no state reaches the handler.
            if (curtainAdView.context is LifecycleOwner) {
                this.uiState = curtainAdView.uiState
                this.uiState?.observe((curtainAdView.context as LifecycleOwner), this)
            }
        }
        curtainAdView?.requestAd2()
    }
}
