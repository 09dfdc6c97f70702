/*
 * Forwards live-playback events to an ImmersiveListBlock. Completion advances to the next item,
 * and live errors or out-of-time interruptions go to handleLiveError with the focusSource flag
 * fixed at construction. Events without a message are only logged. Both need-flags return true.
 */
package tv.newtv.cboxtv.v2.widget.block.immersiveList

import com.renrofen.libs.callback.LiveListener
import com.renrofen.log.TvLogHelper

class ImmersiveListLiveCallback(val block: ImmersiveListBlock, val focusSource: Boolean) :
    LiveListener {
    override fun onComplete() {
        TvLogHelper.debug("ImmersiveListBlock", "playLive onComplete")

        block.playNext()
    }

    override fun onTimeChange(currTime: String?, endTime: String?) {
    }

    override fun onLiveError(errorCode: String?, errorMessage: String?) {
        TvLogHelper.debug(
            "ImmersiveListBlock", "playLive onLiveError code=$errorCode  desc=$errorMessage " +
                    "focusSource=$focusSource"
        )

        if (!errorMessage.isNullOrEmpty()) {
            block.handleLiveError(focusSource, errorMessage, errorCode)
        }
    }

    override fun interruptForNotInLiveTime(liveState: Int, defaultMessage: String?) {
        TvLogHelper.debug(
            "ImmersiveListBlock", "interruptForNotInLiveTime: " +
                    "liveState=$liveState  defaultMsg=$defaultMessage  focusSource=$focusSource"
        )

        if (!defaultMessage.isNullOrEmpty()) {
            // This case carries no error code, so an empty one is passed.
            block.handleLiveError(focusSource, defaultMessage, "")
        }
    }

    override fun needInterruptForNotInLiveTime(): Boolean {
        return true
    }

    override fun needShowErrorInPlayerViewForLive(): Boolean {
        return true
    }
}
