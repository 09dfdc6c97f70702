/*
 * Routes live-playback callbacks to the block. Completion plays the next item, while live errors
 * and being outside the live time both go to handleLiveError with isAuto passed through.
 */
package tv.newtv.cboxtv.v2.widget.block

import com.renrofen.libs.callback.LiveListener

internal class PlayLiveResultListener(
    private val block: ShortVideoBlockV2,
    private val isAuto: Boolean,
) : LiveListener {

    override fun onComplete() {
        block.playNext()
    }

    override fun needShowErrorInPlayerViewForLive(): Boolean = true

    override fun onLiveError(errorCode: String?, errorReason: String?) {
        // A null reason is passed on as an empty string.
        block.handleLiveError(errorReason ?: "", isAuto)
    }

    override fun onTimeChange(start: String?, end: String?) {
    }

    override fun needInterruptForNotInLiveTime(): Boolean = true

    override fun interruptForNotInLiveTime(reason: Int, defaultMsg: String) {
        block.handleLiveError(defaultMsg, isAuto)
    }
}
