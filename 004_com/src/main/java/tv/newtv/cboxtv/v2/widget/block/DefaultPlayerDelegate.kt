/*
 * Gives a PosterClass player delegate whose hooks mostly do nothing. It reports that block video
 * is used and never overrides player clicks. On a live error it releases the player only when the
 * poster requests that.
 */
package tv.newtv.cboxtv.v2.widget.block

import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class DefaultPlayerDelegate : AbsStandardPlayerDelegate<PosterClass>() {
    override fun onReceiveNotify(data: Any?) {

    }

    override fun onDestroy() {

    }

    override fun onLiveError(
        code: String?,
        desc: String?,
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: PosterClass?
    ) {
        // A null poster, or a flag that is not true, leaves the player running; the ?. calls also
        // skip a null transferClass or playerView.
        if (poster?.onErrorReleasePlayer == true) {
            transferClass?.playerView?.releaseVideoPlayer()
        }
    }

    override fun onFocusChange(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: PosterClass?,
        gainFocus: Boolean
    ) {

    }

    /**
     * Always true, whatever the poster or state.
     */
    override fun isUseBlockVideo(): Boolean {
        return true
    }

    override fun onStart(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: PosterClass?
    ) {

    }

    override fun onPlayerRelease(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: PosterClass?
    ) {

    }

    override fun onComplete(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: PosterClass?
    ) {

    }

    override fun isOverridePlayerClick(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: PosterClass?
    ): Boolean {
        // Always false, so this delegate never takes over the player click for any poster.
        return false
    }
}
